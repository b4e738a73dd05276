/*
 * Supplies the rows of the today list in TodayKeWidget. The system calls onGetViewFactory for the
 * bound list. The returned factory loads today's lessons through Tools.getTodayKes in onCreate,
 * and again in onDataSetChanged, which runs after the widget calls notifyAppWidgetViewDataChanged.
 * getViewAt builds one RemoteViews row per lesson, coloring the course name and teacher with the
 * course color and the place, time and icons with a state color. Each row carries a fill-in intent
 * holding the item id, which merges with the widget's click template.
 */
package hovn.app.utimetable.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.UIUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 小部件2的控制类，即数据适配器
 */
public class TodayKeWidgetService extends RemoteViewsService
{

    public static final String TAG = "TodayKeWidgetService";

    /**
     * 返回ListRemoteViewFactory实例（实现RemoteViewsFactory接口）
     * @brief 此方法是类的入口
     */
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        // A new factory is made for each call; the intent is passed along, but the factory does
        // not read it.
        return new ListRemoteViewsFactory(this, intent);
    }

    /**
     * 适配器类，用于接收集合类数据，转换成RemoteViews（此机制同ListView）
     */
    private class ListRemoteViewsFactory implements RemoteViewsFactory
    {
        /**
         * Today's lessons in list order. The position in getViewAt, getCount and getItemId indexes
         * this list, so onCreate must load it before any of them run.
         */
        private List<TimeTableItem> mListData;// 存放条目集合
        private Context mContext;

        public ListRemoteViewsFactory(Context context, Intent intent)
        {
            mContext = context;
        }

        @Override
        public void onCreate()
        {
            // 初始化加载今日课程数据
            mListData = Tools.getTodayKes(mContext, true, XQ.getIdByCalendar(Calendar.getInstance()));
        }

        /**
         * @brief 通过数据集合将view信息填入RemoteViews，通过fill-in intent来完成点击响应
         * @param position 数组下标
         */
        @Override
        public RemoteViews getViewAt(int position)
        {
            RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.widget_todayke_item_layout);
            views.setTextViewText(R.id.tv_course, mListData.get(position).getCourse().getName());
            views.setTextViewText(R.id.tv_building_and_num, mListData.get(position).getAddress());
            views.setTextViewText(R.id.tv_teacher_name, mListData.get(position).getCourse().getTeacher());
            views.setTextViewText(R.id.tv_lesson_time, mListData.get(position).getKeTimeString());
            views.setTextViewText(R.id.tv_lesson_jie, "" + mListData.get(position).getKeTime().getId());
            views.setTextViewText(R.id.tv_lesson_jie2, "" + mListData.get(position).getKeTime().getId());
            views.setInt(R.id.tv_course, "setTextColor", mListData.get(position).getCourse().getColor());
            views.setInt(R.id.tv_teacher_name, "setTextColor", mListData.get(position).getCourse().getColor());

            // 地点、时间和图标使用课程状态颜色
            int color = Tools.getCourseStateColor(TodayKeWidgetService.this, mListData.get(position).getUttStatus());
            // Place, time and both icon variants take the color from Tools.getCourseStateColor for
            // the item's status, while the course name and teacher keep the course color.
            views.setInt(R.id.tv_building_and_num, "setTextColor", color);
            views.setInt(R.id.tv_lesson_time, "setTextColor", color);
            views.setInt(R.id.iv_course_book, "setImageAlpha", 0x88);
            views.setInt(R.id.iv_course_book, "setColorFilter", color);
            views.setInt(R.id.iv_course_book2, "setImageAlpha", 0x88);
            views.setInt(R.id.iv_course_book2, "setColorFilter", color);

            // 需要SP控制部分属性
            if (SPUtil.getValue("widget2_lite_show", false))
            { // 精简模式
                views.setViewVisibility(R.id.tv_teacher_name, View.GONE);
                views.setViewVisibility(R.id.tv_lesson_time, View.GONE);
                // Lite mode hides the teacher and time and lowers the row's minimum height from
                // 40dp to 20dp, converted to pixels for the current display density.
                views.setInt(R.id.rl1, "setMinimumHeight", UIUtil.dp2px(mContext, 20.0F));
            }
            else
            { // 默认
                views.setViewVisibility(R.id.tv_teacher_name, View.VISIBLE);
                views.setViewVisibility(R.id.tv_lesson_time, View.VISIBLE);
                views.setInt(R.id.rl1, "setMinimumHeight", UIUtil.dp2px(mContext, 40.0F));
            }
            // There are two icon blocks, one per mode. With icons on, only the block for the
            // current mode is shown; with icons off, both are hidden.
            if (SPUtil.getValue("widget2_show_icon", true))
            { // 显示图标
                if (SPUtil.getValue("widget2_lite_show", false))
                { // 精简模式下的实现
                    views.setViewVisibility(R.id.rl_left, View.GONE);
                    views.setViewVisibility(R.id.rl_left2, View.VISIBLE);
                }
                else
                { // 默认模式下的实现
                    views.setViewVisibility(R.id.rl_left, View.VISIBLE);
                    views.setViewVisibility(R.id.rl_left2, View.GONE);
                }
            }
            else
            { // 不显示图标
                views.setViewVisibility(R.id.rl_left, View.GONE);
                views.setViewVisibility(R.id.rl_left2, View.GONE);
            }

            // fill-in intent，填入条目id，与小部件的PendingIntent模板合并
            Intent fillInIntent = new Intent();
            // TodayKeWidget.onReceive reads the item id back under this key after the system
            // merges this intent into the LIST_VIEW_ACTION template.
            fillInIntent.putExtra("hovn.app.utimetable.LIST_VIEW_EXTRA", mListData.get(position).getId());// key-value
            // The whole row container takes the click, so a tap anywhere on the row sends the
            // broadcast.
            views.setOnClickFillInIntent(R.id.LinearLayout1, fillInIntent);

            return views;
        }

        /**
         * 返回条目总数
         */
        @Override
        public int getCount()
        {
            return mListData.size();
        }

        /**
         * 返回position对应条目的id
         */
        @Override
        public long getItemId(int position)
        {
            if (mListData == null && getCount() == 0)
            {
                return -1;
            }
            // Returns the item's database id rather than its position, so with stable ids the host
            // can keep a row's view across reloads while the item stays the same.
            return mListData.get(position).getId();
        }

        /**
         * 设置加载视图，默认即可，返回null
         */
        @Override
        public RemoteViews getLoadingView()
        {
            // Returning null makes the host use its default loading view while rows are built.
            return null;
        }

        /**
         * 窗口Item类型，只有一种
         */
        @Override
        public int getViewTypeCount()
        {
            // Every row uses the same item layout.
            return 1;
        }

        /**
         * 如果返回true，其getItemId则对view进行缓存
         */
        @Override
        public boolean hasStableIds()
        {
            return true;
        }

        /**
         * 更新操作，交由系统回调，重新加载今日课程数据
         */
        @Override
        public void onDataSetChanged()
        {
            // The weekday is computed again on each reload, so a list kept past midnight shows the
            // new day's lessons after the next refresh.
            mListData = Tools.getTodayKes(mContext, true, XQ.getIdByCalendar(Calendar.getInstance()));
        }

        /**
         * 结束
         */
        @Override
        public void onDestroy()
        {
            mListData.clear();
        }
    }

}
