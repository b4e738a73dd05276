/*
 * Shows a timetable as a set of GridViews for the week number held in flag_DJZ. There is a
 * column-title grid (gv_XQ), a row-title grid of KeTime entries (gv_KT) and eight course-column
 * grids (gv_KBs). onCreate loads the layout, runs initView and then bindEvent; bindEvent must come
 * second because its listeners attach to the views that initView looks up. Each change of week
 * goes through jumpToDjz, which redraws the action bar, the title row and the course columns. A
 * full refreshUI also runs from onResume, from a layout-height change and from a main-thread
 * EventBus event, and it rebuilds every adapter using the cell heights last measured in the static
 * h* fields.
 */
package hovn.app.utimetable;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import hovn.app.utimetable.adapter.UttGV2_KeTimeAdapter;
import hovn.app.utimetable.adapter.UttGV2_LiankeTimeTableItemAdapter;
import hovn.app.utimetable.adapter.UttGV2_XqAdapter;
import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.bean.AppEvent;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.LiankeTimeTableItem;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.test.TestActivity;
import hovn.app.utimetable.util.CrashUtil;
import hovn.app.utimetable.util.DialogUtil;
import hovn.app.utimetable.util.PermissionUtil;
import hovn.app.utimetable.util.ThemeUtil;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.UpdateUtil;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.ActivityStack;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;
import hovn.app.utimetable.util.kd.UIUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainActivity_GV2 extends BaseActivity {
    ActionBar actionBar;

    //GridView
    GridView gv_XQ;
    GridView gv_KT;
    View ll_kbs_container;
    List<GridView> gv_KBs = new ArrayList<GridView>();


    View v_hengline;
    View v_shuline;
    TextView tv_left_top;

    KeTimeDao keTimeDao;

    long exitTime = 0;
    /**
     * Set once when the instance is created, from WDTUtil.getCurDjzOfTerm(). The next and previous
     * menu items step relative to this value, and refreshActionBar compares against the same call
     * to mark other weeks.
     */
    private int flag_DJZ = WDTUtil.getCurDjzOfTerm();//课表当前周标记

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keTimeDao = new KeTimeDao(gContext);
        // With no KeTime rows the grid has nothing to lay rows against, so the user is sent to
        // MainActivity and this activity is finished. Note that finish() does not return early, so
        // the rest of onCreate still runs.
        if (keTimeDao.isNone()) {
            ToastUtil.showShort(gContext, "未设置课时信息，不能打开网格视图，请先补充！");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

        setContentView(R.layout.activity_main_gv2);
        initView();
        bindEvent();
        UpdateUtil.showAlreadyUpdateInfoDialog(gContext);
        CrashUtil.showSendLogFileToast(gContext);
        UpdateUtil.showCheckUpdateResultDialog_MainUI(gContext);

        // Registered here and unregistered in onDestroy, so the onEvent* handlers below receive
        // AppEvents for the whole life of the activity.
        EventBus.getDefault().register(this);//EventBus订阅模式
    }

    //--初始化

    /**
     * 对控制加载到工作空间
     */
    private void initView() {
        tv_left_top = (TextView) $(R.id.tv_left_top);
        v_hengline = $(R.id.split_line_heng);
        v_shuline = $(R.id.split_line_shu);
        gv_XQ = (GridView) $(R.id.gv_col_title);
        gv_KT = (GridView) $(R.id.gv_row_title);
        ll_kbs_container = $(R.id.gv_kb_container);
        // The eight course columns come back in list order. refreshGridView_KB fills and shows or
        // hides them by index 0..7, so that order matters.
        gv_KBs = Tools.getViewList(gContext, ll_kbs_container, "gv_kb_column", 0, 8);
        actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    /**
     * 监控各个view的高度变化刷新UI
     */
    private void monitorViewheightChange() {
        ViewTreeObserver vto = ll_kbs_container.getViewTreeObserver();
        // The listener is never removed and runs on every layout pass of the window. The height
        // comparison below is what stops each pass from rebuilding all the adapters.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int _123ALL = v_shuline.getHeight();
                int _1XQROW = tv_left_top.getHeight();
                int _2HLINE = v_hengline.getHeight();
                int _3KBCOL = ll_kbs_container.getHeight();

                // Only a real change in one of the four measured heights triggers refreshUI.
                // refreshUI itself calls refreshLeftTop, which requests another layout. When that
                // pass measures the same heights, nothing more happens, so the redraw does not
                // loop.
                if (h_123ALL != _123ALL || h1_XQROW != _1XQROW || h2_HLINE != _2HLINE || h3_KBCOL != _3KBCOL) {
                    h_123ALL = _123ALL;
                    h1_XQROW = _1XQROW;
                    h2_HLINE = _2HLINE;
                    h3_KBCOL = _3KBCOL;
                    refreshUI();
                } else {
                    LogUtil.dev("View Height未发生变化：", _1XQROW, _2HLINE, _3KBCOL, _123ALL);
                }
            }
        });
    }

    //--各个View高度
    private static int h_123ALL = -1;
    private static int h1_XQROW = -1;
    private static int h2_HLINE = -1;
    /**
     * These are static, so the last measured heights outlive this instance and are seen by the
     * next one. The starting value of -1 can never equal a measured height, so the first layout
     * pass of the process always refreshes. h1_XQROW sizes the title-row adapter, and h3_KBCOL
     * sizes the KeTime and course-cell adapters.
     */
    private static int h3_KBCOL = -1;//每一个格子的高度

    /**
     * 绑定事件
     */
    private void bindEvent() {
        //注册多个View高度变化监听事件
        monitorViewheightChange();
        //点击跳转到指定日期或周次
        tv_left_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //EditText
                final EditText et = new EditText(gContext);
                et.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The hint asks for MMdd, yyyyMMdd or a plain week number n. The OK handler below
                // tries each of these in turn.
                et.setHint("请输入MMdd、yyyyMMdd、n");

                AlertDialog.Builder builder = new AlertDialog.Builder(gContext);
                builder.setTitle("跳转到：")
                        .setView(DialogUtil.getDialogView4Edit(gContext, et))
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String date = et.getText().toString().trim();
                                // An empty entry closes the dialog without changing the week.
                                if (TextUtils.isEmpty(date)) return;

                                try {//利用验证日期方式
                                    String fullDate = date;
                                    // A four-digit entry is read as MMdd and gets the current year
                                    // in front of it. For example, "0915" becomes the current year
                                    // followed by "0915" and is then parsed as yyyyMMdd.
                                    if (date.length() == 4) {
                                        String curyear = Calendar.getInstance().get(Calendar.YEAR) + "";//获得当前年份
                                        fullDate = curyear + date;
                                    }
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                                    Date parsedDate = sdf.parse(fullDate);
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(parsedDate);
                                    // The parsed date is turned into a Calendar so that WDTUtil
                                    // can work out which week of the term it falls in. The grid
                                    // then jumps to that week.
                                    jumpToDjz(WDTUtil.getDjzOfTerm(cal));
                                    String parsedText = sdf.format(parsedDate);
                                    ToastUtil.showLong(gContext, fullDate + " 解析成功：" + parsedText);
                                } catch (ParseException e) {
                                    // Input that is not a date, such as "12", makes the parse fail
                                    // and is taken as a week number instead. "12" jumps straight
                                    // to week 12.
                                    jumpToDjz(Integer.parseInt(date));//便于如果是n的情况仍然能够跳转
                                } catch (NumberFormatException e) {
                                    //nothing todo
                                }

                            }
                        }).show();
            }
        });

        //长按则更改为宽窄模式显示
        tv_left_top.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                //左上角切换布局
                //边框的切换，true：宽显示。
                boolean cur_header_is_wide = SPUtil.getValue("cur_header_is_wide", false);
                SPUtil.put("cur_header_is_wide", !cur_header_is_wide);
                refreshLeftTop();
                return true;
            }
        });

        //title弹出内容吐司(仅点击)
        AdapterView.OnItemClickListener itemClickToast = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemid) {
                ToastUtil.showShort(gContext, parent.getItemAtPosition(position).toString());
            }
        };
        //title弹出内容吐司(仅长按)
        AdapterView.OnItemLongClickListener itemLongClickToast = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ToastUtil.showShort(gContext, parent.getItemAtPosition(position).toString());
                return true;
            }
        };
        //弹出课程详情(点击)
        AdapterView.OnItemClickListener itemClickInfo = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                showItemInfo(parent, view, position, l);//弹出详情
            }
        };
        // A long press on a course cell always opens the add screen, whether or not the cell
        // already holds a course.
        AdapterView.OnItemLongClickListener itemLongClickAdd = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long l) {
                addItemInfo(parent, view, position, l);// 添加课程
                return true;
            }
        };
        //屏蔽滑动功能
        View.OnTouchListener itemTouch4Scroll = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true only for ACTION_MOVE consumes drags so the grids never scroll.
                // Down and up events still pass through, so taps and long presses keep working.
                return event.getAction() == MotionEvent.ACTION_MOVE;//屏蔽滑动事件。即不响应该事件
            }
        };

        //GV绑定点击事件
        gv_XQ.setOnItemLongClickListener(itemLongClickToast);
        gv_XQ.setOnTouchListener(itemTouch4Scroll);//屏蔽滑动功能
        gv_KT.setOnItemLongClickListener(itemLongClickToast);
        gv_KT.setOnTouchListener(itemTouch4Scroll);
        for (int i = 0; i < gv_KBs.size(); i++) {
            gv_KBs.get(i).setOnItemClickListener(itemClickInfo);
            gv_KBs.get(i).setOnItemLongClickListener(itemLongClickAdd);
            gv_KBs.get(i).setOnTouchListener(itemTouch4Scroll);
        }
    }

    //---------onCreate----------
    //---------生命周期活动----------

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This runs when an intent reaches an instance that already exists, for example one
        // brought forward with FLAG_ACTIVITY_REORDER_TO_FRONT. It applies the slide-from-right
        // transition.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void onResume() {
        // Rebuilds everything on each return to the foreground, so edits made in other screens
        // show up without a restart.
        refreshUI();//在后台更换课表，回来了显示，或者修改或归档的信息了也反映到界面。
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);//订阅模式移除注册
        super.onDestroy();
    }

    //----------生命周期活动----结束------


    //---------菜单---------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main_girdview, menu);
        getMenuInflater().inflate(R.menu.main_common, menu);

        // When the user preference is set, the switch-view item is forced into the action bar
        // instead of the overflow menu.
        boolean swith_ui_menu_always_show = SPUtil.getValue("swith_ui_menu_always_show", false);
        if (swith_ui_menu_always_show) {
            MenuItem item = menu.findItem(R.id.action_switch_uiview);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case android.R.id.home:
                jumpActivity(MainActivity.class);
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                return true;

            case R.id.action_current_week:
                jumpToDjz(WDTUtil.getCurDjzOfTerm());
                return true;
            case R.id.action_next_week:
                // The week is stepped here, and jumpToDjz then stores the same value again and
                // redraws. No lower or upper bound is applied.
                flag_DJZ += 1;
                jumpToDjz(flag_DJZ);
                return true;
            case R.id.action_pre_week:
                flag_DJZ -= 1;
                jumpToDjz(flag_DJZ);
                return true;
            case R.id.action_mng_course:
                jumpActivity(MngCourseActivity.class);
                return true;
            case R.id.action_mng_building:
                jumpActivity(MngBuildingActivity.class);
                return true;
            case R.id.action_mng_note:
                jumpActivity(MngNoteActivity.class);
                return true;
            case R.id.action_mng_ketime:
                jumpActivity(MngKeTimeActivity.class);
                return true;
            case R.id.action_settings:
                jumpActivity(SettingsActivity.class);
                return true;
            case R.id.action_about:
                jumpActivity(AboutActivity.class);
                return true;
            case R.id.action_switch_uiview:
                // REORDER_TO_FRONT reuses an existing MainActivity in the task instead of stacking
                // a new one. This activity stays alive behind it.
                intent = new Intent(this, MainActivity.class);

                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);

                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void testMenuAction() {
        jumpActivity(TestActivity.class);  //测试
        return;
    }

    //---------菜单----------结束

    //------功能区---------

    /**
     * 跳转到指定周，修改标记并刷新界面
     *
     * @param targetDjz
     */
    private void jumpToDjz(int targetDjz) {
        // Unlike refreshUI, this does not rebuild the KeTime row grid or the corner cell, because
        // neither depends on the week.
        flag_DJZ = targetDjz;
        refreshActionBar();
        refreshGridView_XQ();
        refreshGridView_KB();
        return;
    }

    //------功能区---------结束

//---------权限---------------

    /**
     * 授权操作回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100 is handled, and only the first grant result is checked. An empty
        // result (an interrupted request) counts as a failure.
        if (requestCode == PermissionUtil.REQUEST_STORAGE_PERMISSION) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showShort(gContext, "存储权限获取失败，部分功能需存储权限才能运行！");
            } else {
                ToastUtil.showShort(gContext, "存储权限获取成功！");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            // The first Back press shows a toast and stores the time. A second press within 2000
            // ms exits. For example, presses at 10000 ms and 11500 ms are 1500 ms apart, so the
            // app exits. Presses at 10000 ms and 12500 ms are 2500 ms apart, so the toast shows
            // again and the timer restarts.
            if (currentTime - exitTime > 2 * 1000) {
                ToastUtil.showShort(gContext, R.string.str_press_again_to_exit);
                exitTime = currentTime;
            } else {//已按两次退出标记，退出所有。
                // Every activity on ActivityStack is finished and the app theme is released. The
                // key is then passed to the superclass so this activity's own Back handling runs
                // as well.
                ActivityStack.getInstanse().finishAll();

                ThemeUtil.destroyAppTheme();
                return super.onKeyDown(keyCode, event);//传递事件以等待系统自动退出。
            }
            return true;//该事件不再传递
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更新事件：接收普通事件
     *
     * @param event
     */
    public void onEvent(AppEvent event) {

    }

    /**
     * 更新事件：接收后台线程事件
     *
     * @param event
     */
    public void onEventBackgroundThread(AppEvent event) {
        // Under EventBus's naming, this runs off the main thread, so deleting cache files here
        // does not block the UI. Events are matched by exact name.
        if (event.getEventName().equals("操作：删除过时的缓存文件")) {
            if (Tools.delKB2CacheFilesNoUsed(gContext)) {
                LogUtil.verbose(gTag, "删除过时缓存成功！");
            }
            LogUtil.verbose(gTag, "收到onEventBackgroundThread！");
        }
    }

    /**
     * 更新事件：接收异步线程事件
     *
     * @param event
     */
    public void onEventAsync(AppEvent event) {
    }

    /**
     * 更新视图：接收UI线程事件
     *
     * @param event
     */
    public void onEventMainThread(AppEvent event) {
        // This runs on the main thread, as it must, because refreshUI touches views.
        if (event.getEventName().equals("刷新：视图高度发生变化")) {
            refreshUI();
            LogUtil.verbose(gTag, "收到onEventMainThread！");
        }
    }

    //-------功能区-----------

    private void refreshUI() {
        // The order is action bar, corner cell, title row, KeTime rows, then course columns. Every
        // step reads the flag_DJZ and h* values current at the time of the call.
        refreshActionBar();
        refreshLeftTop();
        refreshGridView_XQ();
        refreshGridView_SJ();
        refreshGridView_KB();
    }

    /**
     * 刷新ActionBar
     */
    private void refreshActionBar() {
        actionBar.setTitle(SPUtil.getValue("timetable_title", App.getName()));
        String subtitle = getString(R.string.acb_subtitle_this_week, flag_DJZ);
        // The subtitle gets a "not this week" tag whenever the shown week differs from the current
        // week given by WDTUtil.
        if (flag_DJZ != WDTUtil.getCurDjzOfTerm()) {//不是本周时提醒在其它周。
            subtitle += "(非本周)";
        }
        actionBar.setSubtitle(subtitle);
    }

    private void refreshLeftTop() {
        //修改左上角大小
        boolean cur_header_is_wide = SPUtil.getValue("cur_header_is_wide", false);
        if (cur_header_is_wide) {//宽显示
            // New LayoutParams replace any size and positioning rules set in the layout XML. Wide
            // mode is 40x30 dp and narrow mode is 20x20 dp, and the change in height triggers the
            // layout listener.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UIUtil.dp2px(gContext, 40f), UIUtil.dp2px(gContext, 30f));
            tv_left_top.setLayoutParams(params);
        } else {//窄显示
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(UIUtil.dp2px(gContext, 20f), UIUtil.dp2px(gContext, 20f));
            tv_left_top.setLayoutParams(params);
        }
    }

    private void refreshGridView_XQ() {
        int size;
        boolean isWG_XQ_WL = SPUtil.getValue("show_weekend_for_wg", true);
        // The title grid shows seven columns when weekends are on and five when they are off. This
        // matches the course columns that refreshGridView_KB hides.
        if (isWG_XQ_WL) {
            size = 7;
        } else {
            size = 5;
        }
        List<XQ> weekdays = Tools.getGV_XQ_DATA(flag_DJZ);
        // The measured title-row height is passed in so the adapter can size its cells to fit.
        UttGV2_XqAdapter uttGV_XqAdapter = new UttGV2_XqAdapter(gContext, weekdays, h1_XQROW);//根据行高自适应
        gv_XQ.setNumColumns(size);
        gv_XQ.setAdapter(uttGV_XqAdapter);
    }

    private void refreshGridView_SJ() {
        List<KeTime> allKeTimes = keTimeDao.findAllData();
        // The KeTime rows use h3_KBCOL, the same height as the course cells, so each row label
        // lines up with its course cells.
        UttGV2_KeTimeAdapter adapter = new UttGV2_KeTimeAdapter(gContext, allKeTimes, h3_KBCOL);//根据行高自适应
        gv_KT.setAdapter(adapter);
    }

    /**
     * GridView填充课程表数据
     */
    private void refreshGridView_KB() {
        long now = System.currentTimeMillis();
        // The list returned here is indexed 0..6, and the whole load is timed for the log.
        List<List<LiankeTimeTableItem>> gv_kb_data = Tools.getGV2_KB_DATA(gContext, flag_DJZ);
        // The entry at index 6 is copied to the front. After this, data d0..d6 sits at positions
        // 1..7, and positions 0 and 7 both hold d6. For example, [d0,d1,d2,d3,d4,d5,d6] becomes
        // [d6,d0,d1,d2,d3,d4,d5,d6], which gives one list per column across all eight grids.
        gv_kb_data.add(0, gv_kb_data.get(6));
        long then = System.currentTimeMillis();
        LogUtil.info(gTag, "getGV2_KB_DATA(" + flag_DJZ + ")耗时:" + (then - now) + "ms");

        int allKeTimeNum = keTimeDao.getAllKeTimeNum();
        for (int i = 0; i < 8; i++) {//GridView的显示
            // allKeTimeNum is passed so each column's adapter knows how many KeTime rows the grid
            // has.
            UttGV2_LiankeTimeTableItemAdapter adapter = new UttGV2_LiankeTimeTableItemAdapter(gContext, gv_kb_data.get(i), h3_KBCOL, allKeTimeNum);
            gv_KBs.get(i).setAdapter(adapter);
        }

        boolean isWG_XQ_WG = SPUtil.getValue("show_weekend_for_wg", true);
        if (isWG_XQ_WG) {
            gv_KBs.get(6).setVisibility(View.VISIBLE);
            // Because d6 exists at both ends, only one copy is ever shown. With "week_start" set
            // to "1", column 7 is shown and column 0 is hidden; with any other value it is the
            // other way round.
            if (SPUtil.getValue("week_start", "1").equals("1")) {
                gv_KBs.get(7).setVisibility(View.VISIBLE);
                gv_KBs.get(0).setVisibility(View.GONE);
            } else {
                gv_KBs.get(7).setVisibility(View.GONE);
                gv_KBs.get(0).setVisibility(View.VISIBLE);
            }
        } else {
            // With weekends off, columns 0, 6 and 7 are all hidden, leaving the five columns at
            // positions 1..5. This matches the five-column title row.
            gv_KBs.get(0).setVisibility(View.GONE);
            gv_KBs.get(6).setVisibility(View.GONE);
            gv_KBs.get(7).setVisibility(View.GONE);

        }
    }

    /**
     * 显示课程详情
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    private void showItemInfo(AdapterView<?> parent, View view, int position, long id) {
        final LiankeTimeTableItem selecetd_item = (LiankeTimeTableItem) parent.getItemAtPosition(position);
        // Tapping an empty cell does nothing. Only cells with a course open the detail dialog.
        if (selecetd_item.isNullKe()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(gContext);
        builder.setTitle(getString(R.string.dlg_title_4_utt_item_detail))
                .setView(DialogUtil.getTypefaceDialogView(gContext, selecetd_item.getPopDlgText()))
                .setNegativeButton(R.string.modify, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("KEY_MODE", AddUttItemBaseActivity.Mode.MOD);
                        // The modify screen receives every id behind the tapped cell, so all the
                        // entries grouped into that cell are edited together.
                        bundle.putIntegerArrayList("KEY_MOD_IDS", selecetd_item.getIds());
                        jumpActivity(AddUttItemActivity2.class, bundle);
                    }
                })
                .setPositiveButton(R.string.return_, null)
                .setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteItems(selecetd_item.getIds());
                    }
                });
        builder.create().show();
    }

    /**
     * 添加课程
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    private void addItemInfo(AdapterView<?> parent, View view, int position, long id) {
        LiankeTimeTableItem selecetd_item = (LiankeTimeTableItem) parent.getItemAtPosition(position);
        // The add screen is seeded with this cell's day value and the ids of its KeTime rows.
        int xqj = selecetd_item.getKS().getDayOfWeek();//通过此项获取到对应课程的课时集合
        String kjids = selecetd_item.getKetimeIdsToString();

        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_MODE", AddUttItemBaseActivity.Mode.ADD);
        bundle.putInt("KEY_ADD_XQJ", xqj);
        bundle.putIntegerArrayList("KEY_ADD_KTS", selecetd_item.getKetimeIds());
        jumpActivity(AddUttItemActivity2.class, bundle);
    }

    /**
     * 删除课程
     *
     * @param ids
     */
    private void deleteItems(List<Integer> ids) {
        TimeTableItemDao uttiDao = new TimeTableItemDao(gContext);
        uttiDao.delete(ids);
        // Only the course columns are rebuilt, because deleting entries does not affect the week,
        // the titles or the KeTime rows.
        refreshGridView_KB();
    }
}
