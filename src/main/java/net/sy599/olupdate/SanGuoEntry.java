/*
 * Drives an APK update for an Activity. The constructor checks external storage against a
 * remembered flag. doUpdate then either downloads the package with PlatformUpdateTask or, when
 * storage is not writable, passes the URL to an ACTION_VIEW intent. The class also listens to the
 * buttons of its own storage dialog.
 */
package net.sy599.olupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import net.sy599.olupdate.task.PlatformUpdateTask;
import net.sy599.olupdate.tools.Utils;
import net.sy599.olupdate.tools.ZDialog;

public class SanGuoEntry implements ZDialog.OnButtonClickListener {//程序入口

	public interface OnUpdateFinishListener {
		public void onUpdateFinished(String address);
	}

	public Activity context;
	public OnUpdateFinishListener listener;
	public SharedPreferences preferences;
	public static int platformVersion;
	public static int commonVersion;
	public static String addressPlatform ;
	public static String addressCommon ;
	public static Boolean if30MPatch;
	
	public static String address ;
	public static String dataFolder ;

	public SanGuoEntry(Activity context, OnUpdateFinishListener listener) {
		this.context = context;
		this.listener = listener;
		// getPreferences is private to this Activity. The storage flag and PlatformUpdateTask's
		// remembered download version both live there.
		this.preferences = context.getPreferences(Context.MODE_PRIVATE);
		checkStorage();
	}
	
	private void checkStorage(){//检查是否有TF卡
		// On the first run only the current writability is stored. On later runs, if storage was
		// writable before and is not now, a one-button exit dialog appears.
		if (preferences.contains("external_storage")) {
			if (preferences.getBoolean("external_storage", true)
					&& !Utils.isExternalStorageWritable()) {
				new ZDialog(context, 0).setText("SD卡暂时不可用，请检查后再来！").setButton("退出").setOnButtonClickListener(this).show();
				
			}
		} else {
			boolean externalStorageWritable = Utils.isExternalStorageWritable();
			preferences.edit().putBoolean("external_storage", externalStorageWritable).commit();
		}
	}

	public void doUpdate(String addressURL, int versionCode) {

		if (Utils.isExternalStorageWritable()) {//判断外部储存是否可用, 可用返回true， 不可用返回false ；
			// Writable storage is needed because the task writes the APK to the external cache
			// directory.
			new PlatformUpdateTask(this, versionCode, addressURL).execute();
			
		} else {
			Intent intent=new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(addressURL));
		    context.startActivity(intent);
		}
		
	}

	@Override
	public void onButtonClick(int code, int which) {
		// Codes 9 and 30 are ignored. Every other code ends the process.
		if (code != 9 && code != 30) {
			System.exit(0);
			return;
		}

		
	}
}
