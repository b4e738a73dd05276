/*
 * Supplies the weekday header cells above the course grid. The factory builds one XQ per visible
 * day of the current term week, 5 or 7 depending on the weekend setting, and renders each as a
 * labelled cell, with today's cell tinted green. It reloads when created and on each data-change
 * notification from the provider, and attaches each day's id as a click fill-in extra.
 */
package hovn.app.utimetable.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import hovn.app.utimetable.R;
import hovn.app.utimetable.util.ColorUtil;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class WeekKeWidgetService_xq extends RemoteViewsService {
    public static final String TAG = "WeekKeWidgetService";

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new GridRemoteViewsFactory(this, intent);
    }

    private class GridRemoteViewsFactory implements RemoteViewsFactory {
        private Context mContext;
        private List<XQ> mListData;

        public GridRemoteViewsFactory(Context context, Intent intent) {
            mContext = context;
        }

        private void refreshDatas() {
            ArrayList<XQ> xqList = new ArrayList<>();
            boolean hasSatSun = SPUtil.getValue("widget3_show_weekend", true);
            int datas = hasSatSun ? 7 : 5;
            int djzIndex = WDTUtil.getCurDjzOfTerm();
            // When the weekend is shown and isWeekBegin_1() is false, days come from XQ.ids_7;
            // otherwise the first datas entries of XQ.ids are used, so 5 columns always read
            // ids[0] to ids[4].
            for (int i = 0; i < datas; i++) {
                xqList.add(new XQ(hasSatSun && !WDTUtil.isWeekBegin_1() ? XQ.ids_7[i] : XQ.ids[i], djzIndex));
            }
            // A new list replaces the old one rather than being merged into it.
            mListData = xqList;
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
            RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_weekke_xqitem_layout);

            XQ xq = mListData.get(position);

            String xqText = xq.getName1();
            int bgColorInt = 0x66FFFFFF;
            // Today's cell uses 0x6600FF00 instead of the 0x66FFFFFF default. Both have alpha 0x66
            // (102), so at ratio 100 the image alpha is 102 and at ratio 50 it is 51.
            if (xq.isToday()) {
                bgColorInt = 0x6600FF00;//绿色
            }

            remoteViews.setInt(R.id.iv_item_bg, "setColorFilter", ColorUtil.changeColorAlpha(255, bgColorInt));
            remoteViews.setInt(R.id.iv_item_bg, "setImageAlpha",
                    Color.alpha(bgColorInt) * SPUtil.getValue("widget3_itembg_ratio", 100) / 100);
            remoteViews.setTextViewText(R.id.tv_xq, xqText);
            // Label text stays white whatever the cell colour is.
            remoteViews.setInt(R.id.tv_xq, "setTextColor", Color.WHITE);

            Intent intent = new Intent();
            // Each day's XQ id goes out under the same extra key that course cells use.
            intent.putExtra("hovn.app.utimetable.COLLECTION_VIEW_EXTRA", mListData.get(position).getId());
            remoteViews.setOnClickFillInIntent(R.id.iv_item_bg, intent);
            return remoteViews;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public long getItemId(int position) {
            return mListData.get(position).getId();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onDestroy() {
            mListData.clear();
        }
    }
}
