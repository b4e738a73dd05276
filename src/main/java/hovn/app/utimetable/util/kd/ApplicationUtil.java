/*
 * Reads the label and version of an installed package through the package manager, and checks
 * running tasks and processes to tell whether this app is on top or in the background. Whenever no
 * package name is passed, the caller's own package is used. Lookup failures are swallowed, so
 * callers get an empty string, zero or a placeholder instead of an exception.
 */
package hovn.app.utimetable.util.kd;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * Android项目中获取应用程序信息,如程序名称/版本号等
 */
public class ApplicationUtil {
	/**
	 * 根据描述获取描述所在应用程序的名称
	 */
	public static String getAppName(Context context) {
		return getAppName(context, null);
	}

	/**
	 * 根据程序包名获取应用程序名称
	 */
	public static String getAppName(Context context, String packageName) {
		String realPackageName = packageName;
		// A null package name means the calling app's own package; the version lookups below
		// default the same way.
		if (realPackageName == null) {
			realPackageName = context.getPackageName();
		}

		String appName = "";
		try {
			// loadLabel resolves the label in that package's own resources, or returns a label given
			// as literal text; an unknown package leaves the name as an empty string.
			appName = context.getPackageManager().getPackageInfo(realPackageName, 0).applicationInfo.loadLabel(context.getPackageManager()).toString();
		} catch (Exception e) {
		}
		return appName;

	}

	/**
	 * 获取当前描述的应用程序的版本号
	 */
	public static String getAppVersionName(Context context) {
		return getAppVersionName(context, null);
	}

	/**
	 * 根据程序包名获取应用程序版本号
	 */
	public static String getAppVersionName(Context context, String packageName) {
		String realPackageName = packageName;
		if (realPackageName == null) {
			realPackageName = context.getPackageName();
		}

		// Stays empty when the package is not installed or the lookup throws, so an empty result
		// covers both cases.
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(realPackageName, 0).versionName;
		} catch (Exception e) {
		}

		return versionName;

	}

	/**
	 * 获取当前描述的程序包的版本号
	 */
	public static int getAppVersionCode(Context context) {
		return getAppVersionCode(context, null);
	}

	/**
	 * 根据包名获取应用程序的版本号
	 */
	public static int getAppVersionCode(Context context, String packageName) {
		String realPackageName = packageName;
		if (realPackageName == null) {
			realPackageName = context.getPackageName();
		}

		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(realPackageName, 0).versionCode;
		} catch (Exception e) {
			// Unlike the name lookups, a failure here is logged before 0 is returned, so 0 also
			// stands for an unknown package.
			LogUtil.error("获取versioncode", e);
		}

		return versionCode;
	}

	/**
	 * 获取顶层程序的ComponentName
	 */
	public static ComponentName getTopActivityCompomentName(Context context) {
		if (context != null) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null) {
				// Asks for at most one task, the most recent, and returns its top activity; null
				// comes back when there is no context, manager or task.
				List<RunningTaskInfo> tasks = am.getRunningTasks(1);
				if (tasks != null && tasks.size() > 0) {
					return tasks.get(0).topActivity;
				}
			}
		}
		return null;
	}

	/**
	 * 判断当前应用程序是否处于顶层
	 */
	public static boolean isTopApplication(Context context) {
		String packageName = context.getPackageName();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// This is the same single-task query with no null checks; the result is true only when the
		// top activity's package equals this app's package.
		List<RunningTaskInfo> list = manager.getRunningTasks(1);
		if (list.size() > 0) {
			return packageName.equals(list.get(0).topActivity.getPackageName());
		}
		return false;
	}

	/**
	 * 判断当前应用是否运行在后台
	 */
	public static boolean isAppRunningBackground(Context context) {
		if (context != null) {
			String packageName = context.getPackageName();
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null) {
				List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
				if (processes != null && processes.size() > 0) {

					// Only the process whose name equals the package name, by default the main
					// process, is examined; every other process is skipped.
					for (RunningAppProcessInfo info : processes) {
						// 不是当前运行的进程
						if (!info.processName.equals(packageName)) {
							continue;
						} else if (info.importance != RunningAppProcessInfo.IMPORTANCE_VISIBLE
								&& info.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
							// 既不在前台也不可见
							return true;
						}
					}

					// Reached when the matching process is visible or in the foreground, or when
					// no process carries the package name.
					return false;
				}
			}
		}

		return false;
	}

	/**
	 * 隐藏Activity
	 */
	public static void hideActivity(Activity activity, boolean nonRoot) {
		if (activity != null) {
			// With nonRoot false the task is moved back only if this activity is the root of its
			// task; with true it works from any activity in the task.
			activity.moveTaskToBack(nonRoot);
		}

	}

	/**
	 * 跳转到桌面
	 */
	public static void showDesk(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// NEW_TASK lets this start from a context that is not an activity, and the HOME category
		// makes the MAIN intent resolve to the launcher.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		context.startActivity(intent);
	}

	/**
	 * 获取当前项目的版本号和内部版本号
	 */
	public static String getThisAppVersionNameAndCode(Context context) {
		String versionName = "null";
		int versionCode = 0;
		String packageName = context.getPackageName();
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
			versionName = pinfo.versionName;
			versionCode = pinfo.versionCode;

		} catch (Exception e) {

		}

		// With versionName "1.2" and versionCode 5 this gives "1.2(5)"; if the lookup throws, it
		// gives "null(0)".
		return versionName + "(" + versionCode + ")";
	}

}
