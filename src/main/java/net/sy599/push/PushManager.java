/*
 * Schedules a single reminder notification under a fixed id, titled with the app name, at a time
 * shifted into daytime hours. cancelPush removes both the pending alarm and any notification
 * already shown.
 */
package net.sy599.push;

import android.content.Context;
import android.util.Log;

import com.cb.dtz.R;

import java.util.Date;

/**
 * 消息推送管理器
 */
public class PushManager {

    /**
     * 12 hours, 43,200,000 ms.
     */
    public static final int halfDayMilliseconds = 12 * 60 * 60 * 1000;

    public final static int interval = halfDayMilliseconds;
    public final static int addInterval = halfDayMilliseconds;

    public final static String msg = "主人，背包快满了，赶紧上线吧!";

    public final static int id = 754321;

    //添加推送
    public static void addPush(Context context) {
        Long time = getTargetTime(0);
        AlarmSender.getInstance().send(context, id, time, context.getResources().getString(R.string.app_name), msg, 0);
    }

    //通过计算推算下次通知时间
    public static Long getTargetTime(int repeat) {
        Date now = new Date();
        Date target = new Date(now.getTime() + interval + addInterval * repeat);
        if (target.getHours() < 9) {
            target.setHours(9);
            target.setMinutes(0);
            target.setSeconds(0);
        } else if (target.getHours() > 21) {
            target = new Date(target.getTime() + interval);
        }
        Log.d("sy599", "计算后的提醒时间:" + target);
        return target.getTime();
    }

    //取消推送
    public static void cancelPush(Context context) {
        AlarmSender.getInstance().cancel(context, id);
    }
}
