/*
 * Column of period labels, one per KeTime, built on AppItemAdapter to share its list handling. A
 * cell shows KeTime.toString3 when cur_header_is_wide is set, and the id otherwise. Its height is
 * the grid height split evenly over the items, with the saved correction added to the last one.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.util.kd.SPUtil;

import java.util.List;

/**
 * 节次的时间显示
 *
 */
public class UttGV2_KeTimeAdapter extends AppItemAdapter<KeTime> {

    private int item_view_height;
    /**
     * Read once when the adapter is created, so later preference changes need a new adapter.
     */
    private int last_row_fix_height = SPUtil.getValue("gv_last_row_fix_height", 0);

    public UttGV2_KeTimeAdapter(Context context, List<KeTime> datas, int gridview_height) {
        super(context, datas);
        // getCount works here because the superclass constructor has already stored the list. An
        // empty or null list makes it 0, and the division throws.
        this.item_view_height = gridview_height / getCount();
    }

    static class ViewHolder {
        TextView text1 = null;

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.gv_item_text, viewGroup, false);
            holder = new ViewHolder();
            holder.text1 = (TextView) view.findViewById(R.id.tv_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String shIndex = "";
        if (SPUtil.getValue("cur_header_is_wide", false)) {
            shIndex = mDatas.get(i).toString3();
        } else {
            shIndex = "" + mDatas.get(i).getId();
        }

        holder.text1.setText(shIndex);
        // Changes the inflated view's existing layout params in place instead of replacing them.
        view.getLayoutParams().height = item_view_height;
        if (i == getCount() - 1) {
            view.getLayoutParams().height = item_view_height + last_row_fix_height;
        }

        return view;
    }

}
