/*
 * Main screen with one ViewPager page per weekday, each mirrored by an action bar tab. Tab taps
 * and page swipes are kept in step by onTabSelected and the page-change listener, which both
 * update current_page_xqj. Weekday numbers 1 to 7 are mapped to page positions 0 to 6 according to
 * the week-start setting. onCreate builds the pager, then the tabs, then the listener, opens
 * today's tab and registers with EventBus; onResume refreshes today and the action bar title. The
 * menu opens management screens, the add-item screen for the shown weekday, or the grid view, and
 * the back key exits only on a second press within 2 seconds.
 */
package hovn.app.utimetable;

import android.Manifest;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import de.greenrobot.event.EventBus;

import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.bean.AppEvent;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.test.TestActivity;
import hovn.app.utimetable.util.CrashUtil;
import hovn.app.utimetable.util.PermissionUtil;
import hovn.app.utimetable.util.ThemeUtil;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.UpdateUtil;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.ActivityStack;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements ActionBar.TabListener {

	private ActionBar actionBar;
	private ViewPager mViewPager;
	private MyFragmentPagerAdapter mViewPagerAdapter;

	/**
	 * Weekday number (1 to 7) of the page on screen, sent as KEY_ADD_XQJ when adding an item.
	 */
	private int current_page_xqj = 1;
	/**
	 * Holds -1 until initViewAndData reads today's id from XQ; it is refreshed in every onResume.
	 */
	private int current_day_of_week = -1;

	/* QuitApp */
	private long exitTime = 0;

	/**
	 * Must run before bindAllTab, which reads both actionBar and mViewPagerAdapter.
	 */
	private void initViewAndData() {
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);// 除了切换UIView外没别的用处
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mViewPagerAdapter);
		
		// 获取current_day_of_week
		current_day_of_week = XQ.getIdOfToday();
	}

	private void refreshADP() {
		mViewPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mViewPagerAdapter);
	}

	/**
	 * Removing all tabs first keeps repeated calls from duplicating them. Tabs are added in
	 * adapter order, so tab index equals page position.
	 */
	private void bindAllTab() {
		actionBar.removeAllTabs();
		for (int i = 0; i < mViewPagerAdapter.getCount(); i++) {
			actionBar.addTab(actionBar.newTab()
				.setText(mViewPagerAdapter.getPageTitle(i))
				.setTabListener(this));
		}
	}

	/**
	 * When isWeekBegin_1 is true, weekday 1 maps to position 0 and weekday 7 to position 6.
	 * Otherwise 7 maps to position 0 and 1 to 6 keep their own values.
	 */
	public static int getPositionByXqj(final int xqj) {
		int ret = xqj;
		if (WDTUtil.isWeekBegin_1()) {
			ret = xqj - 1;
		} else {
			if (xqj == 7) ret = 0;
		}
		return ret;
	}
	
	/**
	 * Inverse of getPositionByXqj: position 0 gives 1 when isWeekBegin_1 is true and 7 otherwise.
	 */
	public static int getXqjByPosition(final int position) {
		int ret = position;
		if (WDTUtil.isWeekBegin_1()) {
			ret = position + 1;
		} else {
			if (position == 0) ret = 7;
		}
		return ret;
	}

	private void bindEvent() {
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Selecting the tab also triggers onTabSelected, which sets the same current item
				// again. Every page change posts an event to cancel multi-select mode.
				actionBar.setSelectedNavigationItem(position);
				current_page_xqj = getXqjByPosition(position);

				EventBus.getDefault().post(new AppEvent("取消多选模式"));
			}
		});
	}

	/**
	 * Opens the editor in ADD mode for the weekday on screen, with a list holding only 1 as the
	 * preselected lesson number.
	 */
	private void goAddTimetableItemActivity_ORMLite() {
		Intent intent = new Intent(this, AddUttItemActivity2.class);
		intent.putExtra("KEY_MODE", AddUttItemBaseActivity.Mode.ADD);
		intent.putExtra("KEY_ADD_XQJ", current_page_xqj);
		ArrayList<Integer> addKtsList = new ArrayList<Integer>();
		addKtsList.add(1);// 第一节
		intent.putIntegerArrayListExtra("KEY_ADD_KTS", addKtsList);
		startActivity(intent);
	}

	private void goTodayTab() {
		// Selects a tab by index, so it needs the tabs bound first, then posts a refresh event for
		// today's page.
		goTabByXqj(current_day_of_week);
		// 星期选择条还有个事件：刷新事件
		EventBus.getDefault().post(new AppEvent("操作：刷新今天的页面"));
	}

	private void goTabByXqj(int xqj) {// xqj : 1~7
		int position = getPositionByXqj(xqj);
		goTabByPosition(position);
	}

	private void goTabByPosition(int position) {// position : 0~6
		actionBar.selectTab(actionBar.getTabAt(position));
	}

	private void refreshActionBar() {
		// Falls back to the app name when first run stored no title.
		String title = SPUtil.getValue("timetable_title", App.getName());
		actionBar.setTitle(title);
		// 本周是第几周
		String subtitle = getString(R.string.acb_subtitle_this_week, WDTUtil.getCurDjzOfTerm());
		actionBar.setSubtitle(subtitle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Initialized before anything here reads preferences in onResume or onCreateOptionsMenu.
		SPUtil.init(this);
		
		initViewAndData();
		bindAllTab();
		bindEvent();

		goTodayTab();

		// showAlreadyUpdateInfo
		UpdateUtil.showAlreadyUpdateInfoDialog(gContext);

		// showSendLogFileToast
		CrashUtil.showSendLogFileToast(gContext);
		UpdateUtil.showCheckUpdateResultDialog_MainUI(gContext);

		// Registered last and unregistered in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// jumpToMainActivityAnim
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	protected void onResume() {
		// Recomputed on every resume, so "go today" follows a date change that happened while the
		// app was in the background.
		current_day_of_week = XQ.getIdOfToday();
		refreshActionBar();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_tablistview, menu);
		getMenuInflater().inflate(R.menu.main_common, menu);

		// When this preference is true, the switch-view item is forced onto the action bar instead
		// of the overflow.
		if (SPUtil.getValue("swith_ui_menu_always_show", false)) {
			MenuItem item = menu.findItem(R.id.action_switch_uiview);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_add_item:
			goAddTimetableItemActivity_ORMLite();
			break;

		case R.id.action_mng_course:
			startActivity(new Intent(this, MngCourseActivity.class));
			break;

		case R.id.action_mng_building:
			startActivity(new Intent(this, MngBuildingActivity.class));
			break;

		case R.id.action_mng_ketime:
			startActivity(new Intent(this, MngKeTimeActivity.class));
			break;

		case R.id.action_mng_note:
			startActivity(new Intent(this, MngNoteActivity.class));
			break;

		case R.id.action_settings:
			startActivity(new Intent(this, SettingsActivity.class));
			break;

		case R.id.action_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;

		case R.id.action_go_today:
			goTodayTab();
			break;

		case R.id.action_switch_uiview: {
			KeTimeDao dao = new KeTimeDao(gContext);
			// With no class-time rows, the user is sent to QuickSetKeTimeActivity. Otherwise the
			// grid activity class chosen by Tools is brought to front, reusing an existing
			// instance thanks to REORDER_TO_FRONT.
			if (dao.isNone()) {
				ToastUtil.showShort(gContext, "请先补充课时信息！");
				jumpActivity(QuickSetKeTimeActivity.class);
			} else {
				Intent intent = new Intent(this, Tools.getJumpToGirdView_Clazz());
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		}

		case android.R.id.home: {
			KeTimeDao dao2 = new KeTimeDao(gContext);
			// Same check as the switch item, but this path only shows the toast and does not open
			// the quick-set screen.
			if (dao2.isNone()) {
				ToastUtil.showShort(gContext, "请先补充课时信息！");
			} else {
				Intent intent = new Intent(this, Tools.getJumpToGirdView_Clazz());
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		}

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void testMenuAction() {
		jumpActivity(TestActivity.class);
	}

	private void checkReadPermission() {
		// 检查READ_EXTERNAL_STORAGE的权限
		int hasReadStoragePermission = ContextCompat.checkSelfPermission(this,
			Manifest.permission.READ_EXTERNAL_STORAGE);
		// Both non-granted branches request READ_EXTERNAL_STORAGE with request code 100.
		if (hasReadStoragePermission == PackageManager.PERMISSION_GRANTED) {
			// 该App已经拥有权限时的业务操作
			ToastUtil.showDevelop(gContext, "第一次检查权限且已经拥有权限后的业务");
		} else {
			// 1. 判断是否有必要提供Rationale
			boolean isRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.READ_EXTERNAL_STORAGE);
			if (isRationale) {
				// 2. 有必要时同样直接提权
				ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.READ_EXTERNAL_STORAGE
				},
					PermissionUtil.REQUEST_STORAGE_PERMISSION);
			} else {
				LogUtil.debug("requestPermissions");
				// 3. 直接提权
				ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.READ_EXTERNAL_STORAGE
				},
					PermissionUtil.REQUEST_STORAGE_PERMISSION);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下键盘上返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// If more than 2000 ms have passed since the last press, it shows a toast and records
			// the time. Presses at 0 and 1500 ms exit; presses at 0 and 2500 ms show the toast
			// again. The exiting press finishes all activities, clears the theme and passes the
			// key to the default handling.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				// 如果两次按键时间间隔大于2000毫秒，则不退出
				ToastUtil.showShort(gContext, "再按一次退出");
				exitTime = System.currentTimeMillis();// 更新时间
			} else {
				ActivityStack.getInstanse().finishAll();// finish all activity

				ThemeUtil.destroyAppTheme();

				return super.onKeyDown(keyCode, event);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// EventBus事件回调（主线程）
	public void onEventMainThread(AppEvent event) {
		LogUtil.dev(gTag, "onEventMainThread");
		if (event.getEventName().equals("设置活动结束")) {
			int xqj = current_page_xqj;// 重建标签时会选中第一个标签
			refreshADP();
			bindAllTab();
			goTabByXqj(xqj);
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Keeps the pager and current_page_xqj in step with a tapped tab.
		mViewPager.setCurrentItem(tab.getPosition());
		current_page_xqj = getXqjByPosition(tab.getPosition());
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

}
