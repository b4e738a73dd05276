/*
 * Home-screen widget provider that shows the next lesson of today. Each build asks
 * Tools.getNextKeOfNow for the lesson after the current time and writes its name, teacher, place,
 * start time and period number into a RemoteViews layout, or an empty-day notice when there is
 * none. It then applies the background and visibility settings read through SPUtil. The periodic
 * onUpdate and a refresh broadcast both lead to buildAllAppWidgetUI, which rebuilds each instance
 * id in turn. Tapping the book icon sends the refresh broadcast back to this provider, and tapping
 * the container opens SplashActivity.
 */
package hovn.app.utimetable.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import hovn.app.utimetable.R;
import hovn.app.utimetable.SplashActivity;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 小部件1的实现代码：下一节课
 */
public class NextKeWidget extends AppWidgetProvider
{
    private final String TAG = this.getClass().getSimpleName();

    /**
     * 在创建第一个widget时触发
     * @param context .
     */
    @Override
    public void onEnabled(Context context)
    {
        LogUtil.debug(TAG, "onEnabled");
        // super方法无实质内容
        super.onEnabled(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        LogUtil.debug(TAG, "onDeleted");
        super.onDeleted(context, appWidgetIds);
    }

    /**
     * 在删除所有widget(同一种类)时触发
     * @param context .
     */
    @Override
    public void onDisabled(Context context)
    {
        LogUtil.debug(TAG, "onDisabled");
        super.onDisabled(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions)
    {
        LogUtil.debug(TAG, "onAppWidgetOptionsChanged");
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds)
    {
        LogUtil.debug(TAG, "onRestored");
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    /**
     * 每次更新时触发，更新间隔为android:updatePeriodMillis，最小设定为1800000 毫秒(30分钟)。
     * @param context 上下文
     * @param appWidgetManager AppWidgetManager
     * @param appWidgetIds 其ids，每个实例一个
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // Every id the system passes gets its views rebuilt, and updateAppWidget pushes them
        // inside the build step.
        buildAllAppWidgetUI(context, appWidgetManager, appWidgetIds);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * 更新所有该用户创建的该类型插件条目
     */
    private void buildAllAppWidgetUI(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        int length = appWidgetIds.length;
        for (int i = 0; i < length; i++)
        {
            buildOneAppWidgetUI(context, appWidgetManager, appWidgetIds[i]);
        }
    }

    /**
     * 建立/重建一个该类小部件UI
     */
    private RemoteViews buildOneAppWidgetUI(Context context, AppWidgetManager awManager, int awID)
    {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_nextke_layout);
        // Fallback color for the texts and the book icon, kept only when there is no next lesson;
        // otherwise the course's own color replaces it.
        int course_color = 0x6600FF00;

        // 获得下个要上的课的信息，没有则为null
        TimeTableItem next_ke = Tools.getNextKeOfNow(context, Calendar.getInstance());

        String course_name = "";
        String course_teacher_name = "";
        String course_address = "";
        String course_time = "";
        String empty_info = "";
        // The period cell shows this star when there is no next lesson and the period id as text
        // otherwise, so the cell is never blank.
        String jie = "★";
        if (next_ke == null)
        { // 无下一节课（后面没有/后面没课）。给出提示
            empty_info = "今日后续无课";
        }
        else
        { // 有下一节课，显示其信息
            course_name = next_ke.getCourse().getName();
            course_teacher_name = next_ke.getCourse().getTeacher();
            course_address = next_ke.getAddress();
            course_time = next_ke.getKeTime().getStartTime() + "开始";
            jie = next_ke.getKeTime().getId() + "";
            course_color = next_ke.getCourse().getColor();
        }
        // 设置信息到widget上
        views.setTextViewText(R.id.tv_course, course_name);
        views.setTextViewText(R.id.tv_teacher_name, course_teacher_name);
        views.setTextViewText(R.id.tv_building_and_num, course_address);
        views.setTextViewText(R.id.tv_lesson_time, course_time);
        views.setTextViewText(R.id.tv_lesson_jie, jie);
        // With a lesson, the empty notice is set to an empty string; without one, the lesson
        // fields are empty. Only one of the two groups shows text.
        views.setTextViewText(R.id.tv_empty, empty_info);

        // 需要SP控制部分属性
        views.setViewVisibility(R.id.rl_left
                , SPUtil.getValue("widget1_show_icon", true) ? View.VISIBLE : View.GONE);

        // 记录本次更新时间
        LogUtil.debug(TAG, awID + " updated: " + WDTUtil.getCurrentTimeInString(new SimpleDateFormat("HH:mm:ss")));

        // 设置背景：获取色值及alpha透明度
        int bg_color = SPUtil.getValue("widget1_bg_argb", Color.WHITE);
        // The stored ARGB value both tints the background image and sets its opacity. For example,
        // a stored 0x80FFFFFF tints white and gives setImageAlpha 0x80, which is 128 of 255. The
        // default Color.WHITE has alpha 0xFF and gives an opaque background.
        views.setInt(R.id.widget_bg_img, "setColorFilter", bg_color);
        views.setInt(R.id.widget_bg_img, "setImageAlpha", Color.alpha(bg_color));

        // 设置颜色
        views.setInt(R.id.tv_course, "setTextColor", course_color);
        views.setInt(R.id.tv_teacher_name, "setTextColor", course_color);
        views.setInt(R.id.tv_building_and_num, "setTextColor", course_color);
        views.setInt(R.id.tv_lesson_time, "setTextColor", course_color);
        views.setInt(R.id.iv_course_book, "setColorFilter", course_color);
        // The icon's opacity is fixed at 0x88, that is 136 of 255, independent of the background
        // setting.
        views.setInt(R.id.iv_course_book, "setImageAlpha", 0x88);

        // 设置事件：控件id	事件名称	广播接收器
        refreshThisByView(context, views, R.id.iv_course_book);
        launchAppByView(context, views, R.id.rl_container);

        // 更新widget
        awManager.updateAppWidget(awID, views);

        return views;
    }

    /**
     * 点击监听事件：刷新本小部件
     * 注意setOnClickPendingIntent和RemoteViews的使用方法，创建一个receiver并监听刷新事件
     */
    private void refreshThisByView(Context context, RemoteViews views, int vid)
    {
        // 点击小部件，更新小部件
        Intent itt = new Intent().setAction("hovn.app.utimetable.REFRESH_WIDGET1");
        // The explicit component sends the broadcast only to this provider class, where onReceive
        // matches the REFRESH_WIDGET1 action.
        itt.setComponent(new ComponentName(context, this.getClass()));
        // Request code 0 with FLAG_UPDATE_CURRENT means every instance shares one PendingIntent
        // for this action, and each rebuild updates it in place rather than creating a new one.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, itt, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(vid, pending);
    }

    /**
     * 点击监听事件：启动定义行为app
     * 注意setOnClickPendingIntent和RemoteViews的使用方法,启动一个activity
     */
    private void launchAppByView(Context context, RemoteViews views, int vid)
    {
        Intent itt = new Intent();
        itt.setComponent(new ComponentName(context, SplashActivity.class));
        itt.setAction("android.intent.action.MAIN");
        itt.addCategory("android.intent.category.LAUNCHER");
        // NEW_TASK is needed because the widget host starts the activity from outside any task of
        // this app; together with MAIN and LAUNCHER, the tap acts like a launcher icon tap.
        itt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pi = PendingIntent.getActivity(context, 0, itt, 0);
        views.setOnClickPendingIntent(vid, pi);
    }

    /**
     * 接收广播信息，并进行处理
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        // 初始化变量
        ComponentName componentName;
        AppWidgetManager awManager = AppWidgetManager.getInstance(context);
        componentName = new ComponentName(context, NextKeWidget.class);

        // 广播动作判断：
        if (intent.getAction().equals("hovn.app.utimetable.REFRESH_WIDGET")
                || intent.getAction().equals("hovn.app.utimetable.REFRESH_WIDGET1"))
        {
            // The broadcast carries no widget ids, so the ids of all placed instances are fetched
            // from the manager and each one is rebuilt. Both the generic REFRESH_WIDGET action and
            // this widget's own REFRESH_WIDGET1 action lead here.
            buildAllAppWidgetUI(context, awManager, awManager.getAppWidgetIds(componentName));
            ToastUtil.showDevelop(context, "[插件1]的信息已更新完成！");
        }

        // super.onReceive lets AppWidgetProvider dispatch the standard widget broadcasts to
        // onUpdate, onDeleted, onEnabled and the other callbacks above, so it runs for every
        // action, matched or not.
        super.onReceive(context, intent);
    }

}
