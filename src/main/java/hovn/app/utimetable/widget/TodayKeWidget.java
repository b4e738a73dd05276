/*
 * Home-screen widget provider that lists today's lessons. Each build sets a dated title with the
 * week of term and the weekday, an update time, an empty-day notice and the background. It then
 * binds a collection list to TodayKeWidgetService and calls notifyAppWidgetViewDataChanged so the
 * service reloads its rows. The layout holds two list views, one with dividers and one without,
 * and the divider setting picks which one is shown, bound, given the click template and notified.
 * Row taps come back to onReceive as LIST_VIEW_ACTION broadcasts carrying the item id, which is
 * looked up and shown in a toast.
 */
package hovn.app.utimetable.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import hovn.app.utimetable.MainActivity;
import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** 
 * 小部件2：今日课表
 */
public class TodayKeWidget extends AppWidgetProvider
{

    /** Debug标签 */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * 每次更新时触发，更新间隔为android:updatePeriodMillis，最小设定为1800000 毫秒(30分钟)。
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        buildAllAppWidgetUI(context, appWidgetManager, appWidgetIds);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * 建立所有小部件的UI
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
        // 使用RemoteViews新建一个widget
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_todayke_layout);

        // 由SP控制使用带分割线或不带分割线的列表
        boolean show_divider = SPUtil.getValue("widget2_show_divider", true);
        // Exactly one of the two lists is visible. The same show_divider value later chooses the
        // adapter, the click template and the notify target, so all three address the visible
        // list.
        if (show_divider)
        {
            views.setViewVisibility(R.id.lsv_jrkb0, View.GONE);
            views.setViewVisibility(R.id.lsv_jrkb1, View.VISIBLE);
            views.setViewVisibility(R.id.ll_line1, View.VISIBLE);
        }
        else
        {
            views.setViewVisibility(R.id.lsv_jrkb0, View.VISIBLE);
            views.setViewVisibility(R.id.lsv_jrkb1, View.GONE);
            views.setViewVisibility(R.id.ll_line1, View.GONE);
        }

        // 标题信息
        String s = WDTUtil.getCurrentTimeInString(new SimpleDateFormat("yyyy年M月d日"))
                + "（第" + WDTUtil.getCurDjzOfTerm() + "周 星期" + XQ.getName1ByCalendar(Calendar.getInstance()) + "）";
        views.setTextViewText(R.id.tv_title, s);
        views.setTextViewText(R.id.tv_info1, "更新时间：" + WDTUtil.getCurrentTimeInString(new SimpleDateFormat("HH:mm:ss")));
        // 记录本次更新时间
        LogUtil.debug(TAG, awID + " updated: " + WDTUtil.getCurrentTimeInString(new SimpleDateFormat("HH:mm:ss")));

        // Weekday id of the current date. getTodayKes is called with the same arguments as in
        // TodayKeWidgetService, so the empty notice agrees with the rows the list shows.
        int day_id = XQ.getIdByCalendar(Calendar.getInstance());

        // 今日无课时显示提示
        if (Tools.getTodayKes(context, true, day_id).size() == 0)
        {
            views.setInt(R.id.tv_empty, "setVisibility", View.VISIBLE);
            views.setTextViewText(R.id.tv_empty, "今天无课，真是太棒了！");
        }
        else
        {
            views.setTextViewText(R.id.tv_empty, "");
            views.setInt(R.id.tv_empty, "setVisibility", View.GONE);
        }

        // 设置背景：获取色值及alpha透明度
        int bg_color = SPUtil.getValue("widget2_bg_argb", Color.WHITE);
        // Same scheme as the next-lesson widget: the stored ARGB value tints the background image,
        // and its alpha byte becomes the image opacity.
        views.setInt(R.id.widget_bg_img, "setColorFilter", bg_color);
        views.setInt(R.id.widget_bg_img, "setImageAlpha", Color.alpha(bg_color));

        // 设置点击项目：控件id	事件名称	广播接收器
        refreshThisByView(context, views, R.id.tv_title);
        // Tapping the container opens MainActivity, while tapping the title alone sends
        // REFRESH_WIDGET2.
        launchAppByView(context, views, R.id.rl_container);

        // 设置数据适配器：由TodayKeWidgetService提供列表项
        views.setRemoteAdapter(show_divider ?
                R.id.lsv_jrkb1 : R.id.lsv_jrkb0, new Intent(context, TodayKeWidgetService.class));

        // 设置列表项单击时发出的广播
        Intent itt = new Intent();
        // This is the action onReceive matches when a row is tapped; the row's own fill-in intent
        // supplies the item id extra.
        itt.setAction("hovn.app.utimetable.LIST_VIEW_ACTION");//处理点击事件
        itt.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, awID);
        // The explicit component routes the row broadcasts only to this provider class.
        itt.setComponent(new ComponentName(context, this.getClass()));// 设置intent的组件，唯一

        // 列表项的fill-in intent会合并到此模板中，再传给onReceive
        views.setPendingIntentTemplate(show_divider ?
                R.id.lsv_jrkb1 : R.id.lsv_jrkb0
                , PendingIntent.getBroadcast(context, 0, itt, PendingIntent.FLAG_UPDATE_CURRENT));

        // 通知列表更新
        awManager.notifyAppWidgetViewDataChanged(awID, show_divider ?
                R.id.lsv_jrkb1 : R.id.lsv_jrkb0);

        // 更新widget
        awManager.updateAppWidget(awID, views);

        return views;
    }

    /**
     * 点击监听事件：刷新本小部件
     */
    private void refreshThisByView(Context context, RemoteViews views, int vid)
    {
        // 点击小部件，更新小部件
        Intent itt = new Intent().setAction("hovn.app.utimetable.REFRESH_WIDGET2");
        itt.setComponent(new ComponentName(context, this.getClass()));
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, itt, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(vid, pending);
    }

    /**
     * 点击监听事件：启动定义行为app
     */
    private void launchAppByView(Context context, RemoteViews views, int vid)
    {
        Intent itt = new Intent();
        itt.setComponent(new ComponentName(context, MainActivity.class));
        itt.setAction("android.intent.action.MAIN");
        itt.addCategory("android.intent.category.LAUNCHER");
        itt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pi = PendingIntent.getActivity(context, 0, itt, 0);
        views.setOnClickPendingIntent(vid, pi);
    }

    /**
     * 接收广播信息，并进行处理
     * @brief 最后一定调用super.onReceive(con, int);
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        // 初始化变量
        ComponentName componentName;
        AppWidgetManager awManager = AppWidgetManager.getInstance(context);
        // The component is used to fetch the ids of all placed instances of this provider, since a
        // refresh broadcast carries none.
        componentName = new ComponentName(context, TodayKeWidget.class);

        // 广播动作判断：
        if (intent.getAction().equals("hovn.app.utimetable.REFRESH_WIDGET")
                || intent.getAction().equals("hovn.app.utimetable.REFRESH_WIDGET2"))
        {
            // 刷新所有插件
            buildAllAppWidgetUI(context, awManager, awManager.getAppWidgetIds(componentName));
            // Shown after every instance has been rebuilt, for either the generic REFRESH_WIDGET
            // action or this widget's REFRESH_WIDGET2.
            ToastUtil.showDevelop(context, "[插件2]的信息已更新完成！");
        }
        else if (action.equals("hovn.app.utimetable.LIST_VIEW_ACTION"))
        {
            // 发出点击的小部件id
            int widget_id = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            // Item id written by the row's fill-in intent in TodayKeWidgetService; it reads as 0
            // when the extra is absent.
            int id = intent.getIntExtra("hovn.app.utimetable.LIST_VIEW_EXTRA", 0);
            
            // Only a positive id is looked up, so a tap without an item id does nothing beyond the
            // super call.
            if (id > 0)
            {// 通过id查询条目
                TimeTableItem utt_item = new TimeTableItemDao(context).query(id);
                
                if (utt_item == null)
                { // 未发现该条目，提示刷新
                    // A row can still show an item that is no longer in the database if the data
                    // changed after the last list build; tapping the title rebuilds the list.
                    ToastUtil.showShortByCustomView(context,"查无数据，点击标题进行刷新", null, null);
                }
                else
                { // 用自定义Toast显示带课程颜色的文本
                    // The toast text comes from the item and is drawn in its course color.
                    ToastUtil.showShortByCustomView(context, utt_item.getShowTextForWidget(), null, utt_item.getCourse().getColor());
                }
                
            }
        }

        // super方法
        super.onReceive(context, intent);
    }

}
