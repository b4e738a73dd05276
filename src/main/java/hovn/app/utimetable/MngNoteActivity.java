/*
 * Shows the stored notes in a list where a tap opens an edit dialog and the options menu opens an
 * add dialog or a help dialog. A long press starts a modal multi-select mode that can select all
 * items, invert the selection or delete the checked items by id. Every change goes through the
 * NoteDao held in mDao. After each change the list is reloaded into mListData, the same list
 * object given to the adapter, and the adapter is notified. Ending the multi-select mode clears
 * the checked items and reloads the list, and this is the step that shows a batch delete.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hovn.app.utimetable.adapter.NoteListAdapter;
import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.bean.Note;
import hovn.app.utimetable.db.NoteDao;
import hovn.app.utimetable.util.DialogUtil;
import hovn.app.utimetable.util.ZHTool;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.util.HashSet;
import java.util.List;

/**
 * Activity that owns the note list, its adapter and the DAO; mListData is created once in onCreate
 * and only refilled afterwards.
 */
public class MngNoteActivity extends BaseActivity {
    private ListView mListView;
    private NoteListAdapter mAdapter;
    /**
     * Shared with mAdapter; the refresh methods clear and refill this list rather than replacing
     * it.
     */
    private List<Note> mListData;
    private NoteDao mDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mng_note);

        mListView = (ListView) $(R.id.lsv_show);

        // The empty view is added to the ListView's parent so that setEmptyView can show it in
        // place of the list when there are no notes.
        View emptyView = LayoutInflater.from(gContext).inflate(R.layout.empty_view, null);
        ((ViewGroup)mListView.getParent()).addView(emptyView);
        mListView.setEmptyView(emptyView);

        mDao = new NoteDao(this);

        // The initial load must come before the adapter is built, since the adapter is given this
        // list.
        mListData = mDao.findAllData();

        mAdapter = new NoteListAdapter(this, mListData);
        mListView.setAdapter(mAdapter);

        // Listeners are bound last because they read mListView and mListData, which are set above.
        bindEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void bindEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            Note clickedItem = null;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter through the list, so position maps directly to a
                // Note.
                clickedItem = (Note) parent.getItemAtPosition(position);
                // Passing false opens the dialog in edit mode, which also offers a Delete button.
                showDialog(false, clickedItem);
            }
        });

        // MULTIPLE_MODAL lets a long press start an ActionMode, and tapping items in that mode
        // toggles their checked state.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        mListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.multi_select_mode_menu, menu);
                // Returning true lets the action mode start with the inflated menu.
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_selset_all:
                        // Checks every position from 0 to size-1, and each check fires
                        // onItemCheckedStateChanged, which updates the count in the title.
                        for (int i = 0; i < mListData.size(); i++) {
                            mListView.setItemChecked(i, true);
                        }
                        return true;
                    case R.id.action_select_flip:
                        // The checked positions are cloned first because setItemChecked changes
                        // the live array while the loop reads it; with positions {0,2} of 4
                        // checked, the loop reads the snapshot and leaves {1,3} checked.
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
                                        // Deletes by adapter ids rather than positions; finishing
                                        // the mode then runs onDestroyActionMode, which reloads
                                        // the list, since deleteItemsByIds does not refresh.
                                        deleteItemsByIds(ZHTool.longsToIntegerList(mListView.getCheckedItemIds()));
                                        mode.finish();
                                    }
                                })
                                .setNegativeButton(R.string.dlg_btn_str_think_again, null)
                                .show();
                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clears the checked items so the next action mode starts with nothing selected,
                // then reloads the data to show any deletion.
                mListView.clearChoices();
                refreshList();
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // A new title view is built on every check change and shows the current checked
                // count, e.g. checking a third item shows the count 3.
                TextView titleView = new TextView(gContext);
                titleView.setTextColor(Color.WHITE);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                titleView.setText(getString(R.string.acb_title_multi_choice_mode_num_show, mListView.getCheckedItemCount()));
                mode.setCustomView(titleView);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.mng_note, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_add_note_item:
                // A new Note with an empty name opens the dialog in add mode; addOrUpdate in the
                // DAO decides whether to insert it or update it.
                showDialog(true, new Note(""));
                return true;
            case R.id.action_note_help:
                DialogUtil.showHelpDialog_Typeface(gContext, R.string.dlg_msg_str_kbnote_help);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Edits beanItem in place when the positive button is pressed; isAdd only changes the title
     * and the button label and decides whether a Delete button is shown.
     */
    private void showDialog(boolean isAdd, final Note beanItem) {
        View view = getLayoutInflater().inflate(R.layout.dlg_edit_note, null);
        final EditText editText1 = (EditText) view.findViewById(R.id.editText1);
        editText1.setText(beanItem.getName());
        editText1.requestFocus();
        AlertDialog.Builder builder = new AlertDialog.Builder(gContext);
        builder.setTitle(isAdd ? R.string.title_add_bean : R.string.title_mod_bean)
                .setView(view)
                .setPositiveButton(isAdd ? R.string.add : R.string.update,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String str_name = editText1.getText().toString();
                                // Empty input is rejected with a toast and nothing is saved.
                                if (TextUtils.isEmpty(str_name)) {
                                    ToastUtil.showShort(gContext, R.string.toast_input_is_empty);
                                    return;
                                }
                                // A name the DAO already reports as existing is rejected, and the
                                // check runs in both add and edit mode.
                                if (mDao.isExsit(str_name)) {
                                    ToastUtil.showShort(gContext, R.string.toast_input_already_exist);
                                    return;
                                }
                                // The name is set on the passed Note before saving, so an edited
                                // item keeps its identity and only its name changes.
                                beanItem.setName(str_name);
                                addOrUpdateItem(beanItem);
                                ToastUtil.showShort(gContext, R.string.toast_action_done);
                            }
                        })
                .setNegativeButton(R.string.cancel, null);
        if (!isAdd) {
            // The neutral Delete button is only shown for an existing note, since a new note has
            // nothing to delete yet.
            builder.setNeutralButton(R.string.delete,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteItem(beanItem);
                        }
                    });
        }
        builder.show();
    }

    // ---------------------------------------------------------------
    // 数据库操作
    private void addItem(Note bean) {
        mDao.add(bean);
        refreshList();
        // Scrolls to the last row, where an added item is expected to be after the reload.
        mListView.setSelection(mAdapter.getCount() - 1);
    }

    private void updateItem(Note bean) {
        mDao.update(bean);
        refreshList();
    }

    private void addOrUpdateItem(Note bean) {
        mDao.addOrUpdate(bean);
        refreshList();
    }

    private void deleteItem(Note bean) {
        mDao.delete(bean);
        refreshList();
        ToastUtil.showShort(gContext, R.string.toast_del_item_success);
    }

    /**
     * Does not reload the list; the caller finishes the action mode, and that reload shows the
     * deletion.
     */
    private void deleteItemsByIds(List<Integer> selected_items) {
        mDao.deleteById(selected_items);
        ToastUtil.showShort(gContext, R.string.toast_action_done);
    }

    /**
     * Maps each selected position to its Note through the ListView before deleting it, so the
     * positions must still match the current adapter contents.
     */
    private void deleteItemsByPositions(HashSet<Integer> selected_items) {
        for (int item_position : selected_items) {
            Note item = (Note) mListView.getItemAtPosition(item_position);
            mDao.delete(item);
        }
        ToastUtil.showShort(gContext, R.string.toast_action_done);
    }

    // ---------------------------------------------------------------
    // 刷新列表
    private void refreshList() {
        // Refills the list in place instead of assigning a new one, so the adapter, which was
        // given this list, sees the new contents when notified.
        mListData.clear();
        mListData.addAll(mDao.findAllData());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the list and adapter on the first call, while mListData is still null, and on later
     * calls refills the existing list.
     */
    private void initOrRefreshList() {
        if (mListData == null) {
            mListData = mDao.findAllData();
            mAdapter = new NoteListAdapter(this, mListData);
            mListView.setAdapter(mAdapter);
        } else {
            mListData.clear();
            mListData.addAll(mDao.findAllData());
        }
        mAdapter.notifyDataSetChanged();
    }
}
