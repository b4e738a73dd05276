/*
 * Shows a short toast on each broadcast it receives and logs the current time, so the log shows
 * when each repeated alarm fired.
 */
package hovn.app.utimetable.notiservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.kd.LogUtil;

import java.text.SimpleDateFormat;

public class RepeatingAlarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "重复闹钟广播接收器已接收！", Toast.LENGTH_SHORT).show();
        // A 24-hour HH:mm:ss pattern gives values such as 21:30:10, so consecutive entries show
        // the gap between alarms.
        LogUtil.error("重复闹钟提醒的时间是：" + WDTUtil.
                getString_DateTime(System.currentTimeMillis(),new SimpleDateFormat("HH:mm:ss")));

    }
}
