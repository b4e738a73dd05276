/*
 * Body of the timetable grid: one cell per TimeTableItem, laid out row by row with column_num
 * cells per row, showing the course name and place. Cell height is the grid height split evenly
 * over the rows, with the last row lengthened by a saved correction. Font sizes, text colors and
 * whether the place is shown come from preferences read on each bind. setSelectedItem highlights
 * one position by redrawing.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.util.kd.SPUtil;

import java.util.List;

public class UttGV1_TimeTableItemAdapter extends BaseAdapter {

    List<TimeTableItem> mDatas;
    Context mComtext;

    // 表格内容控件的一些尺寸
    int grid_view_height = 800;
    int item_view_height = 100;
    int last_row_fix_height = 0;
    int current_day_of_week = 1;  // 当前是星期几

    int gv_column_num = 5;  // 每行的列数
    int gv_row_num = 8;

    int weekendItem_bgColor = Color.WHITE;
    int selectedItem_position = -1;


    public UttGV1_TimeTableItemAdapter(Context context, List<TimeTableItem> datas, int current_day_of_week, int column_num, int grid_view_height) {
        this.mComtext = context;
        this.mDatas = datas;
        this.current_day_of_week = current_day_of_week;
        this.grid_view_height = grid_view_height;
        this.gv_column_num = column_num;

        this.last_row_fix_height = SPUtil.getValue("gv_last_row_fix_height", 0);
        // The row count assumes the list fills whole rows. For example, 40 items in 5 columns give
        // 8 rows, so a height of 800 makes each cell 100 high. Fewer items than columns give 0
        // rows and a division by zero.
        this.gv_row_num = datas.size() / gv_column_num;
        this.item_view_height = grid_view_height / gv_row_num;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return mDatas.get(i).getId();
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = LayoutInflater.from(mComtext).inflate(R.layout.gv_item_kb1, viewGroup, false);
        }

        // kb_item
        RelativeLayout rl_container = (RelativeLayout) view.findViewById(R.id.rl_container);
        LinearLayout ll_kb_item = (LinearLayout) view.findViewById(R.id.ll_kb_item);
        TextView tv_kb_item_course = (TextView) view.findViewById(R.id.tv_kb_item_course);
        TextView tv_kb_item_skdd = (TextView) view.findViewById(R.id.tv_kb_item_skdd);

        // Preferences are read for every cell, so a change to them shows on the next redraw
        // without a new adapter.
        tv_kb_item_course.setTextSize(TypedValue.COMPLEX_UNIT_SP, SPUtil.getValue("griditem_course_fontsize", 12));
        tv_kb_item_skdd.setTextSize(TypedValue.COMPLEX_UNIT_SP, SPUtil.getValue("griditem_skdd_fontsize", 12));
        // Custom text colors apply only when griditem_def_argb is true; otherwise the layout's
        // colors stay.
        if (SPUtil.getValue("griditem_def_argb", false)) {
            tv_kb_item_course.setTextColor(SPUtil.getValue("griditem_course_argb", mComtext.getResources().getColor(R.color.text_color_gridview_course)));
            tv_kb_item_skdd.setTextColor(SPUtil.getValue("griditem_skdd_argb", mComtext.getResources().getColor(R.color.text_color_gridview_skdd)));
        }

        TimeTableItem item = mDatas.get(i);

        // Cells without a course are blanked so a recycled view does not keep an earlier course's
        // text.
        if (item.getCourse() == null) {
            tv_kb_item_course.setText("");
            tv_kb_item_skdd.setText("");
        } else {
            tv_kb_item_course.setText(item.getCourse().getName());
            tv_kb_item_skdd.setText(item.getAddress());
        }

        if (SPUtil.getValue("show_skdd_for_wg", true)) {
            tv_kb_item_skdd.setVisibility(View.VISIBLE);
        } else {
            tv_kb_item_skdd.setVisibility(View.GONE);
        }

        // 最后一行额外加上修正高度
        AbsListView.LayoutParams param = i < getCount() - gv_column_num ? new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, item_view_height)
                : new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, item_view_height + last_row_fix_height);
        view.setLayoutParams(param);

        item.getDayOfWeek();
        // 复用的视图可能还是上一格选中时的纯色背景，先换回原背景
        rl_container.setBackgroundResource(R.drawable.gv_item_kb1_bg);
        // Tints the background with the course color; a color of 0 leaves it untinted.
        if (item.getCourse() != null && item.getCourse().getColor() != 0) {
            rl_container.getBackground().setColorFilter(item.getCourse().getColor(), PorterDuff.Mode.SRC_ATOP);
        } else {
            rl_container.getBackground().clearColorFilter();
        }

        // The selected cell's background is replaced by a fixed color, which drops any course tint
        // on it.
        if (i == selectedItem_position) {
            rl_container.setBackgroundColor(Color.parseColor("#eee0e0e0"));
        }
        return view;
    }

    /**
     * 设置选中的条目
     */
    public void setSelectedItem(int position) {
        // Passing -1, the initial value, clears the highlight because no index equals it.
        selectedItem_position = position;
        notifyDataSetChanged();
    }

    /**
     * 周末条目背景（仅在每行7列时生效）
     */
    public void setWeekendItemBackground(int colorId) {
        // Stores the color and redraws only when the grid has 7 columns.
        if (gv_column_num == 7) {
            this.weekendItem_bgColor = colorId;
            notifyDataSetChanged();
        }
    }


}
