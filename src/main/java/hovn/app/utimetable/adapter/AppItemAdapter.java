/*
 * Base list adapter for AppItem values that holds a replaceable list and filters it by typed text.
 * Subclasses supply getView and read mDatas directly. The first filter pass copies mDatas into
 * mOriginalValues and every later pass searches that copy until refreshAllData drops it.
 * publishResults then puts the matches into mDatas, so the full list is kept while the rows show
 * only matches. Row ids come from AppItem.getId and are declared stable.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import hovn.app.utimetable.bean.AppItem;
import hovn.app.utimetable.util.PinyinUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 特有方法为重置（替换）方法
 *
 * @param <T>
 */
public abstract class AppItemAdapter<T extends AppItem> extends BaseAdapter implements Filterable {
    Context mContext;
    List<T> mDatas;

    public AppItemAdapter(Context mContext, List<T> datas) {
        super();
        this.mContext = mContext;
        this.mDatas = datas;
    }

    /**
     * Swaps the list reference and redraws. mOriginalValues is dropped, so the next filter
     * copies the new list.
     */
    public void refreshAllData(List<T> datas) {
        this.mDatas = datas;
        mOriginalValues = null;
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int i) {
        return mDatas.get(i);
    }


    @Override
    public long getItemId(int i) {
        return mDatas.get(i).getId();
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new MyFilter();
        }
        return mFilter;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    MyFilter mFilter;
    /**
     * Set on the first filter pass, and cleared by refreshAllData.
     */
    private ArrayList<T> mOriginalValues;  // Used to store the original data values
    private final Object mLock = new Object();

    class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();

            // Filter runs performFiltering on a worker thread, so the copies are taken under
            // mLock.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(mDatas);
                }
            }

            if (constraint == null || constraint.length() == 0) {
                ArrayList<T> list;
                synchronized (mLock) {
                    list = new ArrayList<>(mOriginalValues);
                }
                result.values = list;
                result.count = list.size();
            } else {
                String normalizedText = constraint.toString().toLowerCase();
                ArrayList<T> list;
                synchronized (mLock) {
                    list = new ArrayList<>(mOriginalValues);
                }
                int count = list.size();
                ArrayList<T> matchList = new ArrayList<>();

                // An item is added once if any of three tests passes. Its lowercased toString may
                // start with the text, the first-letter pinyin of that name may contain the
                // lowercased text, or one of its space-separated words may start with the
                // text. For example, the text "ma" matches "Advanced Math" on its second word.
                for (int i = 0; i < count; i++) {
                    T item = list.get(i);
                    String itemName = item.toString().toLowerCase();
                    if (itemName.startsWith(normalizedText)) {
                        matchList.add(item);
                        continue;
                    }
                    if (PinyinUtil.toFirstPinyin(itemName).toLowerCase().contains(normalizedText)) {
                        matchList.add(item);
                        continue;
                    }
                    String[] nameWords = itemName.split(" ");
                    for (String word : nameWords) {
                        if (word.startsWith(normalizedText)) {
                            matchList.add(item);
                            break;
                        }
                    }
                }
                result.values = matchList;
                result.count = matchList.size();
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. After this, getCount and getView see only the matches, and an
            // empty result invalidates the list instead of refreshing it.
            mDatas = (List<T>)results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
