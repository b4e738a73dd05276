/*
 * Builds one day's class-period schedule from four inputs (number of periods, minutes per period,
 * first start time, and a dash-separated list of break lengths), shows it as a live preview, and
 * on confirmation replaces all stored KeTime rows with it. The inputs are restored from
 * preferences at creation. Every edit reruns verifyInputAndBuildData, which rebuilds mKeTimes and
 * sets isValid. The menu either edits the period-name template kept in preferences, or saves
 * through okAndBackClick. When periods are being dropped, okAndBackClick asks for confirmation and
 * deletes their timetable items before realDo writes the new rows.
 */
package hovn.app.utimetable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;

import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.DBHelper;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.DialogUtil;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class QuickSetKeTimeActivity extends BaseActivity
{
	EditText et_jijie_ke;
	EditText et_jifen_zhong;
	EditText et_jidian_sk;
	EditText et_kejian_xiuxi;

	TextView tv_showinfo;

	/**
	 * Rebuilt by verifyInputAndBuildData; okAndBackClick uses it only while isValid reports that
	 * the latest build succeeded.
	 */
	KeTime[] mKeTimes;

	/**
	 * Result of the latest verifyInputAndBuildData call; it decides whether saving is allowed.
	 */
	boolean isValid = false;
	/**
	 * Every "%s" is replaced by the 1-based period number, so period 3 becomes 第3节课.
	 */
	String keTimeNameTemplate = "第%s节课";

	public static final String pref_key_et_jijie_ke = "et_jijie_ke";
	public static final String pref_key_et_jifen_zhong = "et_jifen_zhong";
	public static final String pref_key_et_jidian_sk = "et_jidian_sk";
	public static final String pref_key_et_kejian_xiuxi = "et_kejian_xiuxi";
	public static final String pref_key_et_ketime_mb = "quickset_ketime_name_template";

	/**
	 * Start and finish times are stored as 24-hour "HH:mm" text.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_set_ketime);
		keTimeNameTemplate = SPUtil.getValue(pref_key_et_ketime_mb, "第%s节课");
		initView();
		bindEvent();
		// Validates the restored values and fills the preview before the user edits anything.
		isValid = verifyInputAndBuildData();
	}

	private void initView()
	{
		et_jijie_ke = (EditText)$(R.id.editText1);
		et_jifen_zhong = (EditText)$(R.id.editText2);
		et_jidian_sk = (EditText)$(R.id.editText3);
		et_kejian_xiuxi = (EditText)$(R.id.editText4);
		et_jijie_ke.setText(SPUtil.getValue(pref_key_et_jijie_ke, "8"));
		et_jifen_zhong.setText(SPUtil.getValue(pref_key_et_jifen_zhong, "45"));
		et_jidian_sk.setText(SPUtil.getValue(pref_key_et_jidian_sk, "8:00"));
		// The default break list has seven values for the default eight periods, one gap between
		// each neighbouring pair.
		et_kejian_xiuxi.setText(SPUtil.getValue(pref_key_et_kejian_xiuxi, "10-15-10-145-10-15-10"));

		tv_showinfo = (TextView)$(R.id.textView6);
	}

	private void bindEvent()
	{
		TextWatcher mtw = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// A change in any of the four fields re-validates and redraws the preview.
				isValid = verifyInputAndBuildData();
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		};
		et_jijie_ke.addTextChangedListener(mtw);
		et_jidian_sk.addTextChangedListener(mtw);
		et_jifen_zhong.addTextChangedListener(mtw);
		et_kejian_xiuxi.addTextChangedListener(mtw);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.quickset_ketime, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if(id == R.id.action_ok_back)
		{
			okAndBackClick();
			return true;
		}else if(id == R.id.action_set_muban)
		{
			showMubanDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showMubanDialog()
	{
		keTimeNameTemplate = SPUtil.getValue(pref_key_et_ketime_mb, "第%s节课");
		final EditText et = new EditText(gContext);
		et.setText(keTimeNameTemplate);
		et.setHint("提示：%s为变量");
		new AlertDialog.Builder(gContext)
						.setTitle("设置课时名称模板")
						.setView(DialogUtil.getDialogView4Edit(gContext, et))
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								keTimeNameTemplate = et.getText().toString();
								// A template without "%s" would give every period the same name,
								// so it falls back to the default.
								if(TextUtils.isEmpty(keTimeNameTemplate) || !keTimeNameTemplate.contains("%s"))
								{
									ToastUtil.showShort(gContext, "模板字串不合法，已重置为默认值。");
									keTimeNameTemplate = "第%s节课";
								}
								SPUtil.put(pref_key_et_ketime_mb, keTimeNameTemplate);
								// Rebuilds the preview so it shows names from the new template.
								verifyInputAndBuildData();
							}
						})
						.setNegativeButton("取消", null)
						.show();
	}

	/***
	 * 删除课时 start+1 到 end 关联的时间表项目
	 * @param start 保留的课时数
	 * @param end 原有的课时数
	 */
	private void deleteTTiByKetimes(int start, int end)
	{
		//删掉多的课时的关联时间表
		TimeTableItemDao dbitem = new TimeTableItemDao(gContext);
		// Covers only the removed periods; with start 6 and end 8 it deletes the items for periods
		// 7 and 8.
		for(int i=start+1; i<=end; ++i)
		{
			List<TimeTableItem> list2delete = dbitem.queryForKeTime(i);
			if(list2delete!=null && list2delete.size()>0)
			{
				dbitem.delete(list2delete);
			}
		}
	}

	/**
	 * 将时分字符串解析为Calendar
	 */
	private Calendar cal(String s)
	{
		return WDTUtil.getTimeCalendarByString(s);
	}

	/**
	 * 数据校验与数据的构造
	 *
	 * @return true:输入合法<br>
	 * false:输入非法
	 */
	private boolean verifyInputAndBuildData()
	{
		try
		{
			int jijie_ke = Integer.parseInt(et_jijie_ke.getText().toString());
			// n periods have n-1 breaks between them; zero periods gives -1, and the array
			// allocation below then throws into the catch.
			int ckjx_count = jijie_ke - 1;
			int jifen_zhong = Integer.parseInt(et_jifen_zhong.getText().toString());
			Calendar defaultTime = cal(et_jidian_sk.getText().toString());
			keTimeNameTemplate = SPUtil.getValue(pref_key_et_ketime_mb, "第%s节课");
			if(!keTimeNameTemplate.contains("%s")) keTimeNameTemplate = "第%s节课";
			// 课间休息分钟数的个数应为每天的课程节数-1
			String[] psArray = et_kejian_xiuxi.getText().toString().replace(".", "-").replace(",", "-").split("-", ckjx_count);
			int[] ints = new int[ckjx_count];
			for(int i = 0; i < ckjx_count; ++i)
			{
				ints[i] = Integer.parseInt(psArray[i]);
			}
			// 开始初始化数据
			mKeTimes = new KeTime[jijie_ke];
			for(int i = 0; i < jijie_ke; ++i)
			{
				mKeTimes[i] = new KeTime();
			}
			// Example with 8:00, 45 minutes and a first break of 10: period 1 runs 08:00–08:45 and
			// period 2 starts at 08:55.
			for(int i = 0; i < jijie_ke; ++i)
			{
				mKeTimes[i].setId(i + 1);
				String time_name = keTimeNameTemplate.replace("%s", String.valueOf(i + 1));
				mKeTimes[i].setName(time_name);
				mKeTimes[i].setStartTime(sdf.format(defaultTime.getTime()));
				defaultTime.add(Calendar.MINUTE, jifen_zhong);
				mKeTimes[i].setFinishTime(sdf.format(defaultTime.getTime()));
				// The last period has no break after it.
				if(i < ckjx_count)
				{
					defaultTime.add(Calendar.MINUTE, ints[i]);
				}
			}
			StringBuilder builder = new StringBuilder();
			for(KeTime kt : mKeTimes)
			{
				builder.append(kt.toString()).append("\n");
			}
			tv_showinfo.setText(builder.toString());
			return true;
		}catch(Exception e)
		{
			// Any parse failure, whether in a number, the start time or the break count, shows the
			// error text and returns false.
			tv_showinfo.setText(R.string.str_parse_err);
		}
		return false;
	}

	private void okAndBackClick()
	{
		if(isValid)
		{
			//此处给与提示
			KeTimeDao kedb = new KeTimeDao(this);
			List<KeTime> oldData = kedb.findAllData();
			int old_lenth = oldData == null ? 0 : oldData.size();
			int new_lenth = mKeTimes.length;
			// Fewer periods than stored would leave timetable items pointing at removed periods,
			// so the user must confirm that they are deleted first.
			if(old_lenth > new_lenth)
			{
				// Final copies so the dialog callback can capture them.
				final int start = new_lenth;
				final int end = old_lenth;
				new AlertDialog.Builder(this)
								.setTitle(R.string.warn)
								.setView(
												DialogUtil.getTypefaceDialogView(gContext,
																R.string.str_ketime_write_warning,
																old_lenth, new_lenth)
								)
								.setPositiveButton(R.string.dlg_btn_str_force_write, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										deleteTTiByKetimes(start, end);
										realDo();
									}
								})
								.setNegativeButton(R.string.dlg_btn_str_think_again, null)
								.show();
			} else
			{
				realDo();
			}
		}else
		{
			ToastUtil.showShort(this, R.string.toast_input_is_err);
		}
	}

	private void realDo()
	{
		try
		{
			// instantiate the DAO to handle KeTime
			Dao<KeTime, Integer> simpleDao = DBHelper.getInstance(gContext).getDao(KeTime.class);

			// delete all of the items in the database
			simpleDao.delete( simpleDao.queryForAll() );
			// create items in the database
			int numPer = mKeTimes.length;
			// Ids run 1..n, matching the period numbers used by the timetable items.
			for(int i = 0; i < numPer; ++i)
			{
				simpleDao.createOrUpdate(mKeTimes[i]);
			}

			// The inputs are saved only after the rows are written, so the next visit restores the
			// values that were applied.
			SPUtil.put(pref_key_et_jijie_ke, et_jijie_ke.getText());
			SPUtil.put(pref_key_et_jifen_zhong, et_jifen_zhong.getText());
			SPUtil.put(pref_key_et_jidian_sk, et_jidian_sk.getText());
			SPUtil.put(pref_key_et_kejian_xiuxi, et_kejian_xiuxi.getText());
			ToastUtil.showShort(gContext, R.string.toast_update_ketimes_success);
			finish();
		}catch(SQLException e)
		{
			// On failure the activity stays open with the inputs unchanged.
			ToastUtil.showShort(QuickSetKeTimeActivity.this, "SQLException:"+e.getMessage());
			LogUtil.error(e);
			e.printStackTrace();
		}
	}
}
