/*
 * Downloads an APK into the external cache with resumable HTTP Range requests while a progress
 * dialog is shown, then installs it and exits the process. The constructor finds the resume offset
 * from the leftover file and the version stored in preferences. doInBackground streams the
 * response into the file from that offset and returns a status that onPostExecute turns into an
 * install or a reconnect/exit dialog. Cancelling the progress dialog raises a confirmation dialog.
 * Its buttons, like those of the error dialogs, return to onButtonClick.
 */
package net.sy599.olupdate.task;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import net.sy599.olupdate.SanGuoEntry;
import net.sy599.olupdate.tools.Utils;
import net.sy599.olupdate.tools.ZDialog;
import net.sy599.olupdate.tools.ZLog;
import net.sy599.olupdate.tools.ZProgressDialog;

public class PlatformUpdateTask extends AsyncTask<Void,Boolean,Integer> implements DialogInterface.OnCancelListener, ZDialog.OnButtonClickListener {
	private SanGuoEntry entry;

	private ZProgressDialog progressDialog;

	private File downloadFile;
	/**
	 * Set by onButtonClick on the main thread and checked after each chunk is written.
	 */
	private boolean stop;

	/**
	 * Byte offset of the next write. It starts at the resume point and grows with each chunk.
	 */
	private long downloadedLength;
	private long totalLength;

	private int newVersion;
	private String updateUrl;
	
	public PlatformUpdateTask(SanGuoEntry entry, int newVersion, String updateUrl) {
		this.entry = entry;
		this.newVersion = newVersion;
		this.updateUrl = updateUrl;

		progressDialog = new ZProgressDialog(entry.context, null);
		progressDialog.setMessage("正在更新新版本  …");
		progressDialog.setCanceledOnTouchOutside(false);

		progressDialog.setOnCancelListener(this);

		progressDialog.setIndeterminate(true);
		downloadFile = new File(entry.context.getExternalCacheDir(), "syguaji.apk");

		// resume a partial download of the same version, re-fetching the last 1 KB
		if (entry.preferences.getInt("downloading_platform_version", 0) == newVersion) {
			if (downloadFile.exists()) {
				downloadedLength = downloadFile.length();

				// Files under 1 KB resume from their full length. For example, 700 bytes gives
				// Range bytes=700-, and a 5000-byte file gives bytes=3976-.
				if (downloadedLength >= 1024) {
					downloadedLength -= 1024;
				}
			}
		} else {
			if (downloadFile.exists()) {
				downloadFile.delete();
			}

			// Storing the version now lets a later task for the same version keep this file and
			// resume it.
			entry.preferences.edit().putInt("downloading_platform_version", newVersion).commit();
		}
	}

	@Override
	protected void onPreExecute() {
		ZLog.i(getClass(), "正在更新新版本…");
		progressDialog.show();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		if (!Utils.isNetworkAvailable(entry.context)) {
			// Status codes are 0 for done, -1 for an HTTP or I/O failure, -2 for no network, and
			// -3 for a user stop.
			return -2;//网络不可用
		}
		
		InputStream inputStream = null;
		RandomAccessFile downloadRAFile = null;
		HttpURLConnection connection = null;
		
		try {
			connection = (HttpURLConnection) new URL(updateUrl).openConnection();
			connection.setConnectTimeout(10000);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Range", "bytes=" + downloadedLength + "-");
			connection.connect();

			if (connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL
					|| connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// a server that ignores the Range header sends the whole file from its start
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					downloadedLength = 0;
				}
				// With a 206 reply, resuming at 3976 with a content length of 6024 gives a total
				// of 10000.
				totalLength = downloadedLength + connection.getContentLength();
				publishProgress(true);

				// "rwd" mode writes each chunk's content synchronously, so the next task can
				// resume from what reached the file.
				downloadRAFile = new RandomAccessFile(downloadFile, "rwd");
				downloadRAFile.seek(downloadedLength);
				inputStream = connection.getInputStream();

				byte[] data = new byte[4096];
				int len;

				while ((len = inputStream.read(data)) != -1) {
					downloadRAFile.write(data, 0, len);
					downloadedLength += len;
					publishProgress(false);

					if (stop) {
						// -3 has no case in onPostExecute, so only the dialog dismissal follows.
						return -3;
					}
				}
			} else {
				return -1;
			}
		} catch (Exception e) {
			ZLog.e(getClass(), e);
			return -1;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}

				if (downloadRAFile != null) {
					downloadRAFile.close();
				}

				if (connection != null) {
					connection.disconnect();
				}
			} catch (Exception e) {
				ZLog.e(getClass(), e);
			}
		}

		return 0;//最后一直到这里，下载完成
	}

	@Override
	protected void onProgressUpdate(Boolean... values) {
		// true marks the single call made after the headers. It leaves indeterminate mode, and
		// later calls move the bar.
		if (values[0]) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				progressDialog.setMax(100);
			} else {
				progressDialog.setMax((int) totalLength / 1024);
			}

			progressDialog.setIndeterminate(false);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// On Honeycomb and later the max is reset to the byte total and progress counts
				// bytes. Older versions count kilobytes.
				progressDialog.setMax((int) totalLength);
				progressDialog.setProgress((int) downloadedLength);
			} else {
				progressDialog.setProgress((int) downloadedLength / 1024);
			}
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		progressDialog.dismiss();

		switch (result) {
			case -2:
				new ZDialog(entry.context, -1).setText("连接失败，请检查手机网络后重连！").setButton("重连", "退出").
						setOnButtonClickListener(this).show();
				break;

			case -1:
				new ZDialog(entry.context, -1).setText("更新版本失败，请重连！").setButton("重连", "退出").
						setOnButtonClickListener(this).show();
				break;

			case 0:
				// The installer is launched and the process exits at once.
				Utils.installApp(entry.context, downloadFile);
				System.exit(0);
				break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		new ZDialog(entry.context, 0).setText("确定取消更新吗？（下次登录时会自动继续当前更新进度）").
				setButton("继续", "退出").setOnButtonClickListener(this).show();
	}

	@Override
	public void onButtonClick(int code, int which) {

		// A negative code on the positive button retries. Any other code on that button reshows
		// the progress dialog. Any other button sets stop and ends the process.
		if(which == DialogInterface.BUTTON_POSITIVE){
			if(code < 0){
				// An AsyncTask runs only once, so a retry needs a new task. The new task re-reads
				// the partial file and resumes from it.
				new PlatformUpdateTask(entry, newVersion, updateUrl).execute();
			}else{
				progressDialog.show();
			}
		}else{
			stop = true;
			System.exit(0);
		}
	}
	
}
