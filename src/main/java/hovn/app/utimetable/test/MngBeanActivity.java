/*
 * Provides a reusable list screen for beans of type T stored through a BeanDao. onCreate loads all
 * stored beans into mListData and shows them with the subclass adapter. Tapping a row opens the
 * subclass edit dialog, and the add menu item opens the same dialog with a blank bean. A long
 * press enters a multi-select action mode whose checked positions feed select all, invert and
 * batch delete. Subclasses save through addOrUpdateItem or mDao, and refreshList reloads the
 * shared list in place.
 */
package hovn.app.utimetable.test;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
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

import hovn.app.utimetable.R;
import hovn.app.utimetable.adapter.AppItemAdapter;
import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.bean.Bean;
import hovn.app.utimetable.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Subclass contract: getEmptyBean is called in onCreate and its runtime class types the DAO, and
 * getAppItemAdapter is called only after mListData is loaded, so an adapter may be built over that
 * list.
 */
@SuppressWarnings("rawtypes")
public abstract class MngBeanActivity<T extends Bean> extends BaseActivity {

    ListView mListView;
    AppItemAdapter<T> mAdapter;
    BeanDao<T> mDao;
    List<T> mListData;

    /**
     * isAdd is true with a fresh getEmptyBean result from the add menu item, and false with the
     * tapped row's bean from a row click.
     */
    protected abstract void showDialog(boolean isAdd, T beanItem);

    protected abstract void deleteItem(T beanItem);

    protected abstract T getEmptyBean();

    public abstract AppItemAdapter<T> getAppItemAdapter();

    /**
     * Receives the positions checked in multi-select mode; forceDeleteByCheck is false from the
     * safe-delete button and true from force delete. The list is refreshed afterwards by
     * onDestroyActionMode, so implementations need not refresh.
     */
    protected abstract void deleteItemsByPositions(HashSet<Integer> positions, boolean forceDeleteByCheck);

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mng_bean);
        mListView = (ListView) $(R.id.lsv_show);

        // setEmptyView only toggles visibility, so the inflated view is first added to the
        // ListView's parent; it then shows whenever the adapter is empty.
        View emptyview = LayoutInflater.from(gContext).inflate(R.layout.empty_view, null);
        ((ViewGroup) mListView.getParent()).addView(emptyview);
        mListView.setEmptyView(emptyview);

        // T is erased at run time, so the DAO's class comes from a sample bean's getClass.
        mDao = new BeanDao<T>(this, (Class<T>) getEmptyBean().getClass());
        mListData = mDao.findAllData();

        mAdapter = getAppItemAdapter();
        mListView.setAdapter(mAdapter);

        bindEvent();
    }

    private void bindEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            T clickedItem = null;


            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickedItem = (T) parent.getItemAtPosition(position);
                showDialog(false, clickedItem);
            }
        });

        // In this mode a long press starts an action mode, and while it is active taps toggle
        // checks instead of reaching the item click listener.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        mListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                onCreateActionMode_CBH(mode, menu);
                mode.getMenuInflater().inflate(R.menu.multi_select_mode_menu, menu);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clearing the checks and the position set makes the next action mode start empty;
                // refreshList then reloads from the DAO so deletions made before mode.finish()
                // appear.
                mListView.clearChoices();
                multi_select_item_position.clear();
                refreshList();
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                TextView tv = new TextView(gContext);
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv.setText(getString(R.string.acb_title_multi_choice_mode_num_show,
                                mListView.getCheckedItemCount()));
                mode.setCustomView(tv);

                // Keeps the set in step with the checks; being a HashSet, repeated adds or removes
                // of one position change nothing.
                if (checked)
                    multi_select_item_position.add(position);
                else
                    multi_select_item_position.remove(position);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }


            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // A subclass hook that returns true takes the click and skips the built-in cases.
                if (onActionItemClicked_CBH(mode, item))
                    return true;

                switch (item.getItemId()) {
                case R.id.action_selset_all:
                    // Each setItemChecked call fires onItemCheckedStateChanged, which is what
                    // fills multi_select_item_position.
                    for (int i = 0; i < mListData.size(); i++)
                        mListView.setItemChecked(i, true);
                    return true;
                case R.id.action_select_flip:
                    // Copies the set first, because each setItemChecked below fires
                    // onItemCheckedStateChanged and changes the set mid-loop. With three rows and
                    // {1} checked, the loop checks 0 and 2 and unchecks 1.
                    List<Integer> lst = new ArrayList<Integer>(multi_select_item_position);
                    for (int i = 0; i < mListData.size(); i++)
                        mListView.setItemChecked(i, !lst.contains(i));
                    return true;
                case R.id.action_delete:
                    // Safe delete passes false and force delete passes true; both then finish the
                    // mode, which triggers onDestroyActionMode and its refresh. Cancel only closes
                    // the dialog and keeps the selection.
                    new AlertDialog.Builder(gContext)
                                    .setTitle(R.string.warn)
                                    .setView(
                                                    DialogUtil.getTypefaceDialogView(
                                                                    gContext,
                                                                    R.string.dlg_msg_del_multi_select_item))
                                    .setPositiveButton(R.string.safe_delete,
                                                    new AlertDialog.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                            deleteItemsByPositions(
                                                                            multi_select_item_position,
                                                                            false);
                                                            mode.finish();
                                                        }
                                                    })
                                    .setNegativeButton(R.string.force_delete,
                                                    new AlertDialog.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                            deleteItemsByPositions(
                                                                            multi_select_item_position,
                                                                            true);
                                                            mode.finish();
                                                        }
                                                    })
                                    .setNeutralButton(R.string.cancel, null).show();
                    return true;
                default:
                    return false;
                }
            }
        });
    }

    private HashSet<Integer> multi_select_item_position = new HashSet<>();

    /**
     * Default no-op hooks for subclasses: this one can extend the action mode menu, and
     * onActionItemClicked_CBH can claim a menu click by returning true.
     */
    protected void onCreateActionMode_CBH(ActionMode mode, Menu menu) {
    }

    protected boolean onActionItemClicked_CBH(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.mng_bean, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_add_bean_item:
            showDialog(true, getEmptyBean());
            break;
        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void addItem(T item) {
        mDao.add(item);
        refreshList();
        mListView.setSelection((mAdapter.getCount() - 1));
    }

    private void updateItem(T item) {
        mDao.update(item);
        refreshList();
    }

    /**
     * Used by subclass dialogs: one DAO call stores a new bean or updates an existing one, then
     * the list reloads to show it.
     */
    void addOrUpdateItem(T item) {
        mDao.addOrUpdate(item);
        refreshList();
    }

    /**
     * Clears and refills the existing list instead of assigning a new one, because the adapter
     * holds that same list object; notifyDataSetChanged then redraws the rows.
     */
    void refreshList() {
        mListData.clear();
        mListData.addAll(mDao.findAllData());
        mAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unused")
    private void initOrRefreshList() {
        if (mListData == null) {
            mListData = mDao.findAllData();
            mAdapter = getAppItemAdapter();
            mListView.setAdapter(mAdapter);
        } else {
            mListData.clear();
            mListData.addAll(mDao.findAllData());
        }

        mAdapter.notifyDataSetChanged();
    }

}
