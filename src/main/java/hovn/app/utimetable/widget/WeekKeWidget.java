/*
 * A home-screen widget provider that shows the current term week's timetable as a grid. For each
 * instance it builds one RemoteViews. It picks the 7-column or 5-column course grid and weekday
 * header from the widget3_show_weekend setting, and binds them to WeekKeWidgetService (course
 * cells) and WeekKeWidgetService_xq (weekday headers). Tapping the title sends a refresh
 * broadcast, which onReceive turns into a rebuild of every instance. Tapping a course cell sends
 * COLLECTION_VIEW_ACTION with the cell's item id, which onReceive looks up and shows as a toast.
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

import hovn.app.utimetable.MainActivity_GV2;
import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WeekKeWidget extends AppWidgetProvider {
    private final String TAG = getClass().getSimpleName();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        buildAllAppWidgetUI(context, appWidgetManager, appWidgetIds);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    private void buildAllAppWidgetUI(Context cxt, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id is rebuilt on its own; an empty array updates nothing.
        for (int appWidgetId : appWidgetIds) {
            buildOneAppWidgetUI(cxt, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Builds the full view tree for one instance, pushes it with updateAppWidget and returns it;
     * the callers here ignore the returned value.
     */
    private RemoteViews buildOneAppWidgetUI(Context cxt, AppWidgetManager appWidgetManager, int appWidgetId) {
        //更新widget的内容：适用于Widget在初始化或更新的时候
        RemoteViews remoteViews = new RemoteViews(cxt.getPackageName(), R.layout.widget_weekke_layout);

        //处理有无周六周日的
        boolean hasSatSun=SPUtil.getValue("widget3_show_weekend",true);
        // The layout holds a 7-column and a 5-column version of both the course grid and the
        // weekday header, and exactly one of each pair is left visible. Every later call that
        // targets a grid uses the same hasSatSun choice, so the adapter, click template and data
        // notification all reach the visible one.
        if (hasSatSun){
            remoteViews.setViewVisibility(R.id.grv_jzkb7, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.grv_jzkb5, View.GONE);
            remoteViews.setViewVisibility(R.id.grv_jzkb_xqend7, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.grv_jzkb_xqend5, View.GONE);
        }else {
            remoteViews.setViewVisibility(R.id.grv_jzkb7, View.GONE);
            remoteViews.setViewVisibility(R.id.grv_jzkb5, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.grv_jzkb_xqend7, View.GONE);
            remoteViews.setViewVisibility(R.id.grv_jzkb_xqend5, View.VISIBLE);
        }

        //设置桌面头显示的内容
        remoteViews.setTextViewText(R.id.tv_title, WDTUtil.getCurrentTimeInString(
                new SimpleDateFormat("yyyy年M月d日"))
                + "（第" + WDTUtil.getCurDjzOfTerm() + "周"
                + " 星期" + XQ.getName1ByCalendar(Calendar.getInstance()) + "）");
        remoteViews.setTextViewText(R.id.tv_info1, "更新时间：" + WDTUtil.getCurrentTimeInString(new SimpleDateFormat("HH:mm:ss")));
        LogUtil.debug(TAG, appWidgetId + " updated: " + WDTUtil.getCurrentTimeInString(new SimpleDateFormat("HH:mm:ss")));
        TimeTableItemDao gltDao = new TimeTableItemDao(cxt);
        // Asks the DAO whether the current week has any course, passing null for the other two
        // arguments; the answer decides between showing the grid and showing the empty-week
        // message.
        boolean hasKC = gltDao.hasKe(WDTUtil.getCurDjzOfTerm(), null, null);
        gltDao = null;
        if (!hasKC) {
            // Both grids are hidden here, overriding the visibility set above, so only tv_empty
            // shows.
            remoteViews.setInt(R.id.grv_jzkb7, "setVisibility", View.GONE);
            remoteViews.setInt(R.id.grv_jzkb5, "setVisibility", View.GONE);
            remoteViews.setInt(R.id.tv_empty, "setVisibility", View.VISIBLE);
            remoteViews.setTextViewText(R.id.tv_empty, "这周无课，真是太棒了！");
        } else {
            // Only the grid that matches the weekend setting is shown again; the other stays GONE
            // from the branch above.
            remoteViews.setInt(hasSatSun?R.id.grv_jzkb7:R.id.grv_jzkb5, "setVisibility", View.VISIBLE);
            remoteViews.setInt(R.id.tv_empty, "setVisibility", View.GONE);
        }
    
        //按照保存的颜色刷背景
        int r = SPUtil.getValue("widget3_bg_argb", Color.WHITE);
        // The saved colour supplies both tint and transparency: its RGB tints the background image
        // and its alpha byte becomes the image alpha. For example, 0x80FFFFFF gives a white tint
        // at alpha 128, and the default Color.WHITE is fully opaque.
        remoteViews.setInt(R.id.widget_bg_img, "setColorFilter", r);
        remoteViews.setInt(R.id.widget_bg_img, "setImageAlpha", Color.alpha(r));
    
        //设置PendingIntent，以后发送该intent会触发Broadcast
        refreshThisByView(cxt, remoteViews, R.id.tv_title);
    
        //设置点击widget某个区域widget切换的页面,即启用另一个Acticity
        launchAppByView(cxt, remoteViews, R.id.rl_container);
    
        //设置服务
        remoteViews.setRemoteAdapter(hasSatSun?R.id.grv_jzkb7:R.id.grv_jzkb5, new Intent(cxt, WeekKeWidgetService.class));
        // Each grid's factory reads the same weekend setting, so its column count matches the grid
        // chosen here.
        remoteViews.setRemoteAdapter(hasSatSun?R.id.grv_jzkb_xqend7:R.id.grv_jzkb_xqend5, new Intent(cxt, WeekKeWidgetService_xq.class));
        
        // Set pending intent
        Intent toastIntent = new Intent();
        // Grid cells get one shared broadcast template instead of a PendingIntent each. Every
        // cell's fill-in intent adds its COLLECTION_VIEW_EXTRA id to this template, and onReceive
        // handles the merged intent.
        toastIntent.setAction("hovn.app.utimetable.COLLECTION_VIEW_ACTION");
        toastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        ComponentName listViewWidget = new ComponentName(cxt, this.getClass());
        // An explicit component sends the broadcast straight to this provider class.
        toastIntent.setComponent(listViewWidget);

        PendingIntent toastPendingIntent = PendingIntent.getBroadcast(cxt, 0,
                toastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setPendingIntentTemplate(hasSatSun?R.id.grv_jzkb7:R.id.grv_jzkb5, toastPendingIntent);

        // The notifications make each grid's factory run onDataSetChanged and reload, so a rebuild
        // refreshes the cell contents as well as the frame around them.
        appWidgetManager.notifyAppWidgetViewDataChanged(
                appWidgetId, hasSatSun?R.id.grv_jzkb7:R.id.grv_jzkb5);
        appWidgetManager.notifyAppWidgetViewDataChanged(
                appWidgetId, hasSatSun?R.id.grv_jzkb_xqend7:R.id.grv_jzkb_xqend5);

        //更新widget上的数据
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        return remoteViews;
    }

    /**
     * Wires viewId to an explicit REFRESH_WIDGET3 broadcast to this provider; onReceive answers it
     * by rebuilding all instances.
     */
    private void refreshThisByView(Context context, RemoteViews remoteViews, int viewId) {
        Intent refreshAppIntent = new Intent().setAction("hovn.app.utimetable.REFRESH_WIDGET3");
        ComponentName componentName = new ComponentName(context, getClass());
        refreshAppIntent.setComponent(componentName);
        PendingIntent refreshAppPendingIntent =
                PendingIntent.getBroadcast(context, 0, refreshAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(viewId, refreshAppPendingIntent);
    }

    private void launchAppByView(Context context, RemoteViews remoteViews, int viewId) {
        Intent switchIntent = new Intent();
        switchIntent.setComponent(new ComponentName(context, MainActivity_GV2.class));
        switchIntent.setAction(Intent.ACTION_MAIN);
        switchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is needed to start an activity from a widget, which has no activity context of
        // its own.
        switchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent switchPendingIntent = PendingIntent.getActivity(context, 0, switchIntent, 0);
        remoteViews.setOnClickPendingIntent(viewId, switchPendingIntent);
    }

    //接收到各种广播都会执行这个方法
    @Override
    public void onReceive(Context context, Intent intent) {
        String intentActionName = intent.getAction();
        AppWidgetManager appWi = AppWidgetManager.getInstance(context);
        ComponentName _this = new ComponentName(context, WeekKeWidget.class);

        // Both the general REFRESH_WIDGET and this widget's REFRESH_WIDGET3 rebuild every instance
        // of this provider, found through getAppWidgetIds.
        if (intent.getAction().equals("hovn.app.utimetable.REFRESH_WIDGET") ||
                intent.getAction().equals("hovn.app.utimetable.REFRESH_WIDGET3")) {
            buildAllAppWidgetUI(context, appWi, appWi.getAppWidgetIds(_this));
            ToastUtil.showDevelop(context, "[插件3]的信息已更新完成！");
        } else if (intentActionName.equals("hovn.app.utimetable.COLLECTION_VIEW_ACTION")) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            int collectionId = intent.getIntExtra("hovn.app.utimetable.COLLECTION_VIEW_EXTRA", 0);
            // A tap with no collection extra gets the default 0 and is ignored here, as is any id
            // of 0 or below.
            if (collectionId > 0) {
                TimeTableItemDao gltDao = new TimeTableItemDao(context);
                TimeTableItem ttItem = gltDao.query(collectionId);
                gltDao = null;
                // A null result means no stored item has this id, so the toast asks the user to
                // tap the title to refresh.
                if (ttItem == null) {
                    ToastUtil.showShortByCustomView(context, "查无数据，点击标题进行刷新", null, null);
                } else {
                    ToastUtil.showShortByCustomView(context, ttItem.getShowTextForWidget(),
                            null, ttItem.getCourse().getColor());
                }
            }
        }
        // Every intent is passed on, so the base class still routes standard widget broadcasts
        // such as APPWIDGET_UPDATE to onUpdate.
        super.onReceive(context, intent);
    }
}
