/*
 * Shows a modal text-entry dialog for the Cocos JavaScript layer and sends the typed text back as
 * SdkUtil.setTextInput. The text is URL-encoded, and cancelling sends an empty string. getInputStr
 * builds the dialog on the UI thread and applies any length limit cached by setLength. It then
 * blocks in showDialog until OK or Cancel ends the dialog. The static dlg and cachedLength are
 * shared: setLength applies to the open dialog if there is one, caches the limit otherwise, and
 * both are reset after every dialog. The text passes from the dialog to the caller through the
 * static EnterDialog.value.
 */
package net.sy599.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cb.dtz.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class InputHelper {
    /**
     * Result codes handed to endDialog by the two buttons.
     */
    public static int CANCEL = 1;
    public static int OK = 0;
    /**
     * Non-null only while a dialog from getInputStr is open; it is set and cleared on the UI
     * thread.
     */
    private static EnterDialog dlg;
    /**
     * 0 means no pending limit.
     */
    private static int cachedLength;

    public static void getInputStr(final String prefill){
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dlg = new EnterDialog(AppActivity.app,prefill,false);
                // Applied after the constructor, so it replaces any filter set for a long prefill.
                if(cachedLength!=0){
                    dlg.setLength(cachedLength);
                }
                Window dialogWindow = dlg.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.TOP);
                // Stretches the dialog to the full display width.
                lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
                dialogWindow.setAttributes(lp);
                // Returns only after a button press, because showDialog runs a nested message
                // loop.
                int dialogResult = dlg.showDialog();
                if (dialogResult == OK) {
                    final String value = EnterDialog.value;
                    try {
                        // URLEncoder turns spaces into '+', and the replace below turns them into
                        // %20, so "a b" is sent as a%20b. A typed '+' is already %2B, so the
                        // replace leaves it alone, and encoding also keeps quotes out of the
                        // single-quoted JS string.
                        final String inputStr = URLEncoder.encode(value,"utf-8");
                        AppActivity.app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("SdkUtil.setTextInput('" + inputStr.replace("+", "%20") + "')");
                            }
                        });
                    } catch (UnsupportedEncodingException e) {
                        Log.d("sy599","输入出错");
                    }
                }else {
                    AppActivity.app.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("SdkUtil.setTextInput('')");
                        }
                    });
                }
                // Cleared so that later setLength calls are cached for the next dialog and not
                // sent to this closed one.
                dlg = null;
                cachedLength = 0;
            }
        });

    }


    /**
     * getInputStr only posts to the UI thread, so a limit set right after calling it may arrive
     * before the dialog exists and is then cached.
     */
    public static void setLength(int length){
        if(dlg!=null){
           dlg.setLength(length);
        }else{
            cachedLength = length;
        }
    }

    public static class EnterDialog extends Dialog {
        /**
         * Static and shared by all instances; it holds the text of the dialog most recently ended
         * by either button.
         */
        public static String value ="";
        int dialogResult;
        /**
         * Created in showDialog, so endDialog works only on a dialog shown through showDialog.
         */
        Handler mHandler;
        TextView promptLbl;

        public EnterDialog(Activity ownerActivity, String prefill,boolean requestFocus) {
            super(ownerActivity, R.style.sy599_myDialogTheme);
            this.setOwnerActivity(ownerActivity);
            // The content is inflated in the constructor, so the findViewById call below can find
            // the text field.
            this.onCreate();
            promptLbl = (EditText)findViewById(R.id.promptLbl);
            if(!prefill.equals("")){
                // For a prefill longer than 24 characters, the filter is set to exactly its
                // length, so the whole prefill fits but nothing can be added.
                if(prefill.length()>24){
                    promptLbl.setFilters(new InputFilter[]{new InputFilter.LengthFilter(prefill.length())});
                }
                promptLbl.setText( prefill );
                Spannable spanText = (Spannable)promptLbl.getText();
                try{
                    // Puts the cursor after the prefill.
                    Selection.setSelection(spanText, prefill.length());
                }catch (Exception e){
                    Selection.setSelection(spanText, 0);
                }
            }
            promptLbl.setFocusable(true);
            promptLbl.requestFocus();
            onFocusChange(promptLbl.isFocused());
        }

        private void onFocusChange(final boolean isFocus) {
            // Runs after 100 ms on the calling thread's looper; it toggles the soft keyboard when
            // the field has focus and hides it otherwise.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Context context = promptLbl.getContext();
                    final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(isFocus){
                        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                    } else {
                        imm.hideSoftInputFromWindow(promptLbl.getWindowToken(), 0);
                    }
                }
            }, 100L);

        }

        public int getDialogResult() {
            return this.dialogResult;
        }

        public void setDialogResult(int r) {
            this.dialogResult = r;
        }

        public void onCreate() {
            this.setContentView(R.layout.sy599_input);

            this.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EnterDialog.this.endDialog(InputHelper.OK);
                }
            });
            this.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EnterDialog.this.endDialog(InputHelper.CANCEL);
                }
            });
        }

        /**
         * The text is read before dismissing, and the result is stored before the message is sent,
         * so showDialog returns the right code.
         */
        public void endDialog(int r){
            value = promptLbl.getText().toString();
            this.dismiss();
            this.setDialogResult(r);
            Message m = mHandler.obtainMessage();
            mHandler.sendMessage(m);
        }

        public void setLength(int length) {
            if(promptLbl!=null){
                Log.d("sy599","set setFilters:"+length);
                promptLbl.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
            }
        }

        // Blocks in a nested message loop until endDialog posts a message that breaks out of it.
        public int showDialog() {
            mHandler = new Handler(){
                @Override
                public void handleMessage(Message mesg) {
                    // Throwing is what breaks out of the nested Looper.loop in showDialog.
                    throw new RuntimeException();
                }
            };

            super.show();
            try {
                // Keeps the UI thread processing events while this call blocks; the exception from
                // mHandler ends the loop and is swallowed here.
                Looper.loop();
            } catch(RuntimeException e2) {}
            return dialogResult;
        }
    }
}
