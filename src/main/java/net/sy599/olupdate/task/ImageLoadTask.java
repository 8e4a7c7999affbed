/*
 * Downloads the images at the given URLs off the main thread and hands the decoded bitmaps to the
 * callback on the main thread. A failure on any URL drops the whole batch: doInBackground returns
 * null and the callback is skipped.
 */
package net.sy599.olupdate.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.sy599.olupdate.tools.ZLog;

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap[]> {

	public interface Callback {
		// 成功时的回调
		public void onImageLoaded(Bitmap[] bmp);
	}

	private Callback callback;

	public ImageLoadTask(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected Bitmap[] doInBackground(String... objects) {
		try {
			// The slots match argument positions, so bmps[i] holds the image for objects[i]. Zero
			// URLs give an empty array, which still reaches the callback.
			Bitmap[] bmps = new Bitmap[objects.length];
			for (int i = 0; i < objects.length; i++) {
				URL url = new URL(objects[i]);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.connect();

				InputStream input = connection.getInputStream();
				Bitmap bmp = BitmapFactory.decodeStream(input);
				input.close();

				bmps[i] = bmp;
				// Reading the height throws if decodeStream returned null, and the catch then
				// fails the batch.
				System.out.println(bmp.getHeight());
			}
			return bmps;
		} catch (Exception e) {
			ZLog.e(getClass(), e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap[] bmp) {
		// Runs on the main thread. It is only reached with a complete array.
		if (bmp != null) {
			callback.onImageLoaded(bmp);
		}
	}

}
