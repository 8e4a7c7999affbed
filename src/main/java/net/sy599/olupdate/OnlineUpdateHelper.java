/*
 * Static helpers that read the installed version code and start an APK update through SanGuoEntry,
 * both using the static AppActivity fields.
 */
package net.sy599.olupdate;

import android.util.Log;

import org.cocos2dx.javascript.AppActivity;

public class OnlineUpdateHelper {
	public static int getVersionCode() {
		// Stays -1 when the package lookup throws.
		int versionCode = -1;
		try {
			versionCode = AppActivity.context.getPackageManager().getPackageInfo(AppActivity.context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			Log.e("OnlineUpdateHelper", "exception", e);
		}
		return versionCode;
	}
	
	public static void downloadApk(final String url, final int newVersionCode) {
		Log.e("OnlineUpdateHelper", "download::url::" + url + " newVersionCode::" + newVersionCode);
		try {
			// SanGuoEntry builds dialogs from the Activity, so it is created on the UI thread. Its
			// finish callback does nothing.
			AppActivity.app.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new SanGuoEntry(AppActivity.app, new SanGuoEntry.OnUpdateFinishListener() {
						@Override
						public void onUpdateFinished(String address) {
						}
					}).doUpdate(url, newVersionCode);
				}
			});
			
		} catch (Exception e) {
			Log.e("OnlineUpdateHelper", "exception", e);
		}
	}

}
