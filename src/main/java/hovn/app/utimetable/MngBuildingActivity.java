/*
 * Shows every stored Building in a list and lets the user add, rename and delete them through
 * dialogs and a long-press multi-select action mode. The adapter is built once over mListData, and
 * later reloads refill that same list object from BuildingDao before notifying the adapter.
 * Deleting a building also goes through TimeTableItemDao: a single delete asks for confirmation
 * when timetable items still point at the building, and a multi-select delete either skips such
 * buildings or removes their items as well.
 */
package hovn.app.utimetable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hovn.app.utimetable.adapter.BuildingListAdapter;
import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.BuildingDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.DialogUtil;
import hovn.app.utimetable.util.ZHTool;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class MngBuildingActivity extends BaseActivity {

    private ListView mListView;
    private BuildingDao mDao;
    /**
     * Shared with mAdapter, so reloads must clear and refill this instance rather than assign a
     * new list, or the adapter would keep showing the old rows.
     */
    private List<Building> mListData;
    private BuildingListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mng_building);

        mListView = (ListView) $(R.id.lsv_show);

        // setEmptyView only toggles the empty view's visibility, so the inflated view is first
        // added to the ListView's parent to give it a place in the layout.
        View emptyView = LayoutInflater.from(gContext).inflate(R.layout.empty_view, null);
        ((ViewGroup) mListView.getParent()).addView(emptyView);
        mListView.setEmptyView(emptyView);

        mDao = new BuildingDao(this);
        // The same list object is handed to the adapter, which is what lets refreshList update the
        // screen by changing only this list.
        mListData = mDao.findAllData();
        mAdapter = new BuildingListAdapter(this, mListData);
        mListView.setAdapter(mAdapter);

        bindEvent();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void bindEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            Building clickedItem = null;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickedItem = (Building) parent.getItemAtPosition(position);
                // Opens the edit dialog on the adapter's own Building object, so a successful
                // rename changes that instance before it is saved.
                showDialog(false, clickedItem);
            }
        });
        // In this mode a long press starts the action mode below, while a plain tap outside it
        // still reaches the item click listener.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        mListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                MenuInflater inflater = actionMode.getMenuInflater();
                inflater.inflate(R.menu.multi_select_mode_menu, menu);
                return true;
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode actionMode, int i, long l, boolean b) {
                // A new title view is built on every check change, so the count always matches
                // getCheckedItemCount; with three rows checked, the string is formatted with 3.
                TextView tv = new TextView(gContext);
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                tv.setText(getString(R.string.acb_title_multi_choice_mode_num_show, mListView.getCheckedItemCount()));
                actionMode.setCustomView(tv);
            }

            @Override
            public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_select_flip:
                        // Reads from a snapshot of the checked positions so each row's original
                        // state is used while setItemChecked rewrites the live array; with rows 0
                        // and 2 of four checked, the result is rows 1 and 3.
                        SparseBooleanArray sparseBooleanArray = mListView.getCheckedItemPositions().clone();
                        for (int i = 0; i < mListData.size(); i++)
                            mListView.setItemChecked(i, !sparseBooleanArray.get(i, false));
                        return true;
                    case R.id.action_selset_all:
                        // Uses the size of mListData as the row count, which matches the adapter
                        // because both share that list.
                        for (int i = 0; i < mListData.size(); i++)
                            mListView.setItemChecked(i, true);
                        return true;
                    case R.id.action_delete:
                        // Both delete buttons send the checked item ids, as Integers, to
                        // deleteItemsByIds: the positive button without force and the negative one
                        // with force.
                        new AlertDialog.Builder(gContext)
                                .setTitle(R.string.warn)
                                .setView(DialogUtil.getTypefaceDialogView(gContext, R.string.dlg_msg_del_multi_select_item))
                                .setPositiveButton(R.string.safe_delete, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteItemsByIds(ZHTool.longsToIntegerList(mListView.getCheckedItemIds()), false);
                                        // Finishing the action mode runs onDestroyActionMode,
                                        // which clears the checks and reloads the list, so
                                        // deleteItemsByIds does not refresh on its own.
                                        actionMode.finish();
                                    }
                                })
                                .setNegativeButton(R.string.force_delete, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteItemsByIds(ZHTool.longsToIntegerList(mListView.getCheckedItemIds()), true);
                                        actionMode.finish();
                                    }
                                })
                                .setNeutralButton(R.string.cancel, null).
                                show();

                        return true;
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                // Clears checks before reloading so no stale check stays on a position that now
                // holds a different building.
                mListView.clearChoices();
                refreshList();
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                // The menu is left as onCreateActionMode inflated it, so false reports no change.
                return false;
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.mng_building, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add_building_item:
                // A blank Building fills the edit field with an empty string and is saved through
                // the same addOrUpdateItem path as an edited one.
                showDialog(true, new Building(""));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * isAdd picks the title, the positive button label and whether a delete button is shown;
     * beanItem is changed only after the entered name passes validation.
     */
    private void showDialog(boolean isAdd, final Building beanItem) {
        View rootView = getLayoutInflater().inflate(R.layout.dlg_edit_building, null);
        final EditText editText1 = (EditText) rootView.findViewById(R.id.editText1);

        editText1.setText(beanItem.getName());
        editText1.requestFocus();
        AlertDialog.Builder builder = new AlertDialog.Builder(gContext);
        builder.setTitle(isAdd ? R.string.title_add_bean : R.string.title_mod_bean)
                .setView(rootView)
                .setPositiveButton(isAdd ? R.string.add : R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newName = editText1.getText().toString();
                        // An empty name or one that isExsit reports as already stored only shows a
                        // toast, and the dialog still closes, so nothing is saved and the user
                        // must reopen it.
                        if (TextUtils.isEmpty(newName))
                            ToastUtil.showShort(gContext, R.string.toast_input_is_empty);
                        else if (mDao.isExsit(newName))
                            ToastUtil.showShort(gContext, R.string.toast_input_already_exist);
                        else {
                            // The name is set only here, so a rejected input leaves the listed
                            // object with its old name.
                            beanItem.setName(newName);
                            addOrUpdateItem(beanItem);
                            ToastUtil.showShort(gContext, R.string.toast_action_done);
                        }

                    }
                })
                .setNegativeButton(R.string.cancel, null);
        // Only an existing building gets a delete button, which leads to the confirmation check in
        // deleteItem.
        if (!isAdd) {
            builder.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteItem(beanItem);
                }
            });
        }
        builder.show();
    }


    private void addItem(Building item) {
        mDao.add(item);
        refreshList();
        mListView.setSelection(mAdapter.getCount() - 1);
    }

    private void updateItem(Building item) {
        mDao.update(item);
        refreshList();
    }

    private void addOrUpdateItem(Building item) {
        mDao.addOrUpdate(item);
        refreshList();
    }

    /**
     * Deletes at once when the timetable query returns null; any non-null result, even an empty
     * list, shows a warning with the building's name and item count first.
     */
    private void deleteItem(final Building beanItem) {
        final TimeTableItemDao td = new TimeTableItemDao(this);
        final List<TimeTableItem> items = td.queryForBuilding(beanItem);

        if (items == null) {
            mDao.delete(beanItem);
            ToastUtil.showShort(gContext, R.string.toast_del_item_success);
            refreshList();
        } else {
            new AlertDialog.Builder(gContext).setTitle("警告").setMessage(getString(R.string.msg_warning_jlsc, beanItem.getName(), items.size()))
                    .setNegativeButton(R.string.dlg_btn_str_think_again, null)
                    .setPositiveButton(R.string.dlg_btn_str_confirm_del, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Timetable items are removed before the building so that none remain
                            // pointing at it.
                            td.delete(items);
                            mDao.delete(beanItem);
                            ToastUtil.showShort(gContext, R.string.toast_del_item_success);
                            refreshList();
                        }
                    }).show();
        }
    }

    // Without force, buildings that still have timetable items are skipped
    private void deleteItemsByIds(Collection<Integer> ids, boolean isForce) {
        // Each id is handled on its own, and a building counts as free when its query gives null
        // or an empty list; with force, its items are deleted first, then the building. The done
        // toast appears whether or not any building was skipped.
        TimeTableItemDao dao = new TimeTableItemDao(this);
        List<TimeTableItem> delItems;
        for (Integer id : ids) {
            delItems = dao.queryForBuilding(id);
            if (isForce || delItems == null || delItems.size() == 0) {
                dao.delete(delItems);
                mDao.delete(id);
            }
        }

        ToastUtil.showShort(gContext, R.string.toast_action_done);
    }

    /**
     * Maps each position to its Building through the ListView, so positions must refer to the list
     * as shown before any reload; here only a null query result counts as having no items.
     */
    private void deleteItemsByPositions(HashSet<Integer> positions, boolean isForce) {
        TimeTableItemDao dao = new TimeTableItemDao(this);
        List<TimeTableItem> delItems;
        Building positionItem;
        for (Integer i : positions) {
            positionItem = (Building) mListView.getItemAtPosition(i);
            delItems = dao.queryForBuilding(positionItem);
            if (isForce || delItems == null) {
                dao.delete(delItems);
                mDao.delete(positionItem);
            }
        }

        ToastUtil.showShort(gContext, R.string.toast_action_done);
    }

    /**
     * Walks only the stored keys of the array and acts on those whose value is true, since an
     * unchecked position can still be present with false.
     */
    private void deleteItemsByPositions(SparseBooleanArray delIndexSparseBooleanArray, boolean isForce) {
        TimeTableItemDao dao = new TimeTableItemDao(this);
        List<TimeTableItem> delItems;
        Building positionItem;
        boolean checked;
        int position;
        for (int i = 0; i < delIndexSparseBooleanArray.size(); i++) {
            position = delIndexSparseBooleanArray.keyAt(i);
            checked = delIndexSparseBooleanArray.valueAt(i);
            LogUtil.dev(position, checked);
            if (checked) {
                positionItem = (Building) mListView.getItemAtPosition(position);
                delItems = dao.queryForBuilding(positionItem);
                if (isForce || delItems == null) {
                    dao.delete(delItems);
                    mDao.delete(positionItem);
                }
            }
        }

        ToastUtil.showShort(gContext, R.string.toast_action_done);
    }


    /**
     * Refills the shared list in place from the DAO so the existing adapter picks up the change
     * once notified.
     */
    private void refreshList() {
        mListData.clear();
        mListData.addAll(mDao.findAllData());
        mAdapter.notifyDataSetChanged();

    }

    /**
     * On the first call, when no list exists yet, it loads the data and creates and attaches the
     * adapter; later calls refill the existing list, and both paths end with a notify.
     */
    private void initOrRefreshList() {
        if (mListData == null) {
            mListData = mDao.findAllData();
            mAdapter = new BuildingListAdapter(this, mListData);
            mListView.setAdapter(mAdapter);
        } else {
            mListData.clear();
            mListData.addAll(mDao.findAllData());
        }

        mAdapter.notifyDataSetChanged();

    }
}
