/*
 * A screen of test buttons. onCreate makes this activity the click listener for every id in
 * BTN_IDS. onClick then switches on the clicked view's id to start or stop a service, post or
 * clear a notification through a new NotificationHelper, or open another activity. A button works
 * only if its id is both in BTN_IDS and handled in the switch.
 */
package hovn.app.utimetable.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import hovn.app.utimetable.R;
import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.notiservice.AlarmController1;
import hovn.app.utimetable.notiservice.NotificationService;

/**
 * 测试入口：每个按钮打开或执行一项测试功能
 */
public class TestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Every id here gets the same listener. An id with no matching case in onClick is accepted but
     * does nothing when clicked.
     */
    private static final int[] BTN_IDS = {
            R.id.btn_test_start_noti_service, R.id.btn_test_stop_noti_service,
            R.id.btn_test_alarm_controller,
            R.id.btn_test_send_noti, R.id.btn_test_send_noti2, R.id.btn_test_clear_noti,
            R.id.btn_test_start_float_service, R.id.btn_test_stop_float_service,
            R.id.btn_test_login, R.id.btn_test_mng_building2,
            R.id.btn_test_set_term_first_day, R.id.btn_test_test2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_main);
        for (int id : BTN_IDS) {
            $(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_test_start_noti_service:
                // Start and stop use the same explicit intent. Stopping a service that is not
                // running has no effect.
                startService(new Intent(this, NotificationService.class));
                break;
            case R.id.btn_test_stop_noti_service:
                stopService(new Intent(this, NotificationService.class));
                break;
            case R.id.btn_test_alarm_controller:
                jumpActivity(AlarmController1.class);
                break;
            case R.id.btn_test_send_noti:
                // A fresh helper is built on every click. This button always posts under
                // NOTIFICATION_ID1, while the next one uses send2.
                new NotificationHelper(this).send(NotificationHelper.NOTIFICATION_ID1);
                break;
            case R.id.btn_test_send_noti2:
                new NotificationHelper(this).send2();
                break;
            case R.id.btn_test_clear_noti:
                new NotificationHelper(this).clear();
                break;
            case R.id.btn_test_start_float_service:
                // Same start and stop pairing as the notification service buttons above, but for
                // the floating window service.
                startService(new Intent(this, FloatWindowService.class));
                break;
            case R.id.btn_test_stop_float_service:
                stopService(new Intent(this, FloatWindowService.class));
                break;
            case R.id.btn_test_login:
                jumpActivity(LoginActivity.class);
                break;
            case R.id.btn_test_mng_building2:
                jumpActivity(MngBuildingActivity2.class);
                break;
            case R.id.btn_test_set_term_first_day:
                jumpActivity(SetTermFirstDayActivity.class);
                break;
            case R.id.btn_test_test2:
                jumpActivity(Test2Activity.class);
                break;
        }
    }
}
