/*
 * Shows the stored KeTime rows (a name plus start and finish text) from a KeTimeDao in a ListView
 * and lets the user edit one by tapping it. Nothing is loaded in onCreate. The first onResume runs
 * refreshList, which creates the list and adapter, and each later onResume refills that same list
 * in place. Because of this, rows changed elsewhere, such as by the quick-set screen opened from
 * the options menu, are shown on return. Edits are saved through createOrUpdate and followed by a
 * reload.
 */
package hovn.app.utimetable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import hovn.app.utimetable.adapter.KetimeListAdapter;
import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.util.List;

public class MngKeTimeActivity extends BaseActivity{
    
    private List<KeTime> mListData;
    private KetimeListAdapter mAdapter;  
    private KeTimeDao mDao;
    
    private ListView mListView;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_mng_ketime);

        mListView = (ListView) findViewById(R.id.lsv_show);
        View emptyView= LayoutInflater.from(gContext).inflate(R.layout.empty_view, null);
        ((ViewGroup) mListView.getParent()).addView(emptyView);
        mListView.setEmptyView(emptyView);
        
        // The list is not loaded here, because onResume always runs after onCreate and performs
        // the first load.
        mDao = new KeTimeDao(gContext);

        bindEvent();
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up rows changed while another screen was in front.
        refreshList();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.mng_ketime, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_quickset_ketime:
            // Opens QuickSetKeTimeActivity through BaseActivity.jumpActivity; its changes appear
            // through the reload in onResume.
            jumpActivity(QuickSetKeTimeActivity.class);
            return true;
        }
        
        return super.onOptionsItemSelected(item);
        
    }


	private void bindEvent() {

        /**
         * 绑定点击事件,点击ListView实现编辑功能
         */

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Holds the tapped row, which showDialog changes in place.
            KeTime clickedItem = null;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickedItem = (KeTime) parent.getItemAtPosition(position);
                
                showDialog(false, clickedItem);

            }

        });

    }



    /**
     * Fills the three fields from beanItem and offers no delete button. All three fields must be
     * non-empty. The start and finish times are stored as typed text without any format check.
     */
    private void showDialog(boolean isAdd, final KeTime beanItem){
        View editDialog = getLayoutInflater().inflate(R.layout.dlg_edit_ketime, null);
        
        final EditText editText1 = (EditText) editDialog.findViewById(R.id.editText1);
        final EditText editText2 = (EditText) editDialog.findViewById(R.id.editText2);
        final EditText editText3 = (EditText) editDialog.findViewById(R.id.editText3);

        editText1.setText(beanItem.getName());
        editText2.setText(beanItem.getStartTime());
        editText3.setText(beanItem.getFinishTime());
        
        editText1.requestFocus();
        
        AlertDialog.Builder builder = new AlertDialog.Builder(gContext);

        builder.setTitle(isAdd ? R.string.title_add_bean : R.string.title_mod_bean)
                .setView(editDialog)
                .setPositiveButton(isAdd ? R.string.add : R.string.update,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                String beanName = editText1.getText().toString();
                                String beanStime = editText2.getText().toString();
                                String beanFtime = editText3.getText().toString();

                                if (TextUtils.isEmpty(beanName) || TextUtils.isEmpty(beanStime) ||
                                        TextUtils.isEmpty(beanFtime)) {
                                    ToastUtil.showShort(gContext, R.string.toast_input_is_empty);
                                    return;
                                }


                                beanItem.setName(beanName);
                                beanItem.setStartTime(beanStime);
                                beanItem.setFinishTime(beanFtime);
                                
                                // 新建或修改一个条目
                                addOrUpdateItem(beanItem);
                                
                                // A warning toast is shown before the done toast to remind the
                                // user that manual edits are not checked.
                                ToastUtil.showShort(gContext, "您正在手动更新课时信息，请自行确保数据准确性！");
                                ToastUtil.showShort(gContext, R.string.toast_action_done);
                            }
                        }).setNegativeButton(R.string.cancel, null);

        builder.show();
    
    }
    
    
    /**
     * Each DAO change is followed by refreshList so the list matches the database.
     */
    private void addItem(KeTime bean) {
        mDao.add(bean);
        refreshList();
    }

    private void deleteItem(KeTime bean) {
        mDao.delete(bean);
        refreshList();
    }
    
    private void addOrUpdateItem(KeTime bean){
        mDao.createOrUpdate(bean);
        refreshList();
    }


    /**
     * The first call creates the list and the adapter and attaches them to mListView. Later calls
     * clear and refill the same list, so the adapter keeps pointing at it.
     */
    private void refreshList() {
        if(mListData == null){
            mListData = mDao.findAllData();
            mAdapter = new KetimeListAdapter(this, mListData);
            mListView.setAdapter(mAdapter);
        }
        else{
            mListData.clear();
            mListData.addAll(mDao.findAllData());
        }
        mAdapter.notifyDataSetChanged();
    }

}
