/*
 * Header row of weekday names above the timetable, one cell per XQ with a fixed height. Each cell
 * shows the name chosen by preference, plus its date when cur_header_is_wide is set. The cell for
 * current_day_of_week is drawn bold in the theme's primary color only when flag_week equals
 * WDTUtil.getCurDjzOfTerm. The two constructors differ only in whether today comes from
 * XQ.getIdOfToday or from the caller.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import hovn.app.utimetable.R;
import hovn.app.utimetable.util.ThemeUtil;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.SPUtil;

import java.util.List;

/**
 * 用于星期标题头显示
 *
 */
public class UttGV1_XqAdapter extends BaseAdapter {
    List<XQ> mDatas;
    Context mComtext;
    int gv_column_num = 7;
    int current_day_of_week = 1;
    int height = ViewGroup.LayoutParams.MATCH_PARENT;
    int flag_week = 1;

    String type = "GV1";

    public UttGV1_XqAdapter(Context context, List<XQ> datas, String type, int height, int flag_week) {
        this.mComtext = context;
        this.mDatas = datas;
        this.gv_column_num = datas.size();
        this.current_day_of_week = XQ.getIdOfToday();

        this.height = height;
        this.flag_week = flag_week;
        this.type = type;
    }

    public UttGV1_XqAdapter(Context context, List<XQ> datas, String type, int height, int flag_week, int current_day_of_week) {
        this.mComtext = context;
        this.mDatas = datas;
        this.gv_column_num = datas.size();
        this.current_day_of_week = current_day_of_week;

        this.height = height;
        this.flag_week = flag_week;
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
        return mDatas.get(i).getId();
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return buildView(i, view, viewGroup);
    }

    private View buildView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = LayoutInflater.from(mComtext).inflate(R.layout.gv_item_text, viewGroup, false);
            // 记下布局的默认文字颜色，视图复用时用来恢复
            view.setTag(((TextView) view.findViewById(R.id.tv_item)).getTextColors());
        }

        TextView itemTv = (TextView) view.findViewById(R.id.tv_item);
        XQ item = mDatas.get(i);
        item.getNameByPref();


        // Wide headers add a second line with the date in WDTUtil.SDF_MMDD format.
        boolean isWideHeader = SPUtil.getValue("cur_header_is_wide", false);
        if (isWideHeader) {
            itemTv.setText(item.getNameByPref() + "\n" + item.getDateString(WDTUtil.SDF_MMDD));
        } else {
            itemTv.setText(item.getNameByPref());
        }

        // 设置当前星期的颜色
        if (item.getId() == current_day_of_week && flag_week == WDTUtil.getCurDjzOfTerm()) {
            itemTv.setTextColor(ThemeUtil.getAppTheme(mComtext).themePrimaryColor);
            itemTv.setTypeface(itemTv.getTypeface(), Typeface.BOLD);
        } else {
            // 其余恢复默认颜色和字形（视图可能被复用过）
            itemTv.setTextColor((ColorStateList) view.getTag());
            itemTv.setTypeface(Typeface.create(itemTv.getTypeface(), Typeface.NORMAL));
        }

        // Every cell gets the height given to the constructor.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(param);

        return view;
    }

}
