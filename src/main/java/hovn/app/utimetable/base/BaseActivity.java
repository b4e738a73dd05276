/*
 * Shared base for activities. Before the framework creates the activity, it applies the app theme
 * and the recent-task look. It registers the activity with ActivityStack in onCreate and removes
 * it in onDestroy, installs the crash handler and logs every lifecycle callback under the
 * subclass's simple name. It handles the home, test and common menu items and offers helpers that
 * start another activity, with or without a Bundle, and optionally finish this one. A typed
 * findViewById shortcut is also provided.
 */
package hovn.app.utimetable.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import hovn.app.utimetable.R;
import hovn.app.utimetable.util.CrashHandler;
import hovn.app.utimetable.util.ThemeUtil;
import hovn.app.utimetable.util.kd.ActivityStack;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

/**
 * 所有的activity都必须继承该类
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * The tag comes from the runtime class, so each subclass logs under its own name.
     */
    public String gTag = this.getClass().getSimpleName();
    /**
     * The activity itself, used as the Context for the Intents built by the jump helpers.
     */
    public Context gContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 在开始父类的OnCreate方法前设置主题
        ThemeUtil.setAppThemeForActivity(this);
        // 同样在开始OnCreate前修改在任务列表中显示的图标和名称
        ThemeUtil.setRecentTaskViewForActivity(this);

        super.onCreate(savedInstanceState);

        //actionbar显示返回顶级的按钮
        getActionBar().setDisplayHomeAsUpEnabled(true);

        //注册本Activity
        ActivityStack.getInstanse().addActivity(this);

        // 设置未捕获异常处理
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance().init(this));

        // getActionBar() must return an action bar from the applied theme for the call above to
        // succeed. The crash handler is set again on each activity creation, each time through
        // CrashHandler.getInstance().init(this).
        LogUtil.verbose(gTag, "onCreate() call");
    }

    @Override
    protected void onStart() {
        super.onStart();

        LogUtil.verbose(gTag, "onStart() call");
    }

    @Override
    protected void onResume() {
        super.onResume();

        LogUtil.verbose(gTag, "onResume() call");
    }

    @Override
    protected void onPause() {
        super.onPause();

        LogUtil.verbose(gTag, "onPause() call");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.verbose(gTag, "onStop() call");
    }

    @Override
    protected void onDestroy() {
        // 从活动栈中移除本Activity
        ActivityStack.getInstanse().removeActivity(this);

        // Removal from ActivityStack happens before super.onDestroy(), so the stack drops this
        // activity before the framework finishes tearing it down.
        super.onDestroy();
        LogUtil.verbose(gTag, "onDestroy() call");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtil.error(gTag, " onLowMemory() call");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes this activity instead of navigating up. The test item calls
        // testMenuAction, which subclasses override. Any other id falls through to the framework.
        switch (item.getItemId()) {
            case android.R.id.home:
//			应用程序图标点击
                finish();
                return true;

            case R.id.action_test:
                testMenuAction();
                return true;

            case R.id.action_common:
                ToastUtil.showShort(this, "全局的公共菜单项，可用来处理共有的操作（比如跳转到帮助界面）！");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // 不加载菜单资源
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu show even though no menu resource is inflated here; any
        // items must come from subclasses that override this.
        return true;
    }

    /**
     * 直接覆盖即可实现
     */
    public void testMenuAction()
    {
        // Default reply when a subclass has not overridden the test action.
        ToastUtil.showShort(this, "提示：此活动未实现测试菜单动作！");
    }

    //**********************************************以下是基础功能*****************************************************

    /**
     * 跳转到指定的Activity，不结束
     *
     * @param TargetActitivity 目标Activity字节码
     */
    public void jumpActivity(Class<?> TargetActitivity) {
        // gContext is this activity, so the Intent explicitly targets the given class.
        Intent intent = new Intent(gContext, TargetActitivity);
        startActivity(intent);
    }

    /**
     * 跳转到指定的Activity，并结束当前Activity
     *
     * @param TargetActitivity 目标Activity字节码
     */
    public void jumpAndFinishActivity(Class<?> TargetActitivity) {
        Intent intent = new Intent(gContext, TargetActitivity);
        startActivity(intent);
        // finish() after startActivity lets the new activity open while this one leaves the back
        // stack.
        finish();
    }

    /**
     * 往指定的目标跳转，不结束
     *
     * @param TargetActitivity 目标Activity字节码
     * @param bundle           传递给目标Activity的Bundle对象
     */
    public void jumpActivity(Class<?> TargetActitivity, Bundle bundle) {
        Intent intent = new Intent(gContext, TargetActitivity);
        // The bundle's extras are copied into the Intent before the activity is started.
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 往指定的目标跳转，并结束当前Activity
     *
     * @param TargetActitivity 目标Activity字节码
     * @param bundle           传递给目标Activity的Bundle对象
     */
    public void jumpAndFinishActivity(Class<?> TargetActitivity, Bundle bundle) {
        Intent intent = new Intent(gContext, TargetActitivity);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * 查找在布局中声明的控件
     *
     * @param res_id 控件的资源id
     * @return 泛型即为控件的类型
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int res_id) {
        // The cast is unchecked: requesting the wrong view type fails with ClassCastException at
        // the assignment, and an id not in the layout gives null.
        return (T) findViewById(res_id);
    }
}
