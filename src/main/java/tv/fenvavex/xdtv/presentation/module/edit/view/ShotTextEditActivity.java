/*
 * Full-screen editor for one or two lines of text, started for a result with either a
 * ScreenComponentModel held in the EditSession singleton or texts and length limits passed as
 * intent extras. onCreate sets up views and listeners first, then fills texts, hints, input types
 * and limits from the source that initData picks. Each text change, and each onResume, reruns
 * updateInputState, which updates the count labels and enables the toolbar's save text only when
 * the shown fields are non-empty and within their limits. Saving returns both texts in the result
 * intent, and finish clears the session model whichever way the screen is left.
 */
package tv.fenvavex.xdtv.presentation.module.edit.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.KeyboardResizer;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseActivity;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.Sticker;
import tv.fenvavex.xdtv.presentation.module.edit.model.TextConfigCustomData;
import tv.fenvavex.xdtv.presentation.module.edit.clip.ShotTextEditPresenter;

/**
 * 文字编辑的activity
 */
public class ShotTextEditActivity extends BaseActivity<ShotTextEditPresenter> implements View.OnClickListener {
  @BindView(R.id.px) EditText mEtInputTop;
  @BindView(R.id.pv) EditText mEtInputBottom;
  @BindView(R.id.py) TextView mTvTopTips;
  @BindView(R.id.pw) TextView mTvBottomTips;
  @BindView(R.id.pu) View mVBottomContainer;
  @BindView(R.id.pz) CustomToolbar mHandleBar;

  /**
   * Limits come from the launch data and stay 0 when none is given; updateInputState compares the
   * current lengths against them.
   */
  private int mTopMaxLength;
  private int mBottomMaxLength;
  /**
   * Set only while loading data; when true, updateInputState skips the bottom field entirely.
   */
  private boolean mBottomHidden;
  /**
   * Recomputed from scratch in each updateInputState call, and checked again when the save button
   * is clicked.
   */
  private boolean mCanSave = true;  //标记是否可使用右上角保存按钮, 默认是可以保存的

  /**
   * The model travels through EditSession rather than the intent, so it must be set before the
   * activity starts, and finish clears it. No text extras are added, which makes initData take the
   * model path.
   */
  public static void start(Activity activity, ScreenComponentModel model, int RC) {
    EditSession.getInstance().setTextEditTempModel(model);
    Intent intent = new Intent(activity, ShotTextEditActivity.class);
    activity.startActivityForResult(intent, RC);
    activity.overridePendingTransition(R.anim.u, 0);
  }

  /**
   * These extras make initData take the intent path; the result comes back under the different
   * keys text_top and text_bottom.
   */
  public static void startWithText(Activity activity, String text_top, int max_top, String text_bottom, int max_bottom, int RC) {
    Intent intent = new Intent(activity, ShotTextEditActivity.class);
    intent.putExtra("top_text", text_top);
    intent.putExtra("bottom_text", text_bottom);
    intent.putExtra("top_num", max_top);
    intent.putExtra("bottom_num", max_bottom);
    activity.startActivityForResult(intent, RC);
    activity.overridePendingTransition(R.anim.u, 0);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Order matters: initView attaches the text watchers before initData calls setText, so the
    // watchers already run during loading, possibly before the limits are set; onResume recomputes
    // the state once everything is loaded.
    initView();
    initData();
  }

  public void initView() {
    KeyboardResizer.assist(this);
    DeviceInfo.setFullScreen(this);

    mEtInputTop.addTextChangedListener(new InputWatcher());
    mEtInputBottom.addTextChangedListener(new InputWatcher());

    mHandleBar.setBackgroundColor(ResourceUtils.getColor(R.color.at));
    mHandleBar.setSepLineVisiable(true);
    mHandleBar.setSeplineColorRes(R.color.c2);
    mHandleBar.setLeftBackImage(R.drawable.id);
    mHandleBar.setRightText(R.string.dl);

    mHandleBar.setLeftTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
    mHandleBar.setRightTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));

    mHandleBar.setRightTextColorStateList(ResourceUtils.getColorStateList(R.color.dc));
    mHandleBar.setLeftButtonClick(this);
    mHandleBar.setRightButtonClick(this);

    // Done on the top field is routed to the toolbar's right button, so it goes through the same
    // mCanSave check as a tap.
    mEtInputTop.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          mHandleBar.performRightClick();
          return true;
        }
        return false;
      }
    });
  }

  private void initData() {
    // Either text extra selects the intent path; otherwise the session model is used, and if that
    // is null nothing is loaded and both limits stay 0.
    if (getIntent().hasExtra("top_text") || getIntent().hasExtra("bottom_text")) {
      initFromIntent();
    } else {
      initFromModel();
    }
  }

  private void initFromIntent() {
    String top_text = getIntent().getStringExtra("top_text");
    String bottom_text = getIntent().getStringExtra("bottom_text");
    mTopMaxLength = getIntent().getIntExtra("top_num", 0);
    mBottomMaxLength = getIntent().getIntExtra("bottom_num", 0);
    if (!TextUtils.isEmpty(top_text)) {
      mEtInputTop.setText(top_text);
      mEtInputTop.setSelection(top_text.length());
    }

    // The bottom field is hidden when it has no starting text or no positive limit; for example,
    // bottom text "Hi" with a limit of 0 is hidden even though it has text.
    if (TextUtils.isEmpty(bottom_text) || mBottomMaxLength <= 0) {
      mVBottomContainer.setVisibility(View.GONE);
      mBottomHidden = true;
    } else if (!TextUtils.isEmpty(bottom_text)) {
      mEtInputBottom.setText(bottom_text);
      mEtInputBottom.setSelection(bottom_text.length());
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Recomputes the counters and the save state now that all limits from onCreate are in place.
    updateInputState();
    if (mEtInputBottom != null) {
      // After 500 ms the keyboard is shown for the top field and the bottom field is made
      // focusable; the views are checked again inside because they may be null by the time the
      // runnable runs.
      mEtInputTop.postDelayed(new Runnable() {
        @Override public void run() {
          if (mEtInputBottom != null && mEtInputTop != null) {
            DeviceInfo.setSoftInputShown(mEtInputTop, true);
            mEtInputBottom.setFocusable(true);
            mEtInputBottom.setFocusableInTouchMode(true);
          }
        }
      }, 500);


    }
  }

  /**
   * Content list index 0 is the top text and index 1 the bottom text. The sticker is used without a
   * null check, so a non-null model must carry one.
   */
  public void initFromModel() {
    ScreenComponentModel screenComponentModel
        = EditSession.getInstance().getTextEditTempModel();
    if (screenComponentModel != null) {
      Sticker sticker = screenComponentModel.getSticker();
      if (!CollectionUtils.isEmpty(
          screenComponentModel.getContentList())) {
        // Only non-empty texts are written, and setSelection puts the cursor after the last
        // character.
        String textTop =
            screenComponentModel.getContentList().get(0).text;
        if (!TextUtils.isEmpty(textTop)) {
          mEtInputTop.setText(textTop);
          mEtInputTop.setSelection(textTop.length());
        }
        if (screenComponentModel.getContentList().size() > 1 &&
            screenComponentModel.getContentList().get(1) != null) {
          String textBottom =
              screenComponentModel.getContentList().get(1).text;
          if (!TextUtils.isEmpty(textBottom)) {
            mEtInputBottom.setText(textBottom);
            mEtInputBottom.setSelection(textBottom.length());
          }
        }
      }

      // The first custom data entry configures the top field: its maxLength becomes the limit,
      // isNumberKeyboard picks a number or text keyboard, and its text becomes the hint; a second
      // entry does the same for the bottom field.
      if (!CollectionUtils.isEmpty(
          sticker.textCustomDatas) &&
          sticker.textCustomDatas.get(0) != null) {

        TextConfigCustomData textConfigCustomData =
            sticker.textCustomDatas.get(0);

        mTopMaxLength = textConfigCustomData.maxLength;
        mEtInputTop.setInputType(textConfigCustomData.isNumberKeyboard() ?
            InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);

        mEtInputTop.setHint(textConfigCustomData.text);

        if (sticker.textCustomDatas.size() > 1 &&
            sticker.textCustomDatas.get(1) != null) {
          TextConfigCustomData bottomConfig =
              sticker.textCustomDatas.get(1);
          mEtInputBottom.setHint(bottomConfig.text);
          mBottomMaxLength = bottomConfig.maxLength;
          mEtInputBottom.setInputType(bottomConfig.isNumberKeyboard() ?
              InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        }
      }
      // The bottom field is hidden when the sticker has fewer than two text layers or no positive
      // bottom limit; the top field then gets the Done action, so the keyboard can trigger saving
      // through the listener set in initView.
      if (sticker.textLayerIds == null ||
          sticker.textLayerIds.size() < 2 || mBottomMaxLength <= 0) {
        mVBottomContainer.setVisibility(View.GONE);
        mBottomHidden = true;
        mEtInputTop.setImeOptions(EditorInfo.IME_ACTION_DONE);
      }
    }
  }

  private void updateInputState() {
    mCanSave = true;
    // Worked example with a limit of 10: "hello" shows 5/10 in the normal color; 12 characters
    // show 12/10 in the warning color and disable saving; an empty field also disables it. With a
    // limit of 0, any non-empty text exceeds it, so saving stays off.
    int length = mEtInputTop.getText().length();

    mTvTopTips.setText(StringUtils.format("%d/%d", length, mTopMaxLength));
    if (length > mTopMaxLength) {
      mCanSave = false;
      mTvTopTips.setTextColor(ResourceUtils.getColor(R.color.d3));
    } else {
      mTvTopTips.setTextColor(ResourceUtils.getColor(R.color.c2));
    }

    if (length <= 0) {
      mCanSave = false;
    }

    // A hidden bottom field is left out, so only the top field decides whether saving is allowed.
    if (mBottomHidden) {
      //不处理
    } else {
      int lengthBottom = mEtInputBottom.getText().length();
      mTvBottomTips.setText(StringUtils.format("%d/%d", lengthBottom, mBottomMaxLength));
      if (lengthBottom > mBottomMaxLength) {
        mCanSave = false;
        mTvBottomTips.setTextColor(ResourceUtils.getColor(R.color.d3));
      } else {
        mTvBottomTips.setTextColor(ResourceUtils.getColor(R.color.c2));
      }

      if (lengthBottom <= 0) {
        mCanSave = false;
      }
    }

    // The right toolbar text mirrors mCanSave, so its enabled state matches the flag that onClick
    // reads.
    if (mCanSave) {
      mHandleBar.setRightTextEnable(true);
    } else {
      mHandleBar.setRightTextEnable(false);
    }
  }

  @Override public void onClick(final View v) {
    switch (v.getId()) {
      // Cancel: hides the keyboard, then after 150 ms sets RESULT_CANCELED and finishes.
      case R.id.o7:
        DeviceInfo.hideSoftInput(mEtInputTop);
        ThreadUtils.postDelayed(new Runnable() {
          @Override public void run() {
            setResult(RESULT_CANCELED);
            finish();
          }
        }, 150);
        break;
      case R.id.oa:
        if (mCanSave) {
          DeviceInfo.hideSoftInput
              (mEtInputTop);
          if (mEtInputTop != null && mEtInputBottom != null) {
            // Texts are read now, before the delay, so the posted runnable sends the values
            // present at the click; the bottom text is returned even when that field is hidden.
            final String textTop = mEtInputTop.getText().toString();
            final String textBottom = mEtInputBottom.getText().toString();
            ThreadUtils.postDelayed(()->{
              Intent intent = new Intent();
              intent.putExtra("text_top", textTop);
              intent.putExtra("text_bottom", textBottom);
              setResult(RESULT_OK, intent);
              finish();
            }, 150);
          } else {
            ToastUtils.showErrorText("出现错误");
          }
        }
        break;
    }
  }

  /**
   * Both fields lose focusability and the session model is cleared before the activity ends, on
   * cancel and save alike; the exit animation is set after super.finish.
   */
  @Override public void finish() {
    if (mEtInputTop != null) mEtInputTop.setFocusable(false);
    if (mEtInputBottom != null) mEtInputBottom.setFocusable(false);
    EditSession.getInstance().setTextEditTempModel(null);
    super.finish();
    overridePendingTransition(0, R.anim.v);
  }

  private class InputWatcher implements TextWatcher {

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Each edit of either field reruns the full check, including the other field's count.
     */
    public void afterTextChanged(Editable s) {
      updateInputState();
    }
  }

  @Override protected int getLayoutId() {
    return R.layout.as;
  }

  @Override protected void bindContentView(View contentView) {
  }

  @Override protected void initPresenter() {
    presenter = new ShotTextEditPresenter(this);
  }
}
