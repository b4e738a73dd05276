/*
 * Column of period numbers for the timetable grid, one cell per KeTime showing its id. Each cell
 * gets an equal share of the grid height. The last cell also gets a saved correction from the
 * gv_last_row_fix_height preference.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.util.kd.SPUtil;

import java.util.List;

/**
 * 节次的纵向时间显示
 *
 */
public class UttGV1_KeTimeAdapter extends BaseAdapter {

    List<KeTime> mDatas;
    Context mComtext;
    int item_view_height = 100;
    int last_row_fix_height = 0;
    int gv_row_num = 8;
    String type = "GV1";

    public UttGV1_KeTimeAdapter(Context context, List<KeTime> datas, String type, int gridview_height) {
        this.mComtext = context;
        this.mDatas = datas;
        last_row_fix_height = SPUtil.getValue("gv_last_row_fix_height", 0);
        // The row count equals the list size. For example, a height of 800 with 8 periods gives
        // cells 100 high, and an empty list makes the division below divide by zero.
        gv_row_num = datas.size();
        item_view_height = gridview_height / gv_row_num;
        this.type = type;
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
        return i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = LayoutInflater.from(mComtext).inflate(R.layout.gv_item_text, viewGroup, false);
        }

        TextView itemTv = (TextView) view.findViewById(R.id.tv_item);
        itemTv.setText("" + mDatas.get(i).getId());
        // 最后一行额外加上修正高度
        AbsListView.LayoutParams param = i < getCount() - 1 ? new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, item_view_height)
                : new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, item_view_height + last_row_fix_height);
        view.setLayoutParams(param);

        // Only type "GV1" paints a white background; other types keep the layout's own.
        if (type.equals("GV1")) {
            itemTv.setBackgroundColor(Color.WHITE);
        }
        return view;
    }
}
