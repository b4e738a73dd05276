package hovn.app.utimetable.notiservice;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import hovn.app.utimetable.R;

import java.util.Calendar;

/**
 * Test screen for the AlarmManager calls: a one-shot broadcast, a repeating broadcast and a
 * repeating service start, each with its own start and stop button.
 */
public class AlarmController1 extends Activity {

    /**
     * Built once in onCreate so the start and stop alarm buttons hold the same PendingIntent, and
     * cancel then matches what setRepeating scheduled.
     */
    private PendingIntent mAlarmSender;
    Toast mToast;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.test_alarm_controller);

        // Create an IntentSender that will launch our service, to be scheduled
        // with the alarm manager.
        mAlarmSender = PendingIntent.getService(this,
                0, new Intent(this, AlarmService2.class), 0);

        // Watch for button clicks.
        Button button = (Button)findViewById(R.id.one_shot);
        button.setOnClickListener(mOneShotListener);
        button = (Button)findViewById(R.id.start_repeating);
        button.setOnClickListener(mStartRepeatingListener);
        button = (Button)findViewById(R.id.stop_repeating);
        button.setOnClickListener(mStopRepeatingListener);
        button = (Button)findViewById(R.id.start_alarm);
        button.setOnClickListener(mStartAlarmListener);
        button = (Button)findViewById(R.id.stop_alarm);
        button.setOnClickListener(mStopAlarmListener);
    }

    private View.OnClickListener mOneShotListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(AlarmController1.this, OneShotAlarm.class);
            // Request code 0 and no flags: a second click yields a PendingIntent that matches the
            // first, so AlarmManager replaces the pending alarm instead of adding another.
            PendingIntent sender = PendingIntent.getBroadcast(AlarmController1.this,
                    0, intent, 0);

            // We want the alarm to go off 5 seconds from now.
            Calendar calendar = Calendar.getInstance();
            // Wall-clock time, paired with RTC_WAKEUP below; a change to the device clock shifts
            // when this fires.
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.add(Calendar.SECOND, 5);

            // Schedule the alarm!
            AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

            // Tell the user about what we did.
            if (mToast != null) {
                // Cancels the previous toast so quick repeated clicks do not queue up a line of
                // toasts.
                mToast.cancel();
            }
            mToast = Toast.makeText(AlarmController1.this, "一次性闹钟已设置（绝对时间，5s后）", Toast.LENGTH_LONG);
            mToast.show();
        }
    };

    private View.OnClickListener mStartRepeatingListener = new View.OnClickListener() {
        public void onClick(View v) {
            // When the alarm goes off, we want to broadcast an Intent with the
            // refresh action, so create an IntentSender to have the intent
            // executed as a broadcast.
            Intent intent = new Intent();
            intent.setAction("hovn.app.utimetable.REFRESH_NOTIFICATION");

            PendingIntent sender = PendingIntent.getBroadcast(AlarmController1.this,
                    0, intent, 0);

            // We want the alarm to go off at 21:30:10 today.
            Calendar calendar = Calendar.getInstance();
            // Only the time of day is set, so if 21:30:10 has already passed today firstTime lies
            // in the past and the first broadcast fires right away.
            calendar.set(Calendar.HOUR_OF_DAY, 21);
            calendar.set(Calendar.MINUTE, 30);
            calendar.set(Calendar.SECOND, 10);
            calendar.set(Calendar.MILLISECOND, 0);

            long firstTime = calendar.getTimeInMillis();

            // Schedule the alarm!
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            // Repeats every INTERVAL_HALF_HOUR (30 min) from firstTime, e.g. 21:30:10, 22:00:10,
            // 22:30:10, until the stop button cancels it.
            am.setRepeating(AlarmManager.RTC_WAKEUP, firstTime,
                    AlarmManager.INTERVAL_HALF_HOUR, sender);

            // Tell the user about what we did.
            Toast.makeText(AlarmController1.this, "已开启重复闹钟！",
                    Toast.LENGTH_SHORT).show();
        }
    };

    private View.OnClickListener mStopRepeatingListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Create the same intent, and thus a matching IntentSender, for
            // the one that was scheduled.

            //过滤器设置成与开启时设置的一样！
            Intent intent = new Intent();
            intent.setAction("hovn.app.utimetable.REFRESH_NOTIFICATION");
            // The action, request code 0 and flags must equal those in mStartRepeatingListener;
            // otherwise the PendingIntent does not match and cancel leaves the alarm running.
            PendingIntent sender = PendingIntent.getBroadcast(AlarmController1.this,
                    0, intent, 0);

            // And cancel the alarm.
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            am.cancel(sender);

            // Tell the user about what we did.
            Toast.makeText(AlarmController1.this, "已取消重复闹钟", Toast.LENGTH_SHORT).show();
        }
    };

    // Schedule a repeating alarm that has inexact delivery time.
    private View.OnClickListener mStartAlarmListener = new View.OnClickListener() {
        public void onClick(View v) {
            // We want the alarm to go off now and then every 30 seconds.
            long firstTime = SystemClock.elapsedRealtime();

            // Schedule the alarm!
            AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
            // Elapsed time since boot, not wall clock, so clock changes have no effect; firstTime
            // is now, so the first start is immediate, then every 30*1000 = 30000 ms.
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    firstTime, 30*1000, mAlarmSender);

            // Tell the user about what we did.
            Toast.makeText(AlarmController1.this, "重复闹钟v（服务）", Toast.LENGTH_LONG).show();
        }
    };

    // Cancel the repeating alarm.
    private View.OnClickListener mStopAlarmListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Cancel the alarm.
            AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
            am.cancel(mAlarmSender);

            // Tell the user about what we did.
            Toast.makeText(AlarmController1.this, "重复闹钟x（服务）", Toast.LENGTH_LONG).show();
        }
    };
}
