/*
 * Turns an alarm broadcast into a notification that launches the package named in the extras when
 * tapped, then clears itself. On Android 8 and later, a channel named after the title is
 * registered first.
 */
package net.sy599.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cb.dtz.R;

/**
 * Receives the broadcasts scheduled by AlarmSender, carrying extras id, title, msg, index and
 * appPackage, and shows them as a notification under that id.
 */
public class AlarmReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "sy599_push";

	@Override
	public void onReceive(Context context, Intent intent) {
		int id = intent.getIntExtra("id", 0);
		String title = intent.getStringExtra("title");
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(intent.getStringExtra("appPackage"));
		// The id doubles as the request code, so each notification id gets its own PendingIntent,
		// and FLAG_UPDATE_CURRENT replaces the extras of an existing one.
		PendingIntent pi = PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.icon)
				.setContentTitle(title)
				.setContentText(intent.getStringExtra("msg"))
				.setContentIntent(pi)
				.setAutoCancel(true);
		// Posting under an id already in use replaces the earlier notification rather than adding
		// a second one.
		nm.notify(id, builder.build());
	}

}
