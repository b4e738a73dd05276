/*
 * List adapter for lesson periods. Each row shows the period's name on the first line and its
 * start-to-finish range on the second. A ViewHolder kept in the row tag lets recycled rows reuse
 * their looked-up views.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.KeTime;

import java.util.List;

/**
 * 课时列表适配器：名称 + 上下课时间
 */
public class KetimeListAdapter extends AppItemAdapter<KeTime> {

    public KetimeListAdapter(Context context, List<KeTime> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is inflated only for new rows; a recycled row supplies its holder through its
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_item_ketime, parent, false);
            holder = new ViewHolder();
            holder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
            holder.tv_text2 = (TextView) convertView.findViewById(R.id.tv_text2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        KeTime keTime = mDatas.get(position);
        holder.tv_text1.setText(keTime.getShowString1());
        // For example, a period with times 08:00 and 08:45 shows 08:00~08:45 on the second line.
        holder.tv_text2.setText(keTime.getShowString2());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_text1;
        TextView tv_text2;
    }
}
