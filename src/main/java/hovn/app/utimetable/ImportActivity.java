/*
 * Lets the user replace the whole timetable database from a fixed xls, csv or json file, from
 * pasted csv text, or from an external plugin app, and export the current data to xls, csv or json
 * files or to the clipboard. The xls and csv imports share one pipeline: first the courses,
 * buildings and class times are cleared and refilled, then the timetable items, then the notes.
 * Each step returns a message, and the three messages are joined into one summary. Plugin apps are
 * found through an intent action and their manifest meta-data each time the screen resumes, and a
 * button is built for each one. A plugin launched for a result answers with a tagged string that
 * routes back into the xls or csv import. File imports started from the dialogs run in an
 * AsyncTask behind a progress dialog that cannot be dismissed until the task ends.
 */
package hovn.app.utimetable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.DbInfo;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.Note;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.BuildingDao;
import hovn.app.utimetable.db.CourseDao;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.db.NoteDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.ColorUtil;
import hovn.app.utimetable.util.DialogUtil;
import hovn.app.utimetable.util.DirHelper;
import hovn.app.utimetable.util.ResUtil;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.kd.ApplicationUtil;
import hovn.app.utimetable.util.kd.FileUtil;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

public class ImportActivity extends BaseActivity {

	/**
	 * Passed to startActivityForResult when a plugin is launched, and matched in onActivityResult
	 * so the plugin's answer is told apart from other results.
	 */
	public final static int IMPORT_requestCode = 110;
	/**
	 * A plugin's answer is used only when it finishes with RESULT_OK. Any other result code is
	 * ignored without a message.
	 */
	public final static int IMPORT_resultCode = Activity.RESULT_OK;
	/**
	 * Used twice: queryIntentActivities uses it to find candidate plugin activities, and
	 * jumpToPlugin uses it as the implicit intent when no class name is known.
	 */
	public final static String IMPORT_ACTION = "hovn.app.utimetable.IMPORT";

	LinearLayout ll_import;
	Button btn_import_from_plugin_action;
	TextView tv_warning;
	/**
	 * Holds the buttons added for the last plugin scan, so the next scan can remove exactly those
	 * views before adding new ones.
	 */
	Button[] btn_imports;

	/**
	 * Filled again on every onResume, so it matches the plugins installed at that moment.
	 */
	List<Plugin> plugins;

	String warning_text = "建议先阅读右上角的帮助说明";
	String help_text = "1、导入操作，不管成功与否，均会清除现有课表数据，请注意先进行备份或导出数据。\n"
			+"2、导入前，请确保数据正确，否则可能导致未知异常。\n"
			+"3、目前支持3种数据格式：xls、csv、json。\n"
			+"（1）xls：含3张工作表，不含课程颜色，导入时自动处理。可参照样例文件手动修改。\n"
			+"（2）csv：|线分隔的文本文件，UTF-8格式。不含课程颜色、上下课时间、课表备注，导入时自动处理。可参照样例文件手动修改。\n"
			+"（3）json：包含所有课表数据，导出时建议使用。可作为备份手段使用，使用该格式利于分享，不建议手动修改文件内容。\n"
			+"4、插件功能目前为实验性质，数据交换方式随时可能进行调整。插件开发范例在我的百度盘可下载。\n"
			+"5、计划：导入导出时路径可选，应用内分享，下载json后导入。\n"
			;

	/**
	 * Fixed import locations used by the import task, the file dialogs and the "copy sample file"
	 * buttons.
	 */
	String def_xls_file_path = DirHelper.app_dir_import + "/uTimeTable.xls";
	String def_csv_file1_path = DirHelper.app_dir_import + "/uTimeTable.csv";



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import);
		ll_import = (LinearLayout)$(R.id.ll_import);
		btn_import_from_plugin_action = (Button)$(R.id.btn_import_from_plugin_action);

		tv_warning = (TextView)$(R.id.tv_warning);
		tv_warning.setText(warning_text);
		tv_warning.setAlpha(0.5f);

		// The template button stays hidden, but addViewAndbindEvent copies its tint and text
		// colors onto each generated plugin button.
		$(R.id.btn_import_from_plugin_action).setVisibility(View.GONE);
		$(R.id.btn_import_from_json_url).setVisibility(View.GONE);



		bindEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Scanning on resume rather than in onCreate means plugins installed or removed while the
		// screen was in the background appear or vanish on return.
		plugins = getAllImportPluginApp();
		addViewAndbindEvent();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case IMPORT_requestCode:// 导入处理结果
				if (resultCode==IMPORT_resultCode && null != data) {
					// When the result is RESULT_OK, the plugin is expected to set an Intent carrying
					// a "deal_result" string extra; without the Intent nothing happens, and a
					// missing extra reads as null, which importFromPlugin ignores.
					String rst2 = data.getStringExtra("deal_result");// 获取处理结果字符串
					importFromPlugin(rst2);
				}
				break;
		}
	}

	/**
	 * @param rst ERR:错误提示<br>
	 *            XLS:待导入的xls数据文件绝对路径
	 */
	private void importFromPlugin(String rst) {
		// The expected format is a three-character tag, one separator character, then the payload.
		// For example, "XLS:/a/b.xls" gives tag "XLS" and content "/a/b.xls". A null string, one
		// shorter than four characters, or an unknown tag does nothing.
		if (null == rst || rst.length() < 4) {
			return;
		}
		String tag = rst.substring(0, 3);
		String content = rst.substring(4);
		switch (tag) {
			case "ERR":// 插件出错,显示错误提示
				ToastUtil.showShort(gContext, content);
				break;
			case "XLS":// 执行导入xls函数，内置函数均包含出错提示
				// This runs on the UI thread, because onActivityResult is delivered there. The
				// summary string that importFromXls returns is not shown on this path.
				importFromXls(content);
				break;
			case "CSV":// 执行导入csv函数
				importFromCsv(content);
				break;
			default:
				break;
		}
	}

	/**
	 * @param path 待导入的xls文件绝对路径
	 * @return 导入操作结果提示
	 */
	private String importFromXls(String path) {
		String rst1 = "";
		// A missing file returns before any table is cleared, so the stored data stays as it was.
		if (!(new File(path).exists())) {
			return "文件不存在!";
		}
		// 导入自带数据库信息
		String rst_2 = importBeansFrom("xls",path);
		// 导入课表数据
		String rst3 = importItemsFrom("xls", path);
		// 导入课表备注数据
		String rst4 = importNotesFrom("xls", path);
		rst1 = rst_2 + "\n" + rst3 + "\n" + rst4;
		return rst1;
	}

	private String importFromCsv(String path) {
		String rst1 = "";
		// Same three-step pipeline as the xls import. Here the notes step always reports a skip,
		// because csv carries no notes.
		if (!(new File(path).exists())) {
			return "文件不存在!";
		}
		// 导入自带数据库信息
		String rst_2 = importBeansFrom("csv",path);
		// 导入课表数据
		String rst3 = importItemsFrom("csv", path);
		// 导入课表备注数据
		String rst4 = importNotesFrom("csv", path);
		rst1 = rst_2 + "\n" + rst3 + "\n" + rst4;
		return rst1;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.import_data, menu);
		return true;// true：显示动作项; false：不显示
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_import_plugin:
				// The positive button opens a browser on the plugin download page. Cancel simply
				// closes the dialog.
				new AlertDialog.Builder(gContext).setTitle("已收录插件").setView(DialogUtil.getTypefaceDialogView(gContext,
							"1、[南京大学]uTimeTablePlugin4Nju"))
							.setPositiveButton("去看看",
							new DialogInterface.OnClickListener() {
								@Override	
								public void onClick(DialogInterface arg0, int arg1) {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plugins.example/download"));
									startActivity(intent);
								}}).setNegativeButton(R.string.cancel, null).show();
				return true;
			case R.id.action_import_help:
				DialogUtil.showSampleDialog_System(gContext, "帮助说明", help_text);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void bindEvent() {
	}

	private void addViewAndbindEvent() {
		// Removing the buttons from the previous scan first keeps repeated onResume calls from
		// stacking duplicate buttons in the layout.
		if (null!=btn_imports)// 移除已有控件
		{
			for (Button b : btn_imports) {
				ll_import.removeView(b);
			}
		}

		int size = plugins.size();
		// With no plugins found, the method returns after the removal, leaving the layout with no
		// plugin buttons.
		if (size == 0) {
			return;
		}
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btn_imports = new Button[size];
		for (int i = 0; i < size; i++) {
			btn_imports[i] = new Button(gContext);
			btn_imports[i].setText(plugins.get(i).getPluginName());
			// The style comes from the hidden template button, so the generated buttons look like
			// the layout's own.
			btn_imports[i].setBackgroundTintList(this.btn_import_from_plugin_action.getBackgroundTintList());
			btn_imports[i].setTextColor(this.btn_import_from_plugin_action.getTextColors());
			// A final copy of the plugin is captured by both listeners, so each button launches or
			// inspects its own plugin rather than the last one in the loop.
			final Plugin tmp_p = plugins.get(i);
			btn_imports[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A version gate runs before launch. For example, with app version code 12 and
					// a plugin LimitLevel of 15, a toast is shown and nothing starts. The default
					// LimitLevel of 0 lets any positive version code through.
					int current=ApplicationUtil.getAppVersionCode(gContext);
					int need=tmp_p.getLimitLevel(); 
					if (current<need) {
						ToastUtil.showShort(gContext, "主程序版本("+current+")低于该插件要求的最低版本("+need+")，请升级主程序！");
					}else {
						jumpToPlugin(tmp_p.getPackageName(), tmp_p.getClassName());						
					}
				}
			});
			btn_imports[i].setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// A long press opens the system app-details screen for the plugin's package
					// and toasts the plugin's fields, which helps when checking which app answered
					// the action.
					Uri uri = Uri.parse("package:" + tmp_p.getPackageName());
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
					startActivity(intent);
					ToastUtil.showShort(gContext, tmp_p.toString());
					return true;
				}
			});
			btn_imports[i].setLayoutParams(p);
			ll_import.addView(btn_imports[i]);
		}

	}

	private List<Plugin> getAllImportPluginApp() {

		PackageManager pm = this.getPackageManager();
		Intent intent = new Intent(IMPORT_ACTION);
		// MATCH_DEFAULT_ONLY keeps only activities whose intent filter also declares the DEFAULT
		// category, so only those can be listed.
		List<ResolveInfo> import_plugins = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		List<Plugin> plugins_tmp = new ArrayList<>();
		// 获取插件名字及对应包名
		for (ResolveInfo reInfo : import_plugins) {
			String appName = reInfo.activityInfo.applicationInfo.loadLabel(gContext.getPackageManager()).toString();
			String pkgName = reInfo.activityInfo.applicationInfo.packageName; // 获得应用程序的包名
			String cName = reInfo.activityInfo.name; // 获得该应用程序的启动Activity的name 
			// An app that answers IMPORT_ACTION counts as a plugin only if it sets the boolean
			// meta-data "uTimeTablePlugin" to true. Other matches are skipped.
			if (!getMetaDataFromPluginApp(pkgName, "uTimeTablePlugin", false)) {
				continue;// 跳过非插件
			}
			// If "PluginName" is missing, the app label is used as the button text, and a missing
			// "LimitLevel" means no minimum version.
			String pluginName = getMetaDataFromPluginApp(pkgName, "PluginName", appName);// 获取插件名，若未定义，则返回应用名
			int limitLevel = getMetaDataFromPluginApp(pkgName, "LimitLevel", 0);// 获取插件要求的最低主程序版本号，未定义时为0
			plugins_tmp.add(new Plugin(appName, pluginName, pkgName, cName, limitLevel));
		}
		
		return plugins_tmp; 
	}

	/**
	 * @category Import数据需处理的类：1.Building 2.Course 3.KeTime 4.TimeTableItem
	 * @param ICODE
	 *            XLS/CSV
	 * @param input_path
	 *            输入文件的路径
	 * @return 导入结果
	 */
	private String importBeansFrom(String ICODE, String input_path) {
		List<Course> courseList=null;
		List<KeTime> keTimeList=null;
		List<Building> buildingList=null;

		// The code match ignores case, and any value other than "CSV" is read as xls. For csv, the
		// class times are derived from the same timetable csv file.
		if (ICODE.toUpperCase().equals("CSV")) {
			courseList = Tools.getAllCourseFromCsv(input_path);
			keTimeList = Tools.getAllKeTimeFromCsv_ByTimeTableCsvFile(input_path);
			buildingList = Tools.getAllBuildingFromCsv(input_path);
		}else {
			courseList = Tools.getAllCourseFromXls(input_path);
			keTimeList = Tools.getAllKeTimeFromXls(input_path);
			buildingList = Tools.getAllBuildingFromXls(input_path);
		}
		// The readers return null when the file cannot be parsed; the tables are then left as
		// they are.
		if (null == courseList || null == keTimeList || null == buildingList) {
			return "导入元数据出错！";
		}
		
		CourseDao courseDao = new CourseDao(gContext);
		BuildingDao buildingDao = new BuildingDao(gContext);
		KeTimeDao keTimeDao = new KeTimeDao(gContext);

		// Each table is cleared just before its new rows are written, so the import replaces the
		// data rather than merging it.
		courseDao.deleteAll();
		for (Course course : courseList) {
			// The files carry no course colors, so each course gets a random color with alpha 204
			// of 255, roughly 80 percent opaque.
			course.setColor(ColorUtil.changeColorAlpha(204, ColorUtil.randomColor(false)));// 设置随机颜色
			courseDao.add(course);
		}
		buildingDao.deleteAll();
		buildingDao.add(buildingList);
		keTimeDao.deleteAll();
		keTimeDao.add(keTimeList);
		
		TimeTableItemDao timeTableItemDao = new TimeTableItemDao(this);
		// Timetable items are cleared here because they refer to the courses, buildings and times
		// just replaced. importItemsFrom fills them again from the file.
		timeTableItemDao.deleteAll();

		// This step catches nothing and reports success once it gets past the readers.
		return "导入元数据完成!";
	}

	/**
	 * @param input_path
	 *            待导入文件绝对路径
	 * @return 导入结果
	 */
	private String importItemsFrom(String ICODE, String input_path) {
		List<TimeTableItem> timeTableItems = null;
		// Any exception from parsing or from the database is logged and turned into an error
		// message, so the caller still goes on to the notes step.
		try {
			if (ICODE.toUpperCase().equals("CSV")){
				timeTableItems = Tools.getAllTimeTableItemsFromCsv(input_path, this);
			}else {
				timeTableItems = Tools.getAllTimeTableItemsFromXls(input_path, this);				
			}
			TimeTableItemDao timeTableItemDao = new TimeTableItemDao(this);
			// The item table is cleared again right before the insert, so the items end up exactly
			// as in the file.
			timeTableItemDao.deleteAll();
			timeTableItemDao.add(timeTableItems);
		} catch (Exception e) {
			LogUtil.error(e);
			return "导入课表数据出错！";
		}
		return "导入课表数据成功！";
	}

	private String importNotesFrom(String ICODE, String input_path) {
		List<Note> notes = null;
		try {
			// Returning early leaves the stored notes as they are, because csv has no notes
			// section.
			if (ICODE.toUpperCase().equals("CSV")){
				return "CSV不支持课表备注,跳过！";
			}
			Workbook readwb = Workbook.getWorkbook(new File(input_path));
			// Notes are expected in a sheet named "Other". Without that sheet, the step is skipped
			// and the existing notes are kept.
			Sheet sheet = readwb.getSheet("Other");
			readwb.close();
			if (sheet == null) {
				return "未发现课表备注,跳过！";
			}
			// The workbook opened above only serves to check for the sheet; this call reads the
			// file again on its own.
			notes = Tools.getAllNoteFromXls(input_path);
			// 导入课表备注数据
			NoteDao noteDao = new NoteDao(this);
			noteDao.deleteAll();
			noteDao.add(notes);
		} catch (Exception e) {
			LogUtil.error(e);
			return "导入课表备注数据出错！";
		}
		return "导入课表备注数据成功！";
	}

	/**
	 * Describes one discovered plugin activity. packageName and className together name the
	 * explicit component to launch, pluginName is the button text, and limitLevel is the minimum
	 * app version code the plugin requires.
	 */
	class Plugin {
		String appName;
		String pluginName;
		String packageName;
		String className;
		int limitLevel;

		public Plugin() {
			super();
		}

		public Plugin(String appName, String pluginName, String packageName, String className, int limitLevel) {
			super();
			this.appName = appName;
			this.pluginName = pluginName;
			this.packageName = packageName;
			this.className = className;
			this.limitLevel = limitLevel;
		}

		public String getAppName() {
			return appName;
		}

		public void setAppName(String appName) {
			this.appName = appName;
		}

		public String getPluginName() {
			return pluginName;
		}

		public void setPluginName(String pluginName) {
			this.pluginName = pluginName;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getClassName() {
			return className;
		}

		public void setClassName(String className) {
			this.className = className;
		}

		public int getLimitLevel() {
			return limitLevel;
		}

		public void setLimitLevel(int limitLevel) {
			this.limitLevel = limitLevel;
		}

		@Override
		public String toString() {
			// The result is shown in the toast on a long press of a plugin button.
			return "Plugin [appName=" + appName + ", pluginName=" + pluginName + ", packageName=" + packageName + ", className=" + className + ", limitLevel=" + limitLevel + "]";
		}

	}

	/* 调用其他应用内组件，用于执行导入动作并返回结果 */
	private void jumpToPlugin(String plugin_pkg, String class_name) {
		Intent intent = new Intent();
		// With a class name, an explicit component is launched. Otherwise the implicit
		// IMPORT_ACTION lets the system resolve or offer a choice among plugins.
		// importFromPluginAction takes this second path by passing nulls.
		if (!TextUtils.isEmpty(class_name) && !TextUtils.isEmpty(class_name)) {
			intent.setClassName(plugin_pkg, class_name);
		}else {
			intent.setAction(IMPORT_ACTION);// 未指定类名时，使用默认动作
		}
		try {
			// The plugin's answer comes back through onActivityResult with IMPORT_requestCode. If
			// nothing can handle the intent, a toast is shown and nothing is launched.
			startActivityForResult(intent, IMPORT_requestCode);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showShort(gContext, "未找到插件！");
		}
	}

	/**
	 * @return <br>
	 *         出错时为默认值rst
	 */
	@SuppressWarnings("unchecked")
	private <T> T getMetaDataFromPluginApp(String pkgname, String key, T rst) {
		// The runtime type of the default value picks which Bundle getter is used. For example,
		// passing 0 reads with getInt, and passing false reads with getBoolean. If the package is
		// not found, declares no meta-data, or the default is of another type, the default is
		// returned.
		PackageManager pm = gContext.getPackageManager();
		ApplicationInfo appInfo;
		try {
			appInfo = pm.getApplicationInfo(pkgname, PackageManager.GET_META_DATA);
			if (null == appInfo.metaData) {// 未声明meta-data时返回默认值
				return rst;
			}
			if (rst instanceof String) {
				return (T) appInfo.metaData.getString(key, (String) rst);
			} else if (rst instanceof Integer) {
				return (T) new Integer(appInfo.metaData.getInt(key, (Integer) rst));
			} else if (rst instanceof Boolean) {
				return (T) new Boolean(appInfo.metaData.getBoolean(key, (Boolean) rst));
			} else if (rst instanceof Float) {
				return (T) new Float(appInfo.metaData.getFloat(key, (Float) rst));
			} else if (rst instanceof Long) {
				return (T) new Long(appInfo.metaData.getLong(key, (Long) rst));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return rst;
	}

	// ------------------------------------------------------------

	public void exportToXlsFile(View v) {
		EditText et = new EditText(gContext);
		// The timestamp is a 14-digit year-to-second stamp, so repeated exports get distinct
		// default names.
		String sp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String def_name = "export_" + sp + ".xls";
		showExportEditDialog(et, def_name, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The xls export holds class times, notes and ordered timetable items. Buildings
				// and courses are passed as null.
				DbInfo dbInfo = new DbInfo(null, null, new KeTimeDao(gContext).findAllData(), new NoteDao(gContext).findAllData(), new TimeTableItemDao(gContext)
						.findAllDataWithOrder());
				String input = et.getText().toString().trim();
				// An empty file name cancels silently, after the data has already been read.
				if (TextUtils.isEmpty(input)) {
					return;
				}
				// The name the user typed is appended as it is, with no extension added or
				// checked.
				if (!Tools.writeAllInfoToXls(DirHelper.app_dir_export + "/" + input, dbInfo)) {
					ToastUtil.showShort(gContext, "导出失败！");
					return;
				}
				ToastUtil.showShort(gContext, "导出完成，可分享给同学进行导入！");
			}
		});
	}

	public void exportToCsvFile(View v) {
		EditText et = new EditText(gContext);
		String sp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String def_name = "export_" + sp + ".csv";
		showExportEditDialog(et, def_name, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The csv export holds only the ordered timetable items, which matches the csv
				// import deriving the other tables from items.
				DbInfo dbInfo = new DbInfo(null, null, null, null, new TimeTableItemDao(gContext).findAllDataWithOrder());
				String input = et.getText().toString().trim();
				if (TextUtils.isEmpty(input)) {
					return;
				}
				if (!Tools.writeAllInfoToCsv(DirHelper.app_dir_export + "/" + input, dbInfo)) {
					ToastUtil.showShort(gContext, "导出失败！");
					return;
				}
				ToastUtil.showShort(gContext, "导出完成，可分享给同学进行导入！");
			}
		});
	}

	public void exportToCsvString(View v) {
		DbInfo dbInfo = new DbInfo(null, null, null, null, new TimeTableItemDao(gContext).findAllDataWithOrder());
		// The data goes through the same csv writer into tmp.csv and is then read back, so the
		// clipboard text matches a csv file export. Any earlier tmp.csv in the export folder is
		// overwritten.
		if (!Tools.writeAllInfoToCsv(DirHelper.app_dir_export + "/tmp.csv", dbInfo)) {
			ToastUtil.showShort(gContext, "导出失败！");
			return;
		}
		String s = FileUtil.readTextFile(DirHelper.app_dir_export + "/tmp.csv");
		ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		ClipData mClipData = ClipData.newPlainText("csv_content", s);
		cm.setPrimaryClip(mClipData);
		ToastUtil.showShort(gContext, "已复制到剪切板，分享给同学吧！");
	}

	public void exportToJsonFile(View v) {
		EditText et = new EditText(gContext);
		String sp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String def_name = "export_" + sp + ".json";
		showExportEditDialog(et, def_name, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Gson gson = new Gson();

				List<Building> gsonBuildings = new BuildingDao(gContext).findAllData();// TimeTableItem--Building--KeTime
				List<Course> gsonCourses = new CourseDao(gContext).findAllData();// TimeTableItem--Course--KeTime
				List<KeTime> gsonKeTimes = new KeTimeDao(gContext).findAllData();
				List<Note> gsonNotes = new NoteDao(gContext).findAllData();
				// All five tables are exported, which makes this the only export that keeps course
				// colors. Items are taken unordered here.
				List<TimeTableItem> gsonTimeTableItems = new TimeTableItemDao(gContext).findAllData();// 需要关联的数据
				String json_db_info = gson.toJson(new DbInfo(gsonBuildings, gsonCourses, gsonKeTimes, gsonNotes, gsonTimeTableItems));
				String input = et.getText().toString().trim();
				if (TextUtils.isEmpty(input)) {
					return;
				}
				FileUtil.writeFile(json_db_info, DirHelper.app_dir_export + "/" + input);
				ToastUtil.showShort(gContext, "导出完成，可分享给同学进行导入！");
			}
		});

	}

	/**
	 * The caller creates the EditText and reads it in its own listener, so the edited name is
	 * available when OK is pressed. There is no cancel button; the dialog is dismissed with back
	 * or an outside tap.
	 */
	public void showExportEditDialog(EditText et, String def_name, DialogInterface.OnClickListener input_listener) {
		et.setText(def_name);
		et.setHint("请输入文件名");
		new AlertDialog.Builder(gContext).setTitle("导出至").setMessage("文件将保存在：" + DirHelper.app_dir_export + "/").setView(DialogUtil.getDialogView4Edit(gContext, et))
					.setPositiveButton("确定", input_listener).show();
	}

	public void importFromPluginAction(View v) {
		// Passing nulls makes jumpToPlugin use the implicit IMPORT_ACTION intent.
		jumpToPlugin(null, null);
	}

	public void importFromJsonUrl(View v) {
		showTip();
	}

	public void importFromJsonFile2() {
		Gson gson=new Gson();
		String json_db_file = DirHelper.app_dir_import + "/uTimeTable.json";
		// A null read is reported as a missing file, and nothing is cleared in that case.
		String inputJson = FileUtil.readTextFile(json_db_file);
		if (null == inputJson) {
			ToastUtil.showShort(gContext, "文件不存在");
			return;
		}
		// Gson maps the file directly onto DbInfo, so field names in the json must match DbInfo's
		// fields.
		// An empty or malformed file, or one that lacks any of the five lists, is reported, and
		// nothing is cleared in that case either.
		DbInfo dbInfo;
		try {
			dbInfo=gson.fromJson(inputJson, DbInfo.class);
		} catch (JsonParseException e) {
			dbInfo=null;// 格式错误
		}
		if (null == dbInfo || null == dbInfo.getBuildingList() || null == dbInfo.getCourseList() || null == dbInfo.getKeTimeList()
				|| null == dbInfo.getNoteList() || null == dbInfo.getTimeTableItemList()) {
			ToastUtil.showShort(gContext, "文件格式错误");
			return;
		}
		BuildingDao buildingDao=new BuildingDao(gContext);
		CourseDao courseDao=new CourseDao(gContext);
		KeTimeDao keTimeDao=new KeTimeDao(gContext);
		NoteDao noteDao=new NoteDao(gContext);
		TimeTableItemDao timeTableItemDao=new TimeTableItemDao(gContext);
		// All five tables are replaced, and the courses keep the colors stored in the file instead
		// of getting random ones.
		buildingDao.deleteAll();
		buildingDao.add(dbInfo.getBuildingList());
		courseDao.deleteAll();
		courseDao.add(dbInfo.getCourseList());
		keTimeDao.deleteAll();
		keTimeDao.add(dbInfo.getKeTimeList());
		noteDao.deleteAll();
		noteDao.add(dbInfo.getNoteList());
		timeTableItemDao.deleteAll();
		// Items are passed through Tools.ZH_TimeTableItemsFromDbinfoObject before they are stored.
		timeTableItemDao.add(Tools.ZH_TimeTableItemsFromDbinfoObject(gContext,dbInfo.getTimeTableItemList()));
		ToastUtil.showShort(gContext, "导入完成，请检查！");

	}

	public void importFromJsonFile(View v) {
		new AlertDialog.Builder(gContext).setTitle("从JSON文件导入课表").setMessage("请将文件放在：" + DirHelper.app_dir_import + "/uTimeTable.json").setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				importFromJsonFile2();
			}
		}).show();
	}

	public void importFromCsvString(View v) {
		final EditText et = new EditText(gContext);
		et.setHint("请粘贴正确的CSV文本，否则可能出现异常");
		// Multi-line input is allowed so a full csv text can be pasted.
		et.setSingleLine(false);// 关闭设置为单行
		et.setTextSize(12); // 为此项项目修改字体大小
		new AlertDialog.Builder(gContext).setTitle("输入课表CSV文本内容").setView(DialogUtil.getDialogView4Edit(gContext, et)).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String input = et.getText().toString();
				if (TextUtils.isEmpty(input)) {
					return;
				}
				// The pasted text is written to tmp.csv and imported through the normal csv
				// pipeline on the UI thread. Unless the items step succeeded, the summary is shown
				// instead of the completion toast.
				FileUtil.writeFile(input, DirHelper.app_dir_import + "/tmp." + "csv");
				String rst = importFromCsv(DirHelper.app_dir_import + "/tmp." + "csv");
				ToastUtil.showShort(gContext, rst.contains("导入课表数据成功！") ? "导入完成，请检查！" : rst);
			}
		}).show();
	}

	public void importFromCsvFile(View v) {
		String tip_msg = "请将文件放在：" + DirHelper.app_dir_import + "/uTimeTable.csv\n请参照样例文件进行编辑，检查无误后再进行导入。";
		new AlertDialog.Builder(gContext).setTitle("从CSV文件导入课表").setView(DialogUtil.getTypefaceDialogView(gContext, tip_msg))
					.setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.import_, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					showImportProgressDialog("CSV");
				}
			}).setNeutralButton("拷贝CSV样例文件", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The existing file is deleted before the sample is copied, so the sample
					// replaces anything already at the import path, including a file the user
					// edited.
					File f = new File(def_csv_file1_path);
					FileUtil.deleteFile(f);
					ResUtil.copyFileFromAssetsToSDCard(gContext, "uTimeTable.csv", f);
					ToastUtil.showShort(gContext, "操作完成！");
				}
			}).show();

	}

	public void importFromXlsFile(View v) {
		String tip_msg = "请将文件放在：" + DirHelper.app_dir_import + "/uTimeTable.xls\n请参照样例文件进行编辑，检查无误后再进行导入。";
		new AlertDialog.Builder(gContext).setTitle("从XLS文件导入课表").setView(DialogUtil.getTypefaceDialogView(gContext, tip_msg)).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.import_, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showImportProgressDialog("XLS");
			}
		}).setNeutralButton("拷贝XLS样例文件", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				File f = new File(def_xls_file_path);
				FileUtil.deleteFile(f);
				String rst = ResUtil.copyFileFromAssetsToSDCard(gContext, "uTimeTable.xls", f);
				ToastUtil.showShort(gContext, rst);
			}
		}).show();

	}

	private void showTip() {
		ToastUtil.showShortAndCancelOther(gContext, "开发中...");
	}

	private ProgressDialog progressDialog;

	/**
	 * The dialog cannot be cancelled while the task runs. The type string, "CSV" or "XLS", is
	 * handed to importTask and picks the import path.
	 */
	public void showImportProgressDialog(String type) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("请稍后");
		progressDialog.setMessage("正在努力导入数据");
		progressDialog.setMax(100);
		progressDialog.setProgress(0);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.show();
		importTask lt = new importTask();
		lt.execute(type);
	}

	/**
	 * Starts a thread that prepares its own Looper, runs the xls import on the default path, and
	 * then shows a dialog that cannot be cancelled. If need_restart is true, OK restarts the app
	 * through App.restartApp. Looper.loop keeps that thread alive to handle the dialog's events.
	 */
	public void showResultTip(final String tip, final boolean need_restart) {
		try {
			new Thread() {
				public void run() {
					Looper.prepare();
					importFromXls(def_xls_file_path);// 导入数据结果
					new AlertDialog.Builder(gContext).setTitle("提示").setCancelable(false).setMessage(tip).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							if (need_restart) {
								App.restartApp();
							}
						}
					}).create().show();
					Looper.loop();
				}
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the file import off the UI thread. The progress callbacks and onPostExecute update the
	 * shared progressDialog field, which showImportProgressDialog must set before execute is
	 * called.
	 */
	private class importTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("开始导入");
		}

		@Override
		protected String doInBackground(String... params) {
			// The reported time includes the first 500 ms pause. For example, an import that takes
			// 300 ms is reported as about 800 ms.
			long start_ms = System.currentTimeMillis(); // 记录开始时间

			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			// Progress steps are fixed at 50 and 100 and do not track the actual work.
			publishProgress(50);//更新进度条

			String rst = "";
			// The path is always the fixed default file for the chosen type. Any other type yields
			// a "not supported" message without touching data.
			switch (params[0]) {
				case "CSV":// 导入csv文件
					rst = importFromCsv(def_csv_file1_path);
					break;
				case "XLS":// 导入xls文件
					rst = importFromXls(def_xls_file_path);
					break;

				default:
					rst = "不支持的类型";
					break;
			}

			publishProgress(100);//更新进度条

			String tip = params[0] + "导入操作完成," + "耗时：" + (System.currentTimeMillis() - start_ms) + "毫秒";
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			// The result is the import summary followed by a timing line, and onPostExecute shows
			// it in the dialog.
			return rst + "\n" + tip;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// 更新进度条
			progressDialog.setProgress(values[0]);
			progressDialog.setMessage("导入进行中");
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.setProgress(100);
			// The dialog becomes cancelable and closes itself after 3000 ms. Handler() binds to
			// the UI thread here, because onPostExecute runs there.
			progressDialog.setMessage(result + "\n窗口将在3s后自动关闭");
			progressDialog.setCancelable(true);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					progressDialog.dismiss();
				}
			}, 3000);
		}

		@Override
		protected void onCancelled() {
			// If the task is cancelled, the dialog is dismissed at once.
			progressDialog.dismiss();
		}

	}

}
