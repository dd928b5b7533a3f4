/*
 * Full-screen editor for one title capped at 48 characters. The starting text comes from the
 * launching intent's "key_title_text" extra. One toolbar click closes with no result; the other
 * puts the edited text back under that key and returns RESULT_OK. The TextWatcher's three
 * callbacks share state through the fields below: beforeTextChanged clears the invalid flag and
 * onTextChanged records the inserted range and scans pastes. afterTextChanged then trims overflow
 * and updates the counter, hint and right button.
 */
package tv.fenvavex.xdtv.presentation.module.publish.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Timer;
import java.util.TimerTask;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.KeyboardResizer;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;

public class PublishTitleEditActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set when an insertion of two or more characters contains one that isValidChar rejects;
     * cleared before every change.
     */
    private boolean hasInvalidChar = false;
    /**
     * Start and length of the latest inserted range as reported by onTextChanged; afterTextChanged
     * deletes that range or its overflowing tail.
     */
    private int changeStart = -1;
    private int changeCount = 0;
    private boolean textEdited = false;

    @BindView(R.id.a0p)
    EditText mTitleEdit;
    @BindView(R.id.g8)
    TextView mTitleHintText;
    @BindView(R.id.db)
    TextView mTitleCount;
    @BindView(R.id.pz)
    CustomToolbar mCustomToolbar;

    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//访问全屏
        setContentView(R.layout.g5);
        KeyboardResizer.assist(this);
        ButterKnife.bind(this);

        // loadTitle must run before initTitleEdit and initToolbar because both read mTitle, and
        // all three need the views bound just above.
        loadTitle(getIntent());
        initTitleEdit();

        initToolbar();
    }

    private void loadTitle(Intent data) {

        if (data != null) {
            mTitle = data.getStringExtra("key_title_text");
        }
    }

    private void initTitleEdit() {

        if (!TextUtils.isEmpty(mTitle)) {
            mTitleHintText.setVisibility(View.GONE);
            mTitleEdit.setText(mTitle);

            mTitleEdit.setSelection(mTitle.length());
            mTitleCount.setText(mTitle.length() + "/48");

        } else {
            mTitleCount.setText("0/48");
            mTitleHintText.bringToFront();
            mTitleHintText.setVisibility(View.VISIBLE);
        }

        mTitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                hasInvalidChar = false;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                changeStart = start;
                changeCount = count;

                // Only multi-character insertions, such as pastes, are scanned; a single typed
                // character is never checked here.
                if (count >= 2 && (indexOfInvalidChar(
                        s.subSequence(changeStart, changeStart + count).toString())) != -1) {

                    hasInvalidChar = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                textEdited = true;

                if (hasInvalidChar) {
                    // An insertion with an invalid character is removed as a whole range, but only
                    // when it pushes the length past 48; a shorter result keeps it.
                    if (s.length() > 48) {
                        s.delete(changeStart, changeStart + changeCount);
                    }
                } else if (s.length() > 48) {
                    // drop the tail of the inserted text that exceeds the limit
                    int start = changeStart + (changeCount - (s.length() - 48));
                    // Example: 46 characters plus a 5-character paste at 46 gives length 51, so
                    // start is 46 + (5 - 3) = 48 and 48..51 is deleted, leaving 48. start turns
                    // negative when the overflow is larger than changeStart + changeCount;
                    // returning then also skips the counter and toolbar updates below.
                    if (start < 0) {
                        return;
                    }
                    // Deleting from the Editable calls this watcher again for the deletion, which
                    // then only refreshes the views; an out-of-range delete is logged and the text
                    // is left as is.
                    try {
                        s.delete(start, changeStart + changeCount);
                    } catch (IndexOutOfBoundsException e) {
                        LogWrapper.error("IndexOutOfBoundsException:", "Editable.delete(a, b)  a:"
                                + start + "b:" + changeStart + changeCount);

                        e.printStackTrace();
                    }

                }

                // An empty title shows the hint, resets the counter and disables the right button,
                // dimming it to white at 0x4D alpha, about 30 percent.
                if (s.length() == 0) {
                    mTitleHintText.setVisibility(View.VISIBLE);
                    mTitleCount.setText("0/48");
                    mTitleHintText.bringToFront();

                    mCustomToolbar.setRightTextEnable(false);
                    mCustomToolbar.setRightTextColor(0x4DFFFFFF);
                } else {
                    mCustomToolbar.setRightTextEnable(true);
                    mCustomToolbar.setRightTextColor(Color.WHITE);
                    mTitleHintText.setVisibility(View.GONE);
                    mTitleCount.setText(String.valueOf(s.length()) + "/48");
                }
            }
        });
        showKeyboard();
    }

    public void showKeyboard() {

        mTitleEdit.setFocusable(true);//这句就是设置光标可用
        mTitleEdit.setFocusableInTouchMode(true);
        mTitleEdit.requestFocus();

        // The task runs on the Timer's own thread 300 ms after the focus request above, then asks
        // the input method to show the keyboard for the edit.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The code to run on a background thread goes here...
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(mTitleEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
    }

    /**
     * Returns the index of the first character isValidChar rejects, or -1 if none; an empty string
     * gives -1 because the loop ends with i equal to len, both 0.
     */
    public static int indexOfInvalidChar(String str) {

        int i;
        int len = str.length();
        for (i = 0; i < len; i++) {
            if (!isValidChar(str.charAt(i))) {
                break;
            }
        }

        if (i == len) {
            i = -1;
        }

        return i;
    }

    /**
     * Accepts 0, tab, line feed, carriage return, 0x20 to 0xD7FF and 0xE000 to 0xFFFD. Other
     * control characters, 0xFFFE, 0xFFFF and the surrogate range are rejected, so characters
     * outside the Basic Multilingual Plane, such as most emoji, count as invalid.
     */
    public static boolean isValidChar(char c) {

        return c == 0 || (c == '\t' || c == '\n' || c == '\r') || (c >= 32 && c <= 55295)
                || (c >= 57344 && c <= 65533);
    }

    private void initToolbar() {

        mCustomToolbar.setBackgroundColor(ResourceUtils.getColor(R.color.d2));
        mCustomToolbar.setLeftTextString(R.string.c0);
        mCustomToolbar.setLeftTextColor(getResources().getColor(R.color.e2));
        mCustomToolbar.setLeftTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.s7));
        mCustomToolbar.setRightText(R.string.dl);
        mCustomToolbar.setRightTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.s7));

        // Same rule as the watcher: the right button is enabled only when there is text.
        if (!TextUtils.isEmpty(mTitle)) {
            mCustomToolbar.setRightTextEnable(true);
            mCustomToolbar.setRightTextColor(Color.WHITE);

        } else {
            mCustomToolbar.setRightTextEnable(false);
            mCustomToolbar.setRightTextColor(0x4DFFFFFF);
        }

        mCustomToolbar.setLeftButtonClick(this);
        mCustomToolbar.setRightButtonClick(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.o7:
                finish();
                break;
            case R.id.oa: {

                // The launching intent is reused as the result, so its other extras come back
                // along with the new title.
                Intent intent = getIntent();
                intent.putExtra("key_title_text", mTitleEdit.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
            break;
        }
    }

    @Override
    public void finish() {

        mTitleEdit.setFocusable(false);
        super.finish();
    }
}
