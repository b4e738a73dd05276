/*
 * A started service that, on each start, shows a toast, logs the current time as hours, minutes
 * and seconds, and stops itself straight away.
 */
package hovn.app.utimetable.notiservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.kd.LogUtil;

import java.text.SimpleDateFormat;

/**
 * 测试闹钟服务：由 AlarmController1 的重复闹钟启动，提示一下后即停止
 */
public class AlarmService2 extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Toast.makeText(this, "重复闹钟服务已启动！", Toast.LENGTH_SHORT).show();
        LogUtil.info("AlarmService2", "重复闹钟服务启动的时间是：" + WDTUtil.
                getString_DateTime(System.currentTimeMillis(), new SimpleDateFormat("HH:mm:ss")));
        // stopSelf with this start id stops the service only if no newer start request has
        // arrived. START_NOT_STICKY keeps the system from recreating it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }
}
