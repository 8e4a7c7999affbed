/*
 * Drives InputHelper.EnterDialog directly. Each test builds the dialog with a prefill, shows it,
 * edits the promptLbl field and presses a button. It then checks getDialogResult and the static
 * value that holds the text.
 */
package net.sy599.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.cb.dtz.R;

import org.cocos2dx.javascript.GameTest;
import org.junit.Test;

/**
 * The text-entry dialog up to its nested Looper.loop, which Robolectric's main looper cannot
 * leave: showDialog's handler is given here instead.
 */
public class InputHelperTest extends GameTest {

    private InputHelper.EnterDialog dialog(String prefill) {
        InputHelper.EnterDialog dialog = new InputHelper.EnterDialog(app, prefill, false);
        dialog.mHandler = new Handler(Looper.getMainLooper());
        dialog.show();
        return dialog;
    }

    @Test
    public void okReturnsWhatWasTypedAfterThePrefill() {
        InputHelper.EnterDialog dialog = dialog("ab");
        EditText field = dialog.findViewById(R.id.promptLbl);
        // The cursor starts after the prefill, at index 2 for "ab", so the insert below acts like
        // typing on the end.
        assertEquals(2, field.getSelectionStart());
        field.getText().insert(field.getSelectionStart(), " c+");
        dialog.findViewById(R.id.okBtn).performClick();
        assertEquals(InputHelper.OK, dialog.getDialogResult());
        // The text is read from a static field, so it is still there after the dialog has closed.
        assertEquals("ab c+", InputHelper.EnterDialog.value);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lengthCapsTheTextAndCancelSaysSo() {
        // 28 characters; the test expects the field to refuse a 29th character by default.
        String prefill = "0123456789012345678901234567";
        InputHelper.EnterDialog dialog = dialog(prefill);
        EditText field = dialog.findViewById(R.id.promptLbl);
        field.append("9");
        assertEquals(prefill, field.getText().toString());
        // setLength replaces that limit, and text set afterwards is cut to it: "abcdef" becomes
        // "abc".
        dialog.setLength(3);
        field.setText("abcdef");
        assertEquals("abc", field.getText().toString());
        dialog.findViewById(R.id.cancelBtn).performClick();
        assertEquals(InputHelper.CANCEL, dialog.getDialogResult());
    }
}
