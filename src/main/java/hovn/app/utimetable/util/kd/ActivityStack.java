/*
 * Keeps a process-wide list of live activities behind a lazily created singleton, so they can all
 * be finished at once. Adding and removing are synchronized on the instance. Null and
 * already-listed activities are ignored on add.
 */
package hovn.app.utimetable.util.kd;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈：记录存活的 Activity，用于一次性全部关闭
 */
public class ActivityStack {

    private static ActivityStack mInstance;

    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityStack() {
    }

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized ActivityStack getInstanse() {
        if (mInstance == null) {
            mInstance = new ActivityStack();
        }
        return mInstance;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * 关闭所有 Activity（遍历副本：finish 后 onDestroy 会回调 removeActivity）
     */
    public void finishAll() {
        List<Activity> copy;
        synchronized (this) {
            // The list is copied and emptied under the lock, and finish runs outside it. Removals
            // triggered while finishing therefore find nothing to change, and activities
            // registered after this point stay in the list.
            copy = new ArrayList<>(mActivities);
            mActivities.clear();
        }
        for (Activity activity : copy) {
            // Activities that are already finishing are skipped, so finish is not requested twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
