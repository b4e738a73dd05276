/*
 * Shows the timetable entries for one day of the week, with the day taken from the fragment's
 * arguments. Entries are read from TimeTableItemDao, either for the current week only or for all
 * weeks, depending on the show_curweek_utt preference. refreshList re-queries only when the
 * database file's modification time, the preference, or an empty list shows the cached data may be
 * stale, and then always binds a new adapter. Tapping an entry shows details with modify and
 * delete actions, and a long press starts a multi-select mode for batch deletion. EventBus events,
 * matched by name, can end multi-select mode, force a reload, or refresh only the fragment for
 * today.
 */
package hovn.app.utimetable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import hovn.app.utimetable.adapter.UttLV_TimeTableItemAdapter;
import hovn.app.utimetable.base.BaseFragment;
import hovn.app.utimetable.bean.AppEvent;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.DialogUtil;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**显示`这天的`课表
 *
 */
public class MyFragment extends BaseFragment {
    /**
     * Argument key for the day number that the pager puts in the fragment's Bundle.
     */
    public static final String WHICH_DAY_OF_WEEK_KEY = "XingQiJi";
    private int which_day_of_week = 1;

    private TextView mTextView;
    private ListView mListView;
    /**
     * Null until the first refreshList, which then always queries because a null list counts as
     * stale.
     */
    private List<TimeTableItem> mListData = null;
    TimeTableItemDao dao_tti;

    /**
     * The preference value seen at the last refresh; refreshList compares it with the current
     * value to detect a change of view type.
     */
    private boolean flag_type_is_curweek = false;
    /**
     * Modification time of the database file at the last refresh; a different value on the next
     * refresh means the data may have changed.
     */
    long db_last_modify_time;
    /**
     * Non-null only while an action mode is active; onResume and finishMultiSelectMode check it.
     */
    ActionMode multi_select_mode = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach this fragment for its
        // whole lifetime, including while its view is destroyed.
        EventBus.getDefault().register(this);

        dao_tti = new TimeTableItemDao(gContext);
    }

    private void bindEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TimeTableItem selecetd_item = (TimeTableItem) parent.getItemAtPosition(position);
                showItemInfo(selecetd_item);
            }
        });

        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        mListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.multi_select_mode_menu, menu);
                // Keeps the mode so that finishMultiSelectMode can end it from outside, for
                // example on an EventBus event.
                multi_select_mode = mode;
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_selset_all:
                        for (int i = 0; i < mListData.size(); i++) {
                            mListView.setItemChecked(i, true);
                        }
                        return true;
                    case R.id.action_select_flip:
                        // The snapshot is needed because setItemChecked changes the live array
                        // during the loop; with 3 items and {1} checked, the result is {0,2}.
                        SparseBooleanArray sparseBooleanArray = mListView.getCheckedItemPositions().clone();
                        for (int i = 0, len = mListData.size(); i < len; i++) {
                            boolean state = sparseBooleanArray.get(i, false);
                            mListView.setItemChecked(i, !state);
                        }
                        return true;
                    case R.id.action_delete:
                        new AlertDialog.Builder(gContext)
                                .setTitle(R.string.warn)
                                .setView(DialogUtil.getTypefaceDialogView(gContext, R.string.dlg_msg_str_del_multi_select_item))
                                .setPositiveButton(R.string.dlg_btn_str_confirm_del, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        long[] ids = mListView.getCheckedItemIds();
                                        List<Integer> delItemIds = new ArrayList<>();
                                        for (long id : ids) {
                                            // Adapter ids are longs and the DAO takes Integers, so
                                            // each id is narrowed to int.
                                            delItemIds.add((int) id);
                                        }
                                        deleteItems(delItemIds);
                                        // Finishing the mode calls onDestroyActionMode, which
                                        // reloads the list; deleteItems itself does not refresh.
                                        mode.finish();
                                    }
                                })
                                .setNegativeButton(R.string.dlg_btn_str_think_again, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Unlike the note screen, cancelling the delete also ends
                                        // the selection mode.
                                        mode.finish();
                                    }
                                })
                                .show();
                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                mListView.clearChoices();
                // Cleared before refreshList so that onResume and finishMultiSelectMode see no
                // active mode.
                multi_select_mode = null;
                refreshList();
            }


            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                /**更新界面显示选中的ListItem数目*/
                TextView titleView = new TextView(gContext);
                // Rebuilt on each check change so the title always shows the current checked
                // count.
                titleView.setTextColor(Color.WHITE);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);  // 18sp
                titleView.setText(gContext.getString(R.string.acb_title_multi_choice_mode_num_show, mListView.getCheckedItemCount()));
                mode.setCustomView(titleView);
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_ui, container, false);
        mTextView = (TextView) rootView.findViewById(R.id.tv_section_label);
        mListView = (ListView) rootView.findViewById(R.id.lv_main);  // 唯一一个listview, 根据参数显示这天的课表...

        View emptyView = LayoutInflater.from(gContext).inflate(R.layout.empty_view, null);
        ((ViewGroup) mListView.getParent()).addView(emptyView);
        mListView.setEmptyView(emptyView);

        // Throws if the fragment was created without arguments; MyFragmentPagerAdapter always sets
        // them.
        which_day_of_week = getArguments().getInt(WHICH_DAY_OF_WEEK_KEY);
        gTag += String.valueOf(which_day_of_week);  // 不同的星期,不同的TAG

        mTextView.setText("");
        // The first call always loads data because mListData is still null.
        refreshList();

        bindEvent();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the reload while items are selected so the list is not rebuilt under the active
        // selection.
        if (multi_select_mode == null)
            refreshList();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called by EventBus on the main thread, and events are matched by their exact name string.
     */
    public void onEventMainThread(AppEvent appEvent) {
        if (appEvent.getEventName().equals("取消多选模式")) {
            finishMultiSelectMode();
        } else if (appEvent.getEventName().equals("事件：传统视图类型改变")) {
            LogUtil.dev("事件：传统视图类型改变");
            // Records the current file time and preference, queries directly, then calls
            // refreshList, which finds nothing stale unless the result was empty and only rebinds
            // the adapter.
            refreshDBLastModifyTime();
            refreshFlagViewType();
            refreshListData();
            refreshList();
        }
        else if (appEvent.getEventName().equals("操作：刷新今天的页面")) {
            // Only the page whose day number equals today's reloads, and each other day's page
            // ignores the event.
            if (which_day_of_week == XQ.getIdOfToday()) {
                refreshList();
            }
        }
    }

    /**
     * Safe to call when no mode is active; finish also triggers onDestroyActionMode, which reloads
     * the list.
     */
    public void finishMultiSelectMode() {
        if (multi_select_mode != null) {
            mListView.clearChoices();
            multi_select_mode.finish();
            multi_select_mode = null;
        }
    }

    private void refreshDBLastModifyTime() {
        // Uses the database file's last-modified time as a cheap change marker instead of
        // querying.
        db_last_modify_time = gContext.getDatabasePath("utimetable.db").lastModified();
    }

    private void refreshFlagViewType() {
        flag_type_is_curweek = SPUtil.getValue("show_curweek_utt", false);
    }

    private void refreshListData() {
        // Reads the preference again instead of using flag_type_is_curweek, so the query always
        // follows the current setting.
        if (SPUtil.getValue("show_curweek_utt", false))
            mListData = dao_tti.queryCurZhouKesBy(which_day_of_week);
        else
            mListData = dao_tti.queryAllZhouKesBy(which_day_of_week);
    }

    private void refreshList() {
        // Re-query when any of the three is true, e.g. the file time moved from 1000 to 2000 after
        // a delete, the cached list is null or empty, or the preference now differs from
        // flag_type_is_curweek.
        boolean db_lmt_chaned = db_last_modify_time != (gContext.getDatabasePath("utimetable.db").lastModified());
        boolean listdata_of_0 = (mListData == null || mListData.size() == 0);
        boolean view_flag_changed = (flag_type_is_curweek != SPUtil.getValue("show_curweek_utt", false));
        if (db_lmt_chaned || listdata_of_0 || view_flag_changed) {
            refreshListData();
        }  // 不满足任何一个条件原有数据有效省去查询数据库过程

        // A new adapter is bound even when the cached data is reused.
        UttLV_TimeTableItemAdapter mAdapter = new UttLV_TimeTableItemAdapter(gContext, mListData);
        mListView.setAdapter(mAdapter);

        // Records the current state after binding so the next call can tell whether anything
        // changed.
        refreshDBLastModifyTime();
        refreshFlagViewType();
    }

    private void showItemInfo(final TimeTableItem selecetd_item) {
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.dlg_title_4_utt_item_detail))
                .setView(DialogUtil.getTypefaceDialogView(gContext, selecetd_item.getPopDlgText()))
                .setNegativeButton(R.string.modify, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), AddUttItemActivity2.class);
                        // Passes the ids of the entry and MOD mode, so the edit screen loads these
                        // ids instead of creating a new entry.
                        intent.putIntegerArrayListExtra("KEY_MOD_IDS", selecetd_item.getIds());
                        intent.putExtra("KEY_MODE", AddUttItemBaseActivity.Mode.MOD);
                        startActivity(intent);
                    }
                })
                .setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteItem(selecetd_item);
                    }
                })
                .setPositiveButton(R.string.return_, null)
                .show();
    }

    private void deleteItem(TimeTableItem bean) {
        dao_tti.delete(bean);
        // Reloads at once, and the changed file time makes refreshList query again.
        refreshList();
    }

    private void deleteItems(Collection<Integer> ids) {
        // No refresh here; the action mode's finish reloads the list.
        dao_tti.delete(ids);
        ToastUtil.showShort(gContext, R.string.toast_del_item_success);
    }
}
