/*
 * Schedules and cancels one-shot wake-up alarms, keyed by an integer id, that deliver their extras
 * to AlarmReceiver. It is used through a lazily created single instance that holds no state of its
 * own.
 */
package net.sy599.push;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 消息推送发生器
 */
public class AlarmSender {

    private static AlarmSender _instance = null;

    private AlarmSender() {
    }

    public static AlarmSender getInstance() {
        if (null == _instance) {
            _instance = new AlarmSender();
        }
        return _instance;
    }

    public void send(Context context, int id, long targetTime, String title, String msg, int index) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        intent.putExtra("index", index);
        intent.putExtra("appPackage", context.getPackageName());
        // The id is the request code, so reusing an id replaces the pending broadcast's extras,
        // and setting it again replaces the earlier alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, targetTime, pi);
    }

    public void cancel(Context context, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Intent matching ignores extras, so this bare intent with the same id finds the
        // PendingIntent made in send; nm.cancel also removes any notification already shown under
        // that id.
        PendingIntent pi = PendingIntent.getBroadcast(context, id, new Intent(context, AlarmReceiver.class), 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        nm.cancel(id);
    }
}
