package net.sy599.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;

import java.util.Calendar;
import java.util.TimeZone;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameTest;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class PushTest extends GameTest {
    private static final long HOURS_12 = 12 * 60 * 60 * 1000L;

    @Test
    public void reminderShowsTheNotificationAndCancelRemovesIt() throws Exception {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        long now = System.currentTimeMillis();
        PushManager.addPush(app);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= now + HOURS_12);

        alarm.operation.send();
        idle();
        Notification shown = shadowOf(notifications).getNotification(754321);
        assertEquals("DTZ", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(PushManager.msg, shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(AppActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        PushManager.cancelPush(app);
        assertNull(alarms.peekNextScheduledAlarm());
        assertNull(shadowOf(notifications).getNotification(754321));
    }

    /** Twelve hours on (and twelve more per repeat), moved into 9:00 to 21:59 where it falls outside. */
    @Test
    public void reminderTimeFallsInTheDay() {
        TimeZone zone = TimeZone.getDefault();
        try {
            for (int repeat = 0; repeat < 2; repeat++) {
                for (int hour : new int[]{3, 15, 23}) {
                    long target = System.currentTimeMillis() + HOURS_12 * (1 + repeat);
                    int offset = Math.floorMod(hour - (int) (target / 3600000 % 24), 24);
                    TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset > 14 ? "-" + (24 - offset) : "+" + offset)));
                    long before = System.currentTimeMillis();
                    long time = PushManager.getTargetTime(repeat);
                    long after = System.currentTimeMillis();
                    Calendar at = Calendar.getInstance();
                    at.setTimeInMillis(time);
                    if (hour == 3) {
                        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
                        assertEquals(0, at.get(Calendar.MINUTE) + at.get(Calendar.SECOND));
                        assertTrue(time > before + HOURS_12 * (1 + repeat) && time < after + HOURS_12 * (1 + repeat) + HOURS_12);
                    } else {
                        long shift = hour == 23 ? HOURS_12 : 0;
                        assertTrue(time >= before + HOURS_12 * (1 + repeat) + shift && time <= after + HOURS_12 * (1 + repeat) + shift);
                    }
                }
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
