/*
 * Shows a short toast whenever it receives a broadcast, such as the one-shot alarm that
 * AlarmController1 sets five seconds ahead.
 */
package hovn.app.utimetable.notiservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class OneShotAlarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "一次性闹钟（OneShotAlarm-onReceive）", Toast.LENGTH_SHORT).show();


    }
}
