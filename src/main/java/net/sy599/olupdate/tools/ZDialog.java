/*
 * A non-cancelable message dialog whose style, layout and views are all found by name through
 * Utils.findResId. Callers chain setText, setButton and setOnButtonClickListener, then show it. A
 * click reports the dialog's flag and the button's DialogInterface constant to the listener, then
 * closes the dialog.
 */
package net.sy599.olupdate.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ZDialog extends Dialog implements View.OnClickListener {
	/**
	 * A caller-chosen value passed back with every click, so one listener can tell dialogs apart.
	 */
	private final int flag;
	private OnButtonClickListener listener;
	private TextView msgTextView;
	private Button okButton;
	private Button cancelButton;
	private Button updateButton;
	
	public ZDialog(Context context,int flag) {
		super(context,Utils.findResId(context, "style", "sy599_rexue_Dialog"));
		this.flag=flag;
		this.setCancelable(false);
		this.setContentView(Utils.findResId(context, "layout", "sy599_rexue_dialog_z"));
		msgTextView=(TextView) this.findViewById(Utils.findResId(context, "id", "zdialog_msg"));
		updateButton=(Button) this.findViewById(Utils.findResId(context, "id", "zdialog_btn_update"));
		okButton=(Button) this.findViewById(Utils.findResId(context, "id", "zdialog_btn_ok"));
		cancelButton=(Button) this.findViewById(Utils.findResId(context, "id", "zdialog_btn_cancle"));
		// All buttons start hidden and only setButton reveals them; the update button is never
		// made visible here.
		updateButton.setVisibility(View.GONE);
		okButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
	}
	public ZDialog setText(String text){
		msgTextView.setText(text);
		return this;
	}
	
	/**
	 * Zero texts give default OK and Cancel labels, and one text shows only the positive button.
	 * Two or three texts use the first two, with the third ignored, and four or more show nothing.
	 */
	public ZDialog setButton(String... texts){
		switch(texts.length){
		case 0:
			okButton.setVisibility(View.VISIBLE);
			okButton.setText("确定");
			okButton.setOnClickListener(this);
			okButton.setTag(DialogInterface.BUTTON_POSITIVE);
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setText("取消");
			cancelButton.setOnClickListener(this);
			cancelButton.setTag(DialogInterface.BUTTON_NEGATIVE);
			break;
		case 1:
			okButton.setVisibility(View.VISIBLE);
			okButton.setText(texts[0]);
			okButton.setOnClickListener(this);
			okButton.setTag(DialogInterface.BUTTON_POSITIVE);
			break;
		case 2:
		case 3:
			okButton.setVisibility(View.VISIBLE);
			okButton.setText(texts[0]);
			okButton.setOnClickListener(this);
			okButton.setTag(DialogInterface.BUTTON_POSITIVE);
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setText(texts[1]);
			cancelButton.setOnClickListener(this);
			cancelButton.setTag(DialogInterface.BUTTON_NEGATIVE);
			break;
		default:
			break;
		}
		return this;
	}
	
	public ZDialog setOnButtonClickListener(OnButtonClickListener listener){
		this.listener=listener;
		return this;
	}
	
	public static interface OnButtonClickListener{
		public void onButtonClick(int flag,int tag);
	}
	@Override
	public void onClick(View v) {
		// Without a listener, a click neither reports nor dismisses the dialog.
		if(listener!=null){
			// The tag holds the Integer set in setButton, for example BUTTON_POSITIVE (-1), which
			// is parsed back from its string form.
			int tag=Integer.parseInt(v.getTag().toString());
			listener.onButtonClick(this.flag,tag);
			this.dismiss();
		}
	}
}
