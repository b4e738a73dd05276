/*
 * Every public method funnels into log. log prints to logcat when the level passes
 * BuildConfig.LOG_LEVEL, then always hands the entry to writeFile, which applies its own level and
 * size limit read from preferences. dev and devHaoshi use a DEV level below VERBOSE that prints
 * only in debug builds or when LOG_LEVEL is VERBOSE or lower. Both stages swallow every Throwable,
 * so logging from a catch block can never raise a second error.
 */
package hovn.app.utimetable.util.kd;

import android.util.Log;

import hovn.app.utimetable.App;
import hovn.app.utimetable.BuildConfig;
import hovn.app.utimetable.util.AppFinal;
import hovn.app.utimetable.util.DirHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具类
 * logcat 级别取 BuildConfig.LOG_LEVEL；日志文件（DirHelper.app_file_log）级别取设置 record_log_level，
 * 大小上限取设置 logfile_size（KB）。任何情况下都不抛异常。
 */
public class LogUtil {

    private LogUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    private static final String TAG = AppFinal.APP_STANDARD_NAME;

    /**
     * dev / devHaoshi: developer traces, below VERBOSE
     */
    private static final int DEV = 1;

    /**
     * Serializes file writes across threads, so the size check and the write for one entry happen
     * together and entries do not interleave.
     */
    private static final Object mLock = new Object();

    public static void verbose(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null);
    }

    public static void debug(String msg) {
        log(Log.DEBUG, TAG, msg, null);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void error(String msg) {
        log(Log.ERROR, TAG, msg, null);
    }

    public static void error(Throwable tr) {
        // A null throwable gives a null message, which log turns into the text "null" with no
        // stack trace.
        log(Log.ERROR, TAG, tr == null ? null : tr.toString(), tr);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, Throwable tr) {
        log(Log.ERROR, tag, tr == null ? null : tr.toString(), tr);
    }

    /**
     * 开发调试输出，参数以 ", " 连接
     */
    public static void dev(Object... objs) {
        if (!isDevOn()) return;
        StringBuilder sb = new StringBuilder();
        // A null varargs array logs an empty message, and null elements print as "null".
        if (objs != null) {
            for (int i = 0; i < objs.length; i++) {
                if (i > 0) sb.append(", ");
                sb.append(String.valueOf(objs[i]));
            }
        }
        log(DEV, TAG, sb.toString(), null);
    }

    /**
     * 耗时：依次输出相邻时间戳的差值及总耗时，如 "2周GV2耗时: 5ms, 12ms, 30ms, total 47ms"
     */
    public static void devHaoshi(String tag, long... times) {
        if (!isDevOn()) return;
        StringBuilder sb = new StringBuilder(String.valueOf(tag)).append(":");
        // With fewer than two timestamps only "tag:" is logged. For {100, 103, 110} the result is
        // "tag: 3ms, 7ms, total 10ms".
        if (times != null && times.length > 1) {
            for (int i = 1; i < times.length; i++) {
                sb.append(i > 1 ? ", " : " ").append(times[i] - times[i - 1]).append("ms");
            }
            sb.append(", total ").append(times[times.length - 1] - times[0]).append("ms");
        }
        log(DEV, TAG, sb.toString(), null);
    }

    private static boolean isDevOn() {
        // DEV traces are enabled in debug builds, or when the logcat threshold is VERBOSE or
        // lower.
        return BuildConfig.DEBUG || BuildConfig.LOG_LEVEL <= Log.VERBOSE;
    }

    private static void log(int level, String tag, String msg, Throwable tr) {
        try {
            String t = String.valueOf(tag);
            String m = String.valueOf(msg);
            // DEV (1) is below every logcat priority, so it passes only through isDevOn. Its
            // priority is then raised to VERBOSE, because Log.println needs a real priority.
            if (level >= BuildConfig.LOG_LEVEL || (level == DEV && isDevOn())) {
                int priority = level < Log.VERBOSE ? Log.VERBOSE : level;
                Log.println(priority, t, tr == null ? m : m + '\n' + Log.getStackTraceString(tr));
            }
            // The file write happens whatever the logcat decision was.
            writeFile(level, t, m, tr);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Indexed by level. Log priorities VERBOSE (2) to ASSERT (7) map to V, D, I, W, E, A, while
     * DEV (1) and 0 map to '?'.
     */
    private static final String LEVELS = "??VDIWEA";

    /**
     * 写日志文件：同步写（崩溃时进程随后即被杀死），级别 >= record_log_level，超过 logfile_size KB 则清空重写
     */
    private static void writeFile(int level, String tag, String msg, Throwable tr) {
        try {
            // DirHelper 的静态初始化需要 App 已创建
            if (App.getInstance() == null) return;
            // SPUtil 按默认值的类型转换（logfile_size 存为字符串）
            int fileLevel = SPUtil.getValue(AppFinal.PREF_KEY_record_log_level, AppFinal.PREF_KEY_record_log_level_def);
            // DEV entries reach the file only when record_log_level is 1 or lower.
            if (level < fileLevel) return;
            long maxKb = SPUtil.getValue(AppFinal.PREF_KEY_logfile_size, Integer.valueOf(AppFinal.PREF_KEY_logfile_size_def));

            StringBuilder sb = new StringBuilder();
            // Each line is timestamp, level letter, '/', tag, ": ", message. A throwable adds its
            // stack trace on the following lines.
            sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date()))
                    .append(' ').append(level < LEVELS.length() ? LEVELS.charAt(level) : '?')
                    .append('/').append(tag).append(": ").append(msg).append('\n');
            if (tr != null) {
                sb.append(Log.getStackTraceString(tr)).append('\n');
            }

            synchronized (mLock) {
                File file = new File(DirHelper.app_file_log);
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) dir.mkdirs();
                // Appends while the current length plus this entry fits the limit; otherwise the
                // file is truncated and restarts with this entry. With logfile_size 100 the limit
                // is 102400, so a 102350-long file plus a 60-char entry is overwritten. The entry
                // is measured in chars, not encoded bytes.
                boolean append = file.length() + sb.length() <= maxKb * 1024;
                Writer w = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
                try {
                    w.write(sb.toString());
                } finally {
                    w.close();
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
