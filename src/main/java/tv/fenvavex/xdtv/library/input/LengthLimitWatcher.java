/*
 * Caps an EditText at a fixed character count while the user types. Once the text grows past the
 * cap, it shows a toast with the limit, cuts the text to the cap and puts the cursor back where it
 * was, or at the end if that spot no longer exists.
 */
package tv.fenvavex.xdtv.library.input;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;

public class LengthLimitWatcher implements TextWatcher {

    /**
     * 最大长度
     */
    private int maxLength = 100;
    /**
     * 限制输入长度的edittext弄
     */
    private EditText editText = null;

    public LengthLimitWatcher(int maxLength, EditText editText) {
        this.maxLength = maxLength;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable edt = editText.getText();
        // The length is read from the EditText itself, not from s. The setText below fires this
        // watcher again, but the new length equals maxLength, so this branch is skipped and there
        // is no loop.
        if (edt.length() > maxLength) {
            ToastUtils.showText(String.format(ResourceUtils.getString(R.string.ky), maxLength));

            // The cursor end is saved before setText, which moves the cursor. A paste that left
            // the cursor past the cap is clamped below, for example cursor 105 with cap 100 gives
            // 100.
            int selectionStart = Selection.getSelectionEnd(edt);

            String newStr = edt.toString().substring(0, maxLength);
            editText.setText(newStr);
            edt = editText.getText();
            if (selectionStart > edt.length()) {
                selectionStart = edt.length();
            }
            Selection.setSelection(edt, selectionStart);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
