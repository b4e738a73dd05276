/*
 * List adapter for buildings, one text line per row. getView delegates to the static getNameRow,
 * which NoteListAdapter also calls. Both lists therefore share the lv_item_building layout and
 * this ViewHolder.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.Bean;
import hovn.app.utimetable.bean.Building;

import java.util.List;

/**
 * 建筑物列表适配器（行 id 即数据库 id，多选时行背景显示选中状态）
 */
public class BuildingListAdapter extends AppItemAdapter<Building> {

    public BuildingListAdapter(Context context, List<Building> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getNameRow(mContext, mDatas.get(position), convertView, parent);
    }

    /**
     * 只显示名称（getShowString1）的一行，备注列表也用
     */
    static View getNameRow(Context context, Bean item, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row is expected to have been built by this method, since its tag is cast to
        // ViewHolder; inflation and findViewById happen only for new rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_building, parent, false);
            holder = new ViewHolder();
            holder.tv_text1 = (TextView) convertView.findViewById(R.id.tv_text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text comes from getShowString1, so any Bean subclass can use this row.
        holder.tv_text1.setText(item.getShowString1());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_text1;
    }
}
