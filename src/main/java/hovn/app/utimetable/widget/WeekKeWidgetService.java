/*
 * Supplies the course cells of the widget's timetable grid. The factory loads the current week's
 * items for 5 or 7 days when it is created and again whenever the provider notifies a data change.
 * It then renders each item as a coloured cell with the course name and an optional address. Each
 * cell carries its item id as a fill-in extra, which the provider's click template turns into a
 * COLLECTION_VIEW_ACTION broadcast.
 */
package hovn.app.utimetable.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.util.ColorUtil;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.kd.SPUtil;

import java.util.List;

public class WeekKeWidgetService extends RemoteViewsService {
    public static final String TAG = "WeekKeWidgetService";

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each request gets a new factory; the intent is passed along but not read.
        return new GridRemoteViewsFactory(this, intent);
    }

    private class GridRemoteViewsFactory implements RemoteViewsFactory {
        private Context mContext;
        private List<TimeTableItem> mListData;

        public GridRemoteViewsFactory(Context context, Intent intent) {
            mContext = context;
        }

        // 按设置的格子高度选用对应的布局
        private int getUsedRemoteViewsID(Context context) {
            // Picks the cell layout by the stored height. For example, a height of 50 gives
            // widget_weekke_item_layout_50dp, and getIdentifier returns 0 if no layout has that
            // name.
            String itemHeightName = "widget_weekke_item_layout_"
                    + SPUtil.getValue("widget3_item_height", 50) + "dp";
            return context.getResources().getIdentifier(itemHeightName,
                    "layout", "hovn.app.utimetable");
        }

        /**
         * Reads the weekend setting and the current week again on every call, so a changed setting
         * takes effect on the next data-change notification.
         */
        private void refreshDatas() {
            boolean hasSatSun = SPUtil.getValue("widget3_show_weekend", true);
            if (hasSatSun) {
                mListData = Tools.getGV1_KB_DATA(mContext, WDTUtil.getCurDjzOfTerm(), 7);
            } else {
                mListData = Tools.getGV1_KB_DATA(mContext, WDTUtil.getCurDjzOfTerm(), 5);
            }
        }

        @Override
        public void onCreate() {
            refreshDatas();
        }

        @Override
        public void onDataSetChanged() {
            refreshDatas();
        }

        @Override
        public RemoteViews getLoadingView() {
            //return null，lets default loading view appear
            return null;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(),
                    getUsedRemoteViewsID(mContext));

            TimeTableItem ttItem = mListData.get(position);
            Course course = ttItem.getCourse();

            // A cell with no course keeps empty text and a translucent white background
            // (0x66ffffff).
            String courseName = "";
            String address = "";
            int bgColor = 0x66ffffff;
            if (course != null) {
                courseName = ttItem.getCourse().getName();
                address = ttItem.getAddress();
                bgColor = ttItem.getCourse().getColor();
            }

            // The tint is applied at full alpha, and transparency is set separately: the image
            // alpha is the colour's alpha scaled by widget3_itembg_ratio percent. For example,
            // alpha 0x66 (102) at ratio 50 gives 51, using integer division.
            remoteViews.setInt(R.id.iv_item_bg, "setColorFilter", ColorUtil.changeColorAlpha(255, bgColor));
            remoteViews.setInt(R.id.iv_item_bg, "setImageAlpha",
                    Color.alpha(bgColor) * SPUtil.getValue("widget3_itembg_ratio", 100) / 100);
            remoteViews.setTextViewText(R.id.tv_course, courseName);
            remoteViews.setTextViewText(R.id.tv_address, address);

            boolean ifShowAddress = SPUtil.getValue("widget3_show_skdd", true);
            if (ifShowAddress) {
                remoteViews.setViewVisibility(R.id.tv_address, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.tv_address, View.GONE);
            }

            // Next, set a fill-intent, which will be used to fill in the pending intent template
            // that is set on the collection view in WeekKeWidget.
            Intent fillInIntent = new Intent();
            // The item's id becomes the click extra; the provider only looks up ids above 0.
            fillInIntent.putExtra("hovn.app.utimetable.COLLECTION_VIEW_EXTRA", mListData.get(position).getId());
            remoteViews.setOnClickFillInIntent(R.id.iv_item_bg, fillInIntent);
            return remoteViews;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getCount() {
            // A list that is still null before the first load counts as zero cells.
            return mListData == null ? 0 : mListData.size();
        }

        @Override
        public long getItemId(int position) {
            // With no data, -1 is returned instead of reading the list.
            if (getCount() == 0) {
                return -1;
            }
            return mListData.get(position).getId();
        }

        @Override
        public boolean hasStableIds() {
            // Declared stable because each row's id is its item's own id, as getItemId returns.
            return true;
        }

        @Override
        public void onDestroy() {
            mListData.clear();
        }
    }
}
