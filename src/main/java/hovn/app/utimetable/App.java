/*
 * Sets up the process-wide application object. At startup it forces the action bar overflow menu
 * through reflection, stores itself as a static singleton, and then initializes the utility
 * library, the database helper and the theme, in that order. It also installs a default
 * uncaught-exception handler that logs the crash, sets a crash flag and restarts the app. The
 * static getters and restart/exit helpers all read the stored instance, so they work only after
 * onCreate has run.
 */
package hovn.app.utimetable;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.ViewConfiguration;

import hovn.app.utimetable.db.DBHelper;
import hovn.app.utimetable.util.CrashUtil;
import hovn.app.utimetable.util.ThemeUtil;
import hovn.app.utimetable.util.kd.ActivityStack;
import hovn.app.utimetable.util.kd.ApplicationUtil;
import hovn.app.utimetable.util.kd.InitUtils;
import hovn.app.utimetable.util.kd.LogUtil;

import java.lang.reflect.Field;

public class App extends Application {
	/**
	 * Assigned in onCreate and cleared only by exitApp. Every static helper below dereferences it
	 * without a null check.
	 */
	private static App instance;

	@Override
	public void onCreate() {

		// 将sHasPermanentMenuKey置为false，使ActionBar始终显示溢出菜单
		try {
			// Runs before super.onCreate. Any reflection failure, such as NoSuchFieldException on
			// a platform without this field, is swallowed, so startup continues with the default
			// menu-key behaviour.
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception ex) {
		}

		super.onCreate();

		// step1: init singleton. 记住静态对象，别再到处new了
		instance = this;

		// step2: init utils lib
		InitUtils.initAllUtils(this);// 工具类得保证第一时间初始化完毕

		// step3: 初始化数据库链接
		DBHelper.getInstance(this);

		// step4: 初始化主题设置
		ThemeUtil.getAppTheme(this);

		// end
		LogUtil.verbose("App", "application created and inited...");

		// 全局未捕获异常：记录日志并重启App
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				LogUtil.error("崩溃线程", thread.getName() + thread.toString());
				LogUtil.error("App Crash", ex);
				// The flag is recorded before restartApp, because restartApp kills this process
				// and nothing after it would run.
				CrashUtil.setCrashFlagIsTrue();
				App.restartApp();
			}
		});
	}

	public static App getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return instance.getApplicationContext();
	}

	public static String getName() {
		return ApplicationUtil.getAppName(instance);
	}

	public static String getVersionName() {
		return ApplicationUtil.getAppVersionName(instance);
	}

	public static int getVersionCode() {
		return ApplicationUtil.getAppVersionCode(instance);
	}

	public static String getVersionNameAndCode() {
		return ApplicationUtil.getThisAppVersionNameAndCode(instance);
	}
	
	/**
	 * Finishes every activity tracked by ActivityStack, then hands the package's launch intent to
	 * the system with startActivity before killing the current process.
	 */
	public static void restartApp() {
		ActivityStack.getInstanse().finishAll();
		Intent i = instance.getPackageManager()
				.getLaunchIntentForPackage(instance.getPackageName());
		instance.startActivity(i);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Activities are finished first, and then the process is killed by pid; the remaining steps
	 * come after that kill.
	 */
	public static void exitApp() {
		// 关闭所有Activity
		ActivityStack.getInstanse().finishAll();
		// 关闭进程
		android.os.Process.killProcess(android.os.Process.myPid());
		// 销毁static
		instance = null;
		// 关闭VM
		System.exit(0);
	}

}
