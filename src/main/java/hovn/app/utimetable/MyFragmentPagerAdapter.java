/*
 * Supplies seven day pages to a ViewPager, mapping each page position to a day number by whether
 * the week is set to start on day 1 or day 7. Each page gets its day through the fragment's
 * argument Bundle, and the page title is built from the tab_title preference.
 */
package hovn.app.utimetable;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.SPUtil;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public MyFragment getItem(int position) {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        // Week starting on day 1 maps positions 0..6 to days 1..7; otherwise position 0 is day 7
        // and positions 1..6 keep their own numbers.
        if (WDTUtil.isWeekBegin_1()) {
            args.putInt(MyFragment.WHICH_DAY_OF_WEEK_KEY, position + 1);
        } else {
            args.putInt(MyFragment.WHICH_DAY_OF_WEEK_KEY, (position == 0 ? 7 : position));
        }

        fragment.setArguments(args);
        return fragment;
    }

    // 页面按星期几标识：改变一周的第一天后，不会把别的星期的页面复用到这个位置
    @Override
    public long getItemId(int position) {
        return MainActivity.getXqjByPosition(position);
    }

    @Override
    public int getCount() {
        // Always one page per day of the week.
        return 7;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        String[] names;

        if (WDTUtil.isWeekBegin_1())
            names = XQ.names;
        else
            names = XQ.names_7;

        String value = SPUtil.getValue("tab_title", "星期几");
        // The preference chooses the title form: the bare day name, the name prefixed with 周, or
        // by default the name prefixed with 星期.
        if (value.equals("几"))
            return names[position];
        else if (value.equals("周几"))
            return "周" + names[position];
        else
            return "星期" + names[position];
    }
}
