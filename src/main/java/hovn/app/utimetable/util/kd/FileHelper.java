/*
 * Keeps a shared instance, built by init from an application context, that resolves files under
 * the app's cache directory. init also logs, through reflection, the paths returned by
 * Environment's getters and by the context's parameterless getters. getDefault returns null until
 * init has run, and each later init replaces the instance.
 */
package hovn.app.utimetable.util.kd;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 文件处理类
 */
public class FileHelper {

	private final static String TAG = FileHelper.class.getSimpleName();

	private Context mContext;

	/**
	 * These are the standard public directory names whose external paths are logged after the
	 * reflective pass.
	 */
	private final static String[] types = { Environment.DIRECTORY_ALARMS, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_MOVIES,
			Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_PODCASTS, Environment.DIRECTORY_RINGTONES, };

	private static FileHelper mInstance;

	public static void init(Context applicationContext) {
		mInstance = new FileHelper(applicationContext);
		mInstance.getEnvFileInfo();
		mInstance.getAppFileInfo();
	}

	public static FileHelper getDefault() {
		return mInstance;
	}

	public FileHelper(Context context) {
		mContext = context;
	}

	/**
	 * 获取环境路径
	 */
	public void getEnvFileInfo() {
		Class<Environment> env = Environment.class;
		Method[] ms = env.getMethods();
		for (Method m : ms) {
			int modifiers = m.getModifiers();
			// Only methods whose modifiers are exactly public and static pass, so a getter with
			// any extra modifier, such as final, is skipped.
			if ((modifiers == (Modifier.STATIC | Modifier.PUBLIC))
					// 名字以get开头
					&& (m.getName().startsWith("get"))
					// 返回值是String类型 或 File类型
					&& ((m.getGenericReturnType() == String.class) || (m.getGenericReturnType() == File.class))
					// 无参数
					&& (m.getParameterTypes().length == 0)) {

				try {
					// The receiver is ignored for a static method; a failure is logged and the
					// loop continues.
					Object invoke = m.invoke(mContext);
					LogUtil.info(TAG, m.getName() + " : " + invoke);
				} catch (Exception e) {
					LogUtil.error(TAG, e.toString());
				}
			}
		}

		for (String type : types) {
			LogUtil.info(TAG, type + " : " + Environment.getExternalStoragePublicDirectory(type));
		}

	}

	/**
	 * 获取App路径
	 */
	public void getAppFileInfo() {

		Class<? extends Context> c = mContext.getClass();
		Method[] ms = c.getMethods();
		for (int i = 0; i < ms.length; i++) {
			// Logs every public method signature, inherited ones included, before any filtering.
			LogUtil.info(TAG, ms[i] + "==========");
		}
		for (Method m : ms) {
			// Requires exactly public, so static or final getters of the context are left out;
			// each match is called on mContext and its result is logged.
			if ((m.getModifiers() == Modifier.PUBLIC)
					// 名字以get开头
					&& (m.getName().startsWith("get"))
					// 返回值是String类型 或 File类型
					&& ((m.getGenericReturnType() == String.class) || (m.getGenericReturnType() == File.class))
					// 无参数
					&& (m.getParameterTypes().length == 0)) {

				try {
					Object invoke = m.invoke(mContext);
					LogUtil.info(TAG, m.getName() + " : " + invoke);
				} catch (Exception e) {
					LogUtil.error(TAG, e.toString());
				}
			}
		}

	}

	public boolean isSdcardMount() {
		// True only for the read-write mounted state; read-only media count as not mounted.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取应用缓存目录
	 */
	public File getProjectDir() {
		if (isSdcardMount()) {
			return mContext.getExternalCacheDir();
		} else {
			return mContext.getCacheDir();
		}
	}

	/**
	 * 获取当前应用的目录下的文件
	 */
	public File getStorageFile(String path) {
		// The path is resolved under the chosen cache directory, so "img/a.png" becomes
		// cache/img/a.png; no file or directory is created.
		return new File(getProjectDir(), path);
	}
}
