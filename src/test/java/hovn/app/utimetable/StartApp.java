/*
 * Launches the app under Robolectric the way a home launcher would. It asks the package manager
 * for this package's MAIN/LAUNCHER activity and starts it. It then lets the main looper run for
 * three seconds, prints the class and title, saves a screenshot, and follows whatever activity
 * that screen started next. The loop ends when a screen starts nothing, or after ten screens.
 * Native graphics mode lets the decor view be drawn into a real bitmap.
 */
package hovn.app.utimetable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * 启动应用（不在默认测试中运行）：mvn test -Dtest=StartApp
 * 像桌面启动器一样打开清单里的启动活动，再依次打开它启动的每个活动，直到某个活动等待输入；
 * 打印到达的界面，并把每个界面的截图存到 target/ 下。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Restricting the intent to this package keeps the query to the app's own launcher
        // activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // found.get(0) needs at least one launcher activity in the manifest; an empty result
        // throws IndexOutOfBoundsException.
        Intent next = new Intent(launcher).setClassName(RuntimeEnvironment.getApplication(),
                found.get(0).activityInfo.name);
        int n = 0;
        // The cap of ten stops two activities that keep starting each other from looping forever.
        while (next != null && n < 10) {
            // asSubclass throws ClassCastException if the started component is not an Activity.
            Class<? extends Activity> clazz = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() drives the activity through create, start, resume and visible, so its views
            // are laid out before the screenshot.
            Activity activity = Robolectric.buildActivity(clazz, next).setup().get();
            // Idling for 3 s runs delayed posts, which is how a timed screen gets to start its
            // successor.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            n++;
            System.out.println("界面 " + n + ": " + clazz.getName() + " 标题: " + activity.getTitle());
            save(activity, new File("target", "start-" + n + "-" + clazz.getSimpleName() + ".png"));
            // null once the screen has started nothing, which ends the loop.
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so an unmeasured window is printed but not
        // saved.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  截图: " + file.getPath());
    }
}
