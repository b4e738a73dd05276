/*
 * Lets the user pick the first day of the term and saves it as a "yyyy-MM-dd" string under
 * "term_first_day". onCreate runs initView, initData, bindEvent and refreshUI in that order: it
 * finds the views, parses the stored date into cal_startday, attaches listeners, then shows that
 * date. Every change in the DatePicker writes into cal_startday, recomputes the week number with
 * WDTUtil.getCurDjzOfOneDay, and disables OK when that number exceeds the stored "all_weeks_num"
 * (default 20). Tapping the week label instead takes a typed week number, from which WDTUtil
 * derives a start date. OK saves; Cancel closes without saving.
 */
package hovn.app.utimetable.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import hovn.app.utimetable.R;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.kd.SPUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 学期第一天设置 测试类
 */
public class SetTermFirstDayActivity extends Activity {
    DatePicker datepicker;
    TextView tv_show_selectd, tv_show_sys, tv_show_result;
    Button btn_cancel, btn_ok;
    /**
     * cal_startday is the one working date; the picker, the week dialog and the OK button all read
     * or replace it. cal_nowday is set once in initData, so the system-date label shows the date
     * the screen was opened.
     */
    Calendar cal_nowday, cal_startday;

    /**
     * The same pattern parses the stored value in initData and formats the saved value in the OK
     * handler, so what is saved can be read back.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private String mDateValue;

    private void initView() {
        tv_show_result = (TextView) findViewById(R.id.textView4);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        tv_show_selectd = (TextView) findViewById(R.id.textView2);
        tv_show_sys = (TextView) findViewById(R.id.textView3);
        datepicker = (DatePicker) findViewById(R.id.datePicker1);
        //API 21 以下：隐藏滚轮，只显示日历视图
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 the first child of the picker's first child is taken as the spinner
            // view and hidden, and the calendar view is shown in its place.
            ViewGroup rootView = (ViewGroup) datepicker.getChildAt(0);
            View datePickerSpinnerView = rootView.getChildAt(0);
            // hide date picker spinner view
            datePickerSpinnerView.setVisibility(View.GONE);
            // set calendar view visible
            CalendarView datePickerCalendarView = datepicker.getCalendarView();
            datePickerCalendarView.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // The default string applies when no date has been stored yet.
        mDateValue = SPUtil.getValue("term_first_day", "2021-09-01");
        cal_nowday = Calendar.getInstance();
        cal_startday = Calendar.getInstance();
        try {
            cal_startday.setTime(sdf.parse(mDateValue));
        } catch (ParseException e) {
            // If the stored string does not parse, the working date falls back to today.
            cal_startday = Calendar.getInstance();
        }
    }

    /**
     * 初始化DatePicker组件
     */
    private void initDatePicker(Calendar cal) {
        // 初始化DatePicker组件
        datepicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    // 当DatePicker组件中的日期发生改变后，更新所选日期和周数
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Updates the working calendar in place; later reads of cal_startday,
                        // including the OK handler, see the picked date.
                        cal_startday.set(Calendar.YEAR, year);
                        cal_startday.set(Calendar.MONTH, monthOfYear);
                        cal_startday.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // 设置组件内容改变后文本显示框的内容
                        tv_show_selectd.setText("您选择的日期是："
                                + year + "年"
                                + (monthOfYear + 1) + "月"
                                + dayOfMonth + "日。");

                        // Recomputed on every change so the week label and the OK state follow the
                        // picker.
                        int djzOfThatDay = WDTUtil.getCurDjzOfOneDay(cal_startday);
                        tv_show_result.setText("当前周数：" + djzOfThatDay);
                        // A day is accepted up to the total week count: with the default 20, week
                        // 20 leaves OK enabled and week 21 disables it.
                        if (djzOfThatDay > (int) SPUtil.getValue("all_weeks_num", 20)) {
                            btn_ok.setEnabled(false);
                        } else {
                            btn_ok.setEnabled(true);
                        }
                    }
                });
    }


    private void bindEvent() {
        initDatePicker(cal_startday);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the date currently held in cal_startday, whether it came from the picker
                // or from the week dialog.
                mDateValue = sdf.format(cal_startday.getTime());
                SPUtil.put("term_first_day", mDateValue);
                finish();
            }
        });

        tv_show_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText et = new EditText(SetTermFirstDayActivity.this);
                // The numeric input type keeps most non-digit text out, but an empty entry still
                // reaches the handler below.
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                et.setHint("请输入一个数字");
                new AlertDialog.Builder(SetTermFirstDayActivity.this).setTitle("当前第几周：").setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //按下确定键后的事件
                        String s = et.getText().toString();
                        // An empty entry is ignored, and so are digits that overflow int.
                        if (!s.equals("") && s != null) {
                            try {
                                int WeekIndex = Integer.valueOf(et.getText().toString());
                                // Replaces the working calendar with a new object, so the picker
                                // must be re-initialised to show and edit it.
                                cal_startday = WDTUtil.getTermStartCalendar(WeekIndex);
                                // refreshUI re-inits the picker on the new date and re-checks the
                                // week number against the total.
                                refreshUI();
                            } catch (NumberFormatException e) {
                            }
                        }
                    }
                }).show();
            }
        });
    }

    /**
     * Shows cal_startday in the picker and the labels, adding 1 to the zero-based month (MONTH 8
     * is shown as 9), and applies the same OK rule as the picker listener.
     */
    private void refreshUI() {
        // Each call passes a new listener, which replaces the one set earlier.
        initDatePicker(cal_startday);
        tv_show_selectd.setText("您选择的日期是："
                + (cal_startday.get(Calendar.YEAR)) + "年"
                + (cal_startday.get(Calendar.MONTH) + 1) + "月"
                + cal_startday.get(Calendar.DAY_OF_MONTH) + "日。");
        tv_show_sys.setText("当前系统日期是："
                + (cal_nowday.get(Calendar.YEAR)) + "年"
                + (cal_nowday.get(Calendar.MONTH) + 1) + "月"
                + (cal_nowday.get(Calendar.DAY_OF_MONTH)) + "日。");

        // Same check as in the picker listener, so the button state is right before the user
        // changes anything.
        int djzOfThatDay = WDTUtil.getCurDjzOfOneDay(cal_startday);
        tv_show_result.setText("当前周数：" + djzOfThatDay);
        if (djzOfThatDay > (int) SPUtil.getValue("all_weeks_num", 20)) {
            btn_ok.setEnabled(false);
        } else {
            btn_ok.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the views must exist before listeners are bound, and cal_startday
        // must be parsed before bindEvent hands it to the picker.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_set_term_first_day);
        initView();
        initData();
        bindEvent();
        refreshUI();
    }
}
