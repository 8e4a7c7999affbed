package net.sy599.olupdate.tools;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Horizontal progress dialog, so that setMax and setProgress show the download's progress.
 */
public class ZProgressDialog extends ProgressDialog {

	public ZProgressDialog(Context context, CharSequence title) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		setTitle(title);
	}
}
