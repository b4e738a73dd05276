/*
 * Specializes the bean list screen for Building records, edited by name alone. Its dialog adds a
 * building or renames the tapped one, refusing an empty name or one the DAO reports as existing.
 * Deleting a building first looks up the timetable items that reference it. One with none is
 * removed at once; otherwise the user confirms and the linked items go with it. Batch deletion
 * either skips linked buildings or removes them with their items, depending on the button chosen.
 */
package hovn.app.utimetable.test;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import hovn.app.utimetable.R;
import hovn.app.utimetable.adapter.AppItemAdapter;
import hovn.app.utimetable.adapter.BuildingListAdapter;
import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.util.HashSet;
import java.util.List;

public class MngBuildingActivity2 extends MngBeanActivity<Building> {

    @Override
    public AppItemAdapter<Building> getAppItemAdapter() {
        return new BuildingListAdapter(this, mListData);
    }

    @Override
    protected Building getEmptyBean() {
        // Serves both as the sample that gives the DAO its class and as the blank bean for the add
        // dialog, so a new building's name field starts empty.
        return new Building("");
    }

    @Override
    protected void showDialog(boolean isAdd, Building beanItem) {
        View layout = getLayoutInflater().inflate(R.layout.dlg_edit_building, null);

        EditText editText1 = (EditText) layout.findViewById(R.id.editText1);
        editText1.setText(beanItem.getName());
        editText1.requestFocus();

        AlertDialog.Builder builder = new AlertDialog.Builder(gContext);
        builder.setTitle(isAdd ? R.string.title_add_bean : R.string.title_mod_bean)
                        .setView(layout).setPositiveButton(isAdd ? R.string.add : R.string.update,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                String input = editText1.getText().toString();
                                                if (TextUtils.isEmpty(input)) {
                                                    ToastUtil.showShort(gContext,
                                                                    R.string.toast_input_is_empty);
                                                } else {
                                                    // The name is set before the existence check, so
                                                    // isExsit is asked about the typed name; an empty
                                                    // input never gets here and only shows a toast.
                                                    beanItem.setName(input);
                                                    if (mDao.isExsit(beanItem)) {
                                                        ToastUtil
                                                                        .showShort(
                                                                                        gContext,
                                                                                        R.string.toast_input_already_exist);
                                                    } else {
                                                        // addOrUpdateItem stores the bean and refreshes the
                                                        // list, so one path serves both adding and renaming.
                                                        addOrUpdateItem(beanItem);
                                                        ToastUtil
                                                                        .showShort(
                                                                                        gContext,
                                                                                        R.string.toast_action_done);
                                                    }
                                                }
                                            }
                                        }).setNegativeButton(R.string.cancel, null);

        // Only an edited building, which is already stored, gets a Delete button.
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

    @Override
    protected void deleteItem(final Building beanItem) {
        final TimeTableItemDao td = new TimeTableItemDao(this);
        final List<TimeTableItem> ttt = td.queryForBuilding(beanItem);
        // A null result counts as no linked timetable items, so the building is deleted without
        // asking; any non-null list, even an empty one, goes through the confirmation with its
        // size as the count.
        if (ttt == null) {
            mDao.delete(beanItem);
            ToastUtil.showShort(gContext, R.string.toast_del_item_success);
            refreshList();
        } else
            new AlertDialog.Builder(gContext)
                            .setTitle("警告")
                            .setMessage(
                                            getString(R.string.msg_warning_jlsc, beanItem.getName(),
                                                            ttt.size()))
                            .setNegativeButton(R.string.dlg_btn_str_think_again, null)
                            .setPositiveButton(R.string.dlg_btn_str_confirm_del,
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                int which) {
                                                    // Linked timetable items are deleted before the
                                                    // building itself.
                                                    td.delete(ttt);
                                                    mDao.delete(beanItem);
                                                    ToastUtil.showShort(gContext,
                                                                    R.string.toast_del_item_success);
                                                    refreshList();
                                                }
                                            }).show();
    }

    @Override
    protected void deleteItemsByPositions(HashSet<Integer> positions, boolean forceDeleteByCheck) {
        Building tempItem;
        List<TimeTableItem> ttt;
        TimeTableItemDao td = new TimeTableItemDao(this);
        // The list is not refreshed inside this loop, so each position still maps to the row that
        // was checked; the base class refreshes when the action mode finishes.
        for (Integer position : positions) {
            tempItem = (Building) mListView.getItemAtPosition(position);
            ttt = td.queryForBuilding(tempItem);
            // In safe mode a building with linked items is skipped and stays listed; in force mode
            // its items and then the building are deleted. Example: with positions {0, 2} where
            // only row 2 has items, safe mode deletes row 0 alone and force mode deletes both.
            if (!forceDeleteByCheck && ttt != null)
                continue;
            else {
                td.delete(ttt);
                mDao.delete(tempItem);
            }
        }
        ToastUtil.showShort(gContext, R.string.toast_action_done);
    }


}
