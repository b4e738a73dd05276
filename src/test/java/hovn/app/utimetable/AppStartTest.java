/*
 * Starts the app the way a home-screen launcher does. The package's single MAIN/LAUNCHER activity
 * is resolved and started, the main looper runs for two seconds, and the activity it then starts
 * is returned. A fresh install reaches FirstRunActivity; with first_run false, it reaches
 * MainActivity with seven tabs.
 */
package hovn.app.utimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;

import java.util.List;

import hovn.app.utimetable.util.kd.SPUtil;

/** 启动：从桌面启动器的入口开始 */
public class AppStartTest extends AppTestBase {

    private Activity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(launcher, 0);
        // Finding no launcher entry, or more than one, fails here.
        assertEquals(1, found.size());
        Class<? extends Activity> clazz = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity splash = start(clazz, new Intent(launcher).setClassName(app(), clazz.getName()));
        // startNext returns null if nothing was started within these two seconds.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        return startNext(splash);
    }

    @Test
    public void freshInstallReachesFirstRun() throws Exception {
        assertTrue(launch() instanceof FirstRunActivity);
    }

    @Test
    public void afterFirstRunReachesListViewWithSevenTabs() throws Exception {
        SPUtil.put("first_run", false);
        Activity main = launch();
        assertTrue(main instanceof MainActivity);
        assertEquals(7, main.getActionBar().getTabCount());
    }
}
