/*
 * Shared Robolectric base for the app tests. start() builds an activity through a controller,
 * records the controller, runs setup and drains the main looper, and startNext turns the intent
 * the previous activity launched into a real activity the same way. Before each test the last
 * update check is stamped as now. After each test, the recorded activities are torn down newest
 * first and the static state is reset by reflection.
 */
package hovn.app.utimetable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import hovn.app.utimetable.db.DBHelper;
import hovn.app.utimetable.util.ThemeUtil;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

/**
 * 测试基类：启动活动，并在每个测试后清理应用的静态状态
 * （数据库单例、主题缓存、Toast、活动、全局异常处理器），使下一个测试从新安装开始。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Filled by start() in launch order and emptied by resetAppState.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    protected App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    protected <T extends Activity> T start(Class<T> clazz) {
        return start(clazz, new Intent(app(), clazz));
    }

    protected <T extends Activity> T start(Class<T> clazz, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(clazz, intent);
        controllers.add(controller);
        controller.setup();
        idle();
        return controller.get();
    }

    /** 用新的 Intent 启动被启动的下一个活动 */
    protected Activity startNext(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call moves on
        // to the next launch; null means nothing was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Class<? extends Activity> clazz = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return start(clazz, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 主界面启动时的自动检查更新会连更新服务器：默认当作刚检查过（AboutJobTest 自己设定） */
    @Before
    public void noUpdateCheckAtStart() {
        SPUtil.put("last_check_update_time", System.currentTimeMillis());
    }

    @After
    public void resetAppState() throws Exception {
        // Newest activity first; one that has already finished throws and is skipped.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // 已经结束的活动
            }
        }
        controllers.clear();
        // The private static instance is closed and then set to null, so the next test does not
        // reuse this test's helper.
        Field instance = DBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        DBHelper helper = (DBHelper) instance.get(null);
        if (helper != null) {
            helper.close();
        }
        instance.set(null, null);
        ThemeUtil.destroyAppTheme();
        Field toast = ToastUtil.class.getDeclaredField("mToast");
        toast.setAccessible(true);
        toast.set(null, null);
        // Clears the default uncaught-exception handler so one set during a test does not carry
        // into the next.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}
