/*
 * A RelativeLayout row that inflates R.layout.bi into itself and exposes a left icon, a right
 * icon, a left text and a bottom divider. Appearance comes from XML attributes read once in the
 * three-argument constructor, which the other two constructors reach by delegation, and init
 * applies it. After construction the getters and setters only read or replace stored fields.
 */
package tv.fenvavex.xdtv.presentation.module.settings.develop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.AppAttrs;

public class SettingItemView extends RelativeLayout {

  protected Context mContext;

  protected ImageView leftIcon;
  protected ImageView rightIcon;
  protected TextView leftDesc;
  protected View bottomDividerView;

  protected int leftIconResId;
  protected int rightIconResId;

  protected String leftDescText;
  protected int leftDescColor;

  protected boolean showBottomDivider;

  public SettingItemView(Context context) {
    this(context, null);
  }

  public SettingItemView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // A missing icon attribute comes back as -1, which init treats as no icon. The divider
    // defaults to shown and the text color to #1a1b1c. The TypedArray is recycled before init
    // runs, so every value init needs is first copied into a field.
    TypedArray a = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.SettingItemView);

    leftIconResId = a.getResourceId(R.styleable.SettingItemView_leftIcon, -1);
    rightIconResId = a.getResourceId(R.styleable.SettingItemView_rightIcon, -1);
    leftDescText = a.getString(R.styleable.SettingItemView_leftDesc);
    showBottomDivider = a.getBoolean(R.styleable.SettingItemView_showBottomDivider, true);
    leftDescColor = a.getColor(R.styleable.SettingItemView_leftDescColor, Color.parseColor("#1a1b1c"));
    a.recycle();

    init(context);
  }

  protected void init(Context context) {
    mContext = context;
    // attachToRoot is true, so the inflated children become this view's own children and the
    // findViewById calls below find them.
    LayoutInflater.from(mContext).inflate(R.layout.bi, this, true);
    leftIcon = (ImageView) findViewById(R.id.mh);
    rightIcon = (ImageView) findViewById(R.id.ty);
    leftDesc = (TextView) findViewById(R.id.mg);
    // Only the left icon resource is applied here, and it is set as the view's background rather
    // than its image.
    if (leftIconResId != -1) {
      leftIcon.setBackground(getResources().getDrawable(leftIconResId));
    }

    bottomDividerView = findViewById(R.id.bs);
    if (showBottomDivider) {
      bottomDividerView.setVisibility(VISIBLE);
    } else {
      bottomDividerView.setVisibility(GONE);
    }

    setLeftDesc(leftDescText);
  }

  /**
   * Hides the text view for a null or empty message so it takes no space, and shows it again for
   * any other text.
   */
  protected void setTextOrHide(TextView textView, String message) {
    if (message == null || "".equals(message)) {
      textView.setVisibility(GONE);
    } else {
      textView.setVisibility(VISIBLE);
      textView.setText(message);
    }
  }

  /**
   * Applies the stored color on every call, so a color set through setmLeftDescColor takes effect
   * at the next call here.
   */
  public void setLeftDesc(String message) {
    setTextOrHide(leftDesc, message);
    leftDesc.setTextColor(leftDescColor);
  }

  public ImageView getmLeftIcon() {
    return leftIcon;
  }

  public ImageView getmRightIcon() {
    return rightIcon;
  }

  public TextView getmLeftDesc() {
    return leftDesc;
  }

  public int getmLeftIconResId() {
    return leftIconResId;
  }

  public int getmRightIconResId() {
    return rightIconResId;
  }

  public String getmLeftDescText() {
    return leftDescText;
  }

  public int getmLeftDescColor() {
    return leftDescColor;
  }

  public View getmBottomDividerView() {
    return bottomDividerView;
  }

  /**
   * The setters only swap stored references or values, and none of them re-runs init. For example,
   * setmShowBottomDivider after construction leaves the divider's visibility as it was.
   */
  public void setmLeftIcon(ImageView mLeftIcon) {
    this.leftIcon = mLeftIcon;
  }

  public void setmRightIcon(ImageView mRightIcon) {
    this.rightIcon = mRightIcon;
  }

  public void setmLeftDesc(TextView mLeftDesc) {
    this.leftDesc = mLeftDesc;
  }

  public void setmLeftIconResId(int mLeftIconResId) {
    this.leftIconResId = mLeftIconResId;
  }

  public void setmRightIconResId(int mRightIconResId) {
    this.rightIconResId = mRightIconResId;
  }

  public void setmLeftDescText(String mLeftDescText) {
    this.leftDescText = mLeftDescText;
  }

  public void setmLeftDescColor(int mLeftDescColor) {
    this.leftDescColor = mLeftDescColor;
  }

  public void setmBottomDividerView(View mBottomDividerView) {
    this.bottomDividerView = mBottomDividerView;
  }

  public void setmShowBottomDivider(boolean mShowBottomDivider) {
    this.showBottomDivider = mShowBottomDivider;
  }
}
