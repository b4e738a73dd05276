/*
 * First-run screen. It reads a timetable title, a total week count and the current week number
 * from three fields. On OK it validates both numbers, filling in 20 weeks and week 1 when a field
 * is blank. It then writes the title, the week count, a computed term start date and
 * first_run=false through SPUtil, and replaces itself with MainActivity.
 */
package hovn.app.utimetable;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.kd.KeyboardUtil;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.util.Calendar;

/**
 * <p>
 * 第一次运行主页，提示用户输入信息，作必要的初始化工作，然后跳转到MainActivity
 * </p>
 */
public class FirstRunActivity extends BaseActivity {

	// UI reference
	EditText et_title;
	EditText et_numweek;
	EditText et_curweek;
	Button btn_ok;

	// Value of S
	String timetableTitle;// S1
	String numWeekText;// S2
	String curWeekText;// S3

	// Value of int
	int allWeeksNum;// 总周数
	int curWeekNum;// 当前是第几周？


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_run);
		et_title = (EditText) $(R.id.editText1);
		et_numweek = (EditText) $(R.id.editText2);
		et_curweek = (EditText) $(R.id.editText3);
		btn_ok = (Button) $(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				timetableTitle = et_title.getText().toString().trim();
				numWeekText = et_numweek.getText().toString().trim();
				curWeekText = et_curweek.getText().toString().trim();
				// checkS2 and checkS3 fill allWeeksNum and curWeekNum as side effects, which
				// realDo then reads. Because || short-circuits, checkS3 is not evaluated when
				// checkS2 fails.
				if (!checkS2(numWeekText) || !checkS3(curWeekText)) {
					ToastUtil.showShort(gContext, "请输入正确信息！");
					return;
				}
				realDo();
			}
		});
	}
	
	/**
	 * Blank input means 20 weeks. Otherwise only 8 to 32 inclusive passes: "7" returns false and
	 * "32" returns true.
	 */
	private boolean checkS2(String s) {
		if (TextUtils.isEmpty(s)) {
			allWeeksNum = 20;// 默认20周
			return true;
		}
		int num;
		try {
			num = Integer.parseInt(s);
		} catch (Exception e) {
			return false;
		}
		allWeeksNum = num;
		if (num < 8 || num > 32) {
			return false;
		}
		return true;
	}
	
	private boolean checkS3(String s) {
		if (TextUtils.isEmpty(s)) {
			curWeekNum = 1;// 默认当前为第一周
			return true;
		}
		// Non-numeric text such as "abc" returns false, and so does a week outside 1 to
		// allWeeksNum, which checkS2 has already set.
		try {
			curWeekNum = Integer.parseInt(s);
		} catch (Exception e) {
			return false;
		}
		return curWeekNum >= 1 && curWeekNum <= allWeeksNum;
	}
	
	private void realDo() {

		// 隐藏软键盘
		KeyboardUtil.hideSoftKeypad(et_curweek, gContext);

		/*
		 * 初始化SharePreference
		 */
		if (!TextUtils.isEmpty(timetableTitle)) {
			// The title is stored only when non-empty; MainActivity then falls back to the app
			// name.
			SPUtil.put("timetable_title", timetableTitle);
		}
		SPUtil.put("all_weeks_num", allWeeksNum);
		// The term start date is derived from the current week number by WDTUtil and stored as
		// text formatted with SDF_YYYYMMDD.
		Calendar cal = WDTUtil.getTermStartCalendar(curWeekNum);
		SPUtil.put("term_first_day",
				WDTUtil.SDF_YYYYMMDD.format(cal.getTime()));

		/*
		 * 标志第一次运行完毕
		 */
		SPUtil.put("first_run", false);

		// 跳转到主页
		jumpAndFinishActivity(MainActivity.class);

	}

}
