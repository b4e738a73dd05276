/*
 * Lists the stored courses from a CourseDao in a ListView and lets the user add, edit, recolor and
 * delete them through dialogs. onCreate loads every row into mListData and builds the
 * CourseListAdapter over that list, so refreshList later clears and refills the same list object
 * and notifies the adapter. A tap opens the edit dialog, and a long press starts a multi-choice
 * action mode whose menu recolors or deletes the checked courses by the ids from
 * getCheckedItemIds. Ending that mode clears the checks and reloads the list. The options menu
 * adds a course with a random color or recolors every course at a chosen alpha, and deleting a
 * course also handles the TimeTableItem rows linked to it.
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
import android.widget.SeekBar;
import android.widget.TextView;

import hovn.app.utimetable.adapter.CourseListAdapter;
import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.CourseDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.ColorUtil;
import hovn.app.utimetable.util.DialogUtil;
import hovn.app.utimetable.util.ZHTool;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.List;

import net.margaritov.preference.colorpicker.ColorPickerDialog;
import net.margaritov.preference.colorpicker.ColorShowPanelCircleView;

public class MngCourseActivity extends BaseActivity{
    
    /**
     * onCreate hands this same list to mAdapter, which is why refreshList refills it in place
     * instead of assigning a new list.
     */
    private List<Course> mListData;
    private CourseListAdapter mAdapter;  
    private CourseDao mDao;
    
    private ListView mListView;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_mng_course);
        
        mListView = (ListView) findViewById(R.id.lsv_show);
        // The empty view is inflated without a parent and then added to the ListView's parent,
        // because setEmptyView only toggles the view's visibility and does not put it into the
        // layout itself.
        View emptyView= LayoutInflater.from(gContext).inflate(R.layout.empty_view, null);
        ((ViewGroup) mListView.getParent()).addView(emptyView);
        mListView.setEmptyView(emptyView);
        
        mDao = new CourseDao(this);
        // Courses are loaded only here, and onResume does not reload them, so changes are shown
        // only through the refresh calls in this class.
        mListData = mDao.findAllData();
        mAdapter = new CourseListAdapter(this, mListData);
        mListView.setAdapter(mAdapter );
        
        bindEvent();
        
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


	private void bindEvent() {

        /**
         * 绑定点击事件,点击ListView实现编辑功能
         */

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Holds the last tapped course, which is passed to showDialog; that dialog edits this
            // same object in place.
            Course clickedItem = null;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickedItem = (Course) parent.getItemAtPosition(position);

                showDialog(false, clickedItem);

            }
        });

        // 设置选择模式为多选模式
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        // With CHOICE_MODE_MULTIPLE_MODAL, a long press starts the action mode, and the callbacks
        // below build its menu, update its title as checks change and clean up when it ends.
        mListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            
            @Override
            public boolean onCreateActionMode(final ActionMode mode, Menu menu) {
                
                // This item is added by title without an id, so onActionItemClicked recognizes it
                // by comparing the title text before it switches on menu ids.
                MenuItem single_color_item = menu.add("随机颜色");
                single_color_item.setIcon(R.drawable.ic_action_brush);
                // mutate keeps the alpha change from reaching other users of the same drawable;
                // 255 * 85 / 100 in integer math gives 216 out of 255.
                single_color_item.getIcon().mutate().setAlpha(255 * 85 / 100);
                
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.multi_select_mode_menu, menu);
                return true;
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position,
                    long id, boolean checked) {
                 // 获取已选的item个数，并在multi-choice模式下显示它
                 TextView tv = new TextView(gContext);
                 tv.setTextColor(Color.WHITE);
                 tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
                 // A new TextView is built on every check change and shows the current
                 // getCheckedItemCount through the format string, for example 3 when three rows
                 // are checked.
                 tv.setText(getString(R.string.acb_title_multi_choice_mode_num_show,  mListView.getCheckedItemCount()));
                 mode.setCustomView(tv);
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                // This literal must match the title given at creation above, or the recolor branch
                // is never reached.
                if(item.getTitle().equals("随机颜色")){
                    
                    AlertDialog.Builder builder = new AlertDialog.Builder(gContext)
                    .setTitle(R.string.caption)
                    .setView(DialogUtil.getTypefaceDialogView(gContext, R.string.dlg_msg_random_alpha_color))
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Yes passes true to changeItemsColorByIds and No passes false.
                            // Neither button refreshes the list because mode.finish triggers
                            // onDestroyActionMode, which reloads it. Cancel leaves the action mode
                            // open.
                            changeItemsColorByIds(ZHTool.longsToIntegerList(mListView.getCheckedItemIds()), true);
                            mode.finish();
                        }
                    }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            changeItemsColorByIds(ZHTool.longsToIntegerList(mListView.getCheckedItemIds()), false);
                            mode.finish();
                        }
                    }).setNeutralButton(R.string.cancel, null);
                    builder.show();
                    return true;
                }
                switch (item.getItemId()) {
                case R.id.action_delete:
                    AlertDialog.Builder builder = new AlertDialog.Builder(gContext)
                            .setTitle(R.string.warn)
                            .setView(DialogUtil.getTypefaceDialogView(gContext, 
                                    R.string.dlg_msg_del_multi_select_item))
                            .setPositiveButton(R.string.safe_delete, new DialogInterface.OnClickListener() {
                                
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // With forceDel false, courses that still have linked
                                    // timetable items are skipped. The force button passes true
                                    // and deletes those items together with the course.
                                    deleteItemsByIds(ZHTool.longsToIntegerList(mListView.getCheckedItemIds()), false);
                                    
                                    mode.finish();
                                }
                            }).setNegativeButton(R.string.force_delete, new DialogInterface.OnClickListener() {
                                
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteItemsByIds(ZHTool.longsToIntegerList(mListView.getCheckedItemIds()), true);
                                    
                                    mode.finish();
                                }
                            }).setNeutralButton(R.string.cancel, null);
                    builder.show();
                    return true;
                case R.id.action_selset_all:
                    // Checks every position from 0 to the list size minus one.
                    for(int i=0; i<mListData.size(); i++){
                        mListView.setItemChecked(i, true);
                    }
                    return true;
                case R.id.action_select_flip:
                	// The clone is needed because each setItemChecked in the loop changes the live
                	// array returned by getCheckedItemPositions; reading from the copy keeps the
                	// original states. For example, with 4 rows and 0 and 2 checked, the result is
                	// 1 and 3 checked. A position missing from the array reads as false.
                	SparseBooleanArray sba = mListView.getCheckedItemPositions().clone();
                	int i=0;
                	for(; i<mListData.size(); i++){
                    	mListView.setItemChecked(i, !sba.get(i, false));
                    }
                    
                    return true;
                default:
                    return false;
                }
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clearing the choices and reloading from the database makes recolors and
                // deletions from any action in this mode visible.
                mListView.clearChoices();
                
                refreshList();
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returns false because the menu is not changed after it is created.
                return false;
            }
        });

    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.mng_course, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        
        case R.id.action_add_course_item:
            // A new course starts with an empty name and teacher and a non-complete random color,
            // and isADD true hides the delete button.
            showDialog(true, new Course("", "", ColorUtil.randomColor(false)));
            
            return true;
        case R.id.action_random_course_color:
        	showRandomColorDialog();
            return true;
        }
        
        return super.onOptionsItemSelected(item);
        
    }
    
    private void showRandomColorDialog() {
        View editDialog = getLayoutInflater().inflate(R.layout.dlg_setalpha_course, null);
        
        final TextView tv_alpha = (TextView) editDialog.findViewById(R.id.tv_alpha);
        final SeekBar sb_alpha = (SeekBar) editDialog.findViewById(R.id.sb_alpha);
        // The label shows the slider value out of 255 and as a percentage; for example, progress
        // 128 gives 128/255 = 0.50196, shown as "128/255(50.20%)".
        final DecimalFormat df = new DecimalFormat("0.00");
        int progress = sb_alpha.getProgress();
        tv_alpha.setText(progress + "/255(" + df.format(progress*1.0/255*100) + "%)");
        
        sb_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                tv_alpha.setText(progress  + "/255" + "(" + df.format(progress*1.0/255*100) + "%)");

            }
        });
        
        
        AlertDialog.Builder builder = new AlertDialog.Builder(gContext);

        builder.setTitle("设置不透明度")
        .setView(editDialog)
        .setNegativeButton(R.string.cancel, null)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Re-reads all courses. Each course gets its own fresh random color, passed
                // together with the slider value to ColorUtil.changeColorAlpha, and is saved to
                // the database one row at a time.
                mListData = mDao.findAllData();
                for(int i=0; i<mListData.size(); i++){
                    int finalColor;
                    Course bean = mListData.get(i);
                    finalColor = ColorUtil.changeColorAlpha(sb_alpha.getProgress(), ColorUtil.randomColor(false));
                    
                    bean.setColor(finalColor);
                    mDao.update(bean);
                    mListData.set(i, bean);
                }
                // mListData is now a new list object from findAllData, so it is handed to the
                // adapter through refreshAllData before notifying.
                mAdapter.refreshAllData(mListData);
                mAdapter.notifyDataSetChanged();
            }
        })
        .show();
    }
    
    /**
     * isADD picks the title and button texts and whether a delete button appears. On confirm,
     * beanItem is changed in place and saved, so an edit modifies the object taken from the list.
     */
    private void showDialog(boolean isADD, final Course beanItem){
        View editDialog = getLayoutInflater().inflate(R.layout.dlg_edit_course, null);
        
        final ColorShowPanelCircleView iv_color = (ColorShowPanelCircleView) editDialog.findViewById(R.id.iv_color_show);
        // The preview opens a color picker with an alpha slider and hex input on tap, and sets a
        // completely random color on long press.
        iv_color.setColor(beanItem.getColor());
        iv_color.setOnClickListener(new View.OnClickListener() {
            
			@Override
            public void onClick(View v) {
                ColorPickerDialog colorPickerDialog = 
                        new ColorPickerDialog(gContext, "编辑颜色", iv_color.getColor());
                colorPickerDialog.setAlphaSliderVisible(true);
                colorPickerDialog.setHexValueEnabled(true);
                // The picker only updates the preview; the course keeps its old color until the
                // positive button is pressed.
                colorPickerDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
                    
                    @Override
                    public void onColorChanged(int color) {
                        iv_color.setColor(color);
                    }
                });
                colorPickerDialog.show();
            }
        });
        iv_color.setOnLongClickListener(new View.OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                //启用完全随机的颜色策略
                iv_color.setColor(ColorUtil.randomColor(true));

                return true;
            }
        });
        final EditText editText1 = (EditText) editDialog.findViewById(R.id.editText1);
        final EditText editText2 = (EditText) editDialog.findViewById(R.id.editText2);

        editText1.setText(beanItem.getName());
        editText2.setText(beanItem.getTeacher());
        
        editText1.requestFocus();

        AlertDialog.Builder builder = new AlertDialog.Builder(gContext);

        builder.setTitle(isADD ? R.string.title_add_bean : R.string.title_mod_bean)
                .setView(editDialog)
                .setPositiveButton(isADD ? R.string.add : R.string.update,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                String beanName = editText1.getText().toString();
                                String teacher = editText2.getText().toString();

                                // Both name and teacher are required; if either is empty, only a
                                // toast is shown and nothing is saved.
                                if (TextUtils.isEmpty(beanName) || TextUtils.isEmpty(teacher) ) {
                                    ToastUtil.showShort(gContext, R.string.toast_input_is_empty);
                                    return;
                                }

                                
                                // Cases for a name and teacher pair that already exists: adding is
                                // rejected; updating with an unchanged color is rejected, even
                                // when nothing else changed; updating that changes the name or
                                // teacher onto another course's pair is rejected. Only an update
                                // that keeps "Math"/"T1" and changes the color passes, since the
                                // matching row is the course itself.
                                boolean condition1 = mDao.isExsit(beanName, teacher);
                                
                                //condition1表示数据库里当前已经存在这个名字和教师的记录
                                //但是，如果是更新时，我更改了其它两项，颜色或名字或教师，同时不和已有人重名，就应该可以更新
                                //名字和教师不变、只改颜色时，已有的记录就是它自己
                                if(condition1 && (isADD || iv_color.getColor() == beanItem.getColor()
                                        || !beanName.equals(beanItem.getName()) || !teacher.equals(beanItem.getTeacher()))){
                                    ToastUtil.showShort(gContext,
                                            R.string.toast_input_already_exist);
                                    return;
                                }

                                // 新建或修改一个条目
                                beanItem.setName(beanName);
                                beanItem.setTeacher(teacher);
                                beanItem.setColor(iv_color.getColor());

                                // Both the new course from the add path and an edited existing
                                // course go through mDao.addOrUpdate, and the list is reloaded
                                // afterwards.
                                addOrUpdateItem(beanItem);

                                ToastUtil.showShort(gContext, R.string.toast_action_done);
                            }
                        }).setNegativeButton(R.string.cancel, null);

        // 不是新建模式，那么生成修改或删除对话框
        if(!isADD){

            // The delete button exists only when editing an existing course.
            builder.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteItem(beanItem);
                }
            });
        }

        builder.show();
    
    }
    
    
    /**
     * After saving and reloading, the list scrolls to the last row.
     */
    private void addItem(Course bean) {
        mDao.add(bean);
        refreshList();
        mListView.setSelection(mAdapter.getCount() - 1);
    }

    private void updateItem(Course bean) {
        mDao.update(bean);
        refreshList();
    }
    
    private void addOrUpdateItem(Course bean){
        mDao.addOrUpdate(bean);
        refreshList();
    }

    /**
     * If queryForCourse returns null, the course is deleted at once. Any non-null list, even an
     * empty one, goes through a confirmation dialog that shows the course name and the number of
     * linked items.
     */
    private void deleteItem(final Course beanItem) {

        final TimeTableItemDao ttid = new TimeTableItemDao(MngCourseActivity.this);
        final List<TimeTableItem> tmptitems = ttid.queryForCourse(beanItem);
        if(null==tmptitems){
            mDao.delete(beanItem);
            ToastUtil.showShort(gContext, R.string.toast_del_item_success);
            refreshList();
        }
        else {
            new AlertDialog.Builder(gContext)
            .setTitle("警告")
            .setMessage(
                    getString(R.string.msg_warning_jlsc, beanItem.getName(), tmptitems.size()))
            .setNegativeButton(R.string.dlg_btn_str_think_again, null)
            .setPositiveButton(R.string.dlg_btn_str_confirm_del,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                int whichButton) {

                        	// The linked timetable items are deleted before the course that they
                        	// reference.
                        	ttid.delete(tmptitems);
                            mDao.delete(beanItem);
                            ToastUtil.showShort(gContext,
                                    R.string.toast_del_item_success);

                            refreshList();
                        }
                    }).show();
        
        }
        
    }
    
    /**
     * Takes adapter positions and deletes each course, with its linked items, when forced or when
     * queryForCourse returns null. It does not reload the list.
     */
    @SuppressWarnings("unused")
    private void deleteItemsByPositions(HashSet<Integer> hsc, boolean forceDel){
    	
    	TimeTableItemDao ttid = new TimeTableItemDao(MngCourseActivity.this);
        
        for(Integer pos : hsc){
            Course item = (Course) mListView.getItemAtPosition(pos);
            
            final List<TimeTableItem> tmptitems = ttid.queryForCourse(item);
            if(forceDel || null==tmptitems){
                ttid.delete(tmptitems);
                mDao.delete(item);
            }
        }
        
        ToastUtil.showShort(gContext, R.string.toast_action_done);
    }
    
    /**
     * For each id, the course is deleted with its linked items only when forced or when it has no
     * linked items (null or empty). Other courses are skipped without notice, and the done toast
     * is shown either way. The list is reloaded when the action mode ends.
     */
    private void deleteItemsByIds(List<Integer> ids, boolean forceDel){
        
        TimeTableItemDao ttid = new TimeTableItemDao(MngCourseActivity.this);
        
        for(Integer id : ids){
            
            final List<TimeTableItem> tmptitems = ttid.queryForCourse(id);
            // Example: with forceDel false, a course with 2 linked items is kept and a course with
            // 0 is deleted; with forceDel true, both are deleted.
            if(forceDel || null==tmptitems || tmptitems.size() == 0){
                ttid.delete(tmptitems);
                mDao.delete(id);
            }
        }
        
        ToastUtil.showShort(gContext, R.string.toast_action_done);
    }
    
    /**
     * Gives each course at the given adapter positions a new random color and saves it; each call
     * to randomColor produces a separate color.
     */
    @SuppressWarnings("unused")
	private void changeItemsColorByPositions(HashSet<Integer> hsc, boolean isCompleteRandom){
        
        int color;
        
        for(Integer pos : hsc){
        Course item = (Course) mListView.getItemAtPosition(pos);
        
        color = ColorUtil.randomColor(isCompleteRandom);
        item.setColor(color);
        mDao.update(item);
        
        }
        
        ToastUtil.showShort(gContext, R.string.toast_action_done);
    }
    
    /**
     * Keys whose value is false are skipped, because a checked-positions array can hold entries
     * for rows that were unchecked again.
     */
    private void changeItemsColorByPositions(SparseBooleanArray bba, boolean isCompleteRandom){
        
        int color;
        
        for(int i=0; i<bba.size(); i++){
            int pos = bba.keyAt(i);
            if(!bba.get(pos, false)){
                continue;
            }
        
            Course item = (Course) mListView.getItemAtPosition(pos);
            
            color = ColorUtil.randomColor(isCompleteRandom);
            item.setColor(color);
            mDao.update(item);
        }
        
        ToastUtil.showShort(gContext, R.string.toast_action_done);
    }
    
    /**
     * Each course is reloaded from the DAO by id before its color changes, so this does not depend
     * on the list's current positions. The caller's mode.finish handles the refresh.
     */
    private void changeItemsColorByIds(List<Integer> ids, boolean isCompleteRandom){
        
        int color;
        
        for(Integer id : ids){
        Course item = mDao.query(id);
        
        color = ColorUtil.randomColor(isCompleteRandom);
        item.setColor(color);
        mDao.update(item);
        }
        
        ToastUtil.showShort(gContext, R.string.toast_action_done);
    }

    /**
     * Refills the list shared with the adapter in place and notifies it, rather than building a
     * new adapter.
     */
    private void refreshList() {
        mListData.clear();
        mListData.addAll(mDao.findAllData());
        mAdapter.notifyDataSetChanged();
    }


    
    /**
     * On the first call this creates the list and adapter and attaches them; after that it refills
     * the existing list in place.
     */
    @SuppressWarnings("unused")
	private void initOrRefreshList(){
        if(mListData == null){
            mListData = mDao.findAllData();
            mAdapter = new CourseListAdapter(this, mListData);
            mListView.setAdapter(mAdapter);
        }
        else{
            mListData.clear();
            mListData.addAll(mDao.findAllData());
        }
        mAdapter.notifyDataSetChanged();
    }
        

}
