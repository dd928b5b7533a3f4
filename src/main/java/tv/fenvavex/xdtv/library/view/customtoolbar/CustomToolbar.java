/*
 * Toolbar view inflated from R.layout.gu with a left slot, a centered title, a right slot, a
 * save-to-draft section, an extra section, a separator, a shadow and a background layer. The left
 * and right slots are FrameLayouts that hold a built-in image view, a built-in text view or a
 * caller-supplied view. A setter that needs a built-in child re-adds it only when an earlier
 * replacement has detached it, then hides the sibling that shares the slot. The title shows either
 * the text view or a container of custom views, and the title setters keep those two exclusive.
 * Click listeners sit on the containers, so they survive child swaps.
 */
package tv.fenvavex.xdtv.library.view.customtoolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;

public class CustomToolbar extends FrameLayout {

    // 分割线
    private View sepLine;
    // 背景
    private View backgroundView;
    // 左面的按钮容器
    private FrameLayout leftContainer;
    /**
     * Built-in child of leftContainer; it loses its parent once setLeftView clears the container.
     */
    private ImageView leftBackImage;
    // 左面的内容
    private TextView leftTextView;
    // 左面的副文字
    private TextView leftSubText;
    // 中间的标题
    private TextView titleTextView;
    /**
     * Swapped with titleTextView: each setter that shows one of the two hides the other.
     */
    private FrameLayout titleContainer;
    // 右面布局
    private FrameLayout rightContainer;
    /**
     * Built-in child of rightContainer, detached once setRightView clears it; getRightTextView
     * returns it even then.
     */
    private TextView rightTextView;
    // 扩展布局
    public LinearLayout extraLayout ;
    // 扩展文字
    public TextView extraText;
    // 扩展图标
    public ImageView extraIcon;
    // 阴影线
    private View shadowView;
    // 右面图片
    private ImageView rightImageView;
    // 保存草稿
    private View saveToDraftLayout;
    /**
     * Its enabled state, set by setDraftEnable and setSaveToDraftEnable, picks the color from any
     * ColorStateList it is given.
     */
    private TextView saveToDraftText;

    public CustomToolbar(Context context) {
        // Passing null attrs reaches the same init path that XML inflation uses.
        this(context, null);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot true adds the layout under this FrameLayout and returns this, so every
        // lookup below searches the toolbar's own subtree.
        View rootView = LayoutInflater.from(context).inflate(R.layout.gu, this, true);

        titleTextView = (TextView) rootView.findViewById(R.id.of);
        rightContainer = (FrameLayout) rootView.findViewById(R.id.oa);
        rightTextView =  (TextView) rootView.findViewById(R.id.od);
        rightImageView = (ImageView) rootView.findViewById(R.id.ob);
        shadowView =  rootView.findViewById(R.id.oc);
        leftContainer = (FrameLayout) rootView.findViewById(R.id.o7);
        titleContainer = (FrameLayout) rootView.findViewById(R.id.og);
        leftBackImage = (ImageView) rootView.findViewById(R.id.o8);
        leftTextView = (TextView) rootView.findViewById(R.id.o_);
        leftSubText = (TextView) rootView.findViewById(R.id.o9);
        sepLine = rootView.findViewById(R.id.oe);
        backgroundView = rootView.findViewById(R.id.o5);

        saveToDraftLayout = rootView.findViewById(R.id.uj);
        saveToDraftText = (TextView) rootView.findViewById(R.id.uk);

        extraLayout = (LinearLayout) rootView.findViewById(R.id.gw);
        extraText = (TextView) rootView.findViewById(R.id.gx);
        extraIcon = (ImageView) rootView.findViewById(R.id.gv);
    }

    public void setShowBackButton(boolean show){
        leftBackImage.setVisibility(show ? VISIBLE : GONE);
    }
    @Override
    public void setBackgroundColor(int color){
        // Overridden to color the inner background layer rather than this frame; setBgColor also
        // goes through here.
        backgroundView.setBackgroundColor(color);
    }
    //设置左边back按钮
    public void setLeftBackImage(int resId){
        // Only swaps the image; unlike the Drawable overload, it neither re-adds the view after
        // setLeftView nor changes visibility.
        leftBackImage.setImageResource(resId);
    }

    public void setLeftBackImage(Drawable drawable){
        // A null parent means setLeftView replaced the slot's children, so clear whatever is there
        // and put the built-in image back.
        if (leftBackImage.getParent() == null) {
            leftContainer.removeAllViews();
            // This resolves to FrameLayout.LayoutParams; without a gravity, the child sits at the
            // container's top-start.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            leftContainer.addView(leftBackImage, layoutParams);
        }
        // Text and image share the slot, so showing one hides the other.
        leftTextView.setVisibility(GONE);
        leftBackImage.setVisibility(VISIBLE);
        leftBackImage.setImageDrawable(drawable);
    }

    // 设置左侧按钮的点击事件
    public void setLeftButtonClick(OnClickListener listener){
        // Set on the container, so it fires for whichever child currently fills the slot.
        leftContainer.setOnClickListener(listener);
    }
    // 设置左侧按钮是否可点击
    public void setLeftButtonClickable(boolean clickable){
        leftContainer.setClickable(clickable);
    }
    // 设置右侧按钮的点击事件
    public void setRightButtonClick(OnClickListener listener){
        rightContainer.setOnClickListener(listener);
    }
    // 设置右侧按钮的点击可能
    public void setRightButtonClickable(boolean clickable){
        rightContainer.setClickable(clickable);
    }

    //保存草稿点击事件
    public void setSaveToDraftClick(OnClickListener listener) {
        saveToDraftLayout.setOnClickListener(listener);
    }

    //是否可使用草稿功能,包括可点击性
    public void setDraftEnable(boolean enable) {
        // Visibility, the text's enabled state and clickability change together here;
        // setSaveToDraftLayVisible and setSaveToDraftEnable each change only one of them.
        if (enable) {
            saveToDraftLayout.setVisibility(VISIBLE);
        } else {
            saveToDraftLayout.setVisibility(GONE);
        }
        saveToDraftText.setEnabled(enable);
        saveToDraftLayout.setClickable(enable);
    }

    //设置草稿文字颜色
    public void setDraftTextColorRes(int res) {
        // res is a color resource id, resolved through ResourceUtils into a state list.
        ColorStateList colorStateList = ResourceUtils.getColorStateList(res);
        saveToDraftText.setTextColor(colorStateList);
    }

    //设置草稿文字颜色ColorState
    public void setDraftTextColorState(ColorStateList colorStateList) {
        saveToDraftText.setTextColor(colorStateList);
    }

    //设置草稿文字
    public void setDraftText(int res) {
        saveToDraftText.setText(ResourceUtils.getString(res));
    }


    public void setShadowVisible(boolean visible){
        shadowView.setVisibility(visible ? VISIBLE : GONE);
    }
    public void setTitleClick(OnClickListener listener){
        titleTextView.setOnClickListener(listener);
    }
    public void setLeftView(View leftView){
        // Clearing also detaches the built-in image and text; only the image and text setters
        // reattach them.
        if (leftContainer.getChildCount() > 0) {
            leftContainer.removeAllViews();
        }

        // A null view just leaves the slot empty.
        if (leftView != null) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Vertically centered, while the built-in children added elsewhere get no gravity.
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            leftContainer.addView(leftView, layoutParams);
        }
    }

    public void setLeftImageView(int resId){
        // The same reattach step as the Drawable variant of setLeftBackImage, here taking a
        // resource id.
        if (leftBackImage.getParent() == null) {
            leftContainer.removeAllViews();
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            leftContainer.addView(leftBackImage, layoutParams);
        }
        leftTextView.setVisibility(GONE);
        leftBackImage.setVisibility(VISIBLE);
        leftBackImage.setImageResource(resId);
    }

    public void setLeftTextString(String content) {
        // Reattaches the built-in text if setLeftView removed it; the back image is then set GONE
        // in case it still shares the slot.
        if (leftTextView.getParent() == null) {
            leftContainer.removeAllViews();
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            leftContainer.addView(leftTextView, layoutParams);
        }
        leftBackImage.setVisibility(GONE);
        leftTextView.setText(content);
    }

    // 左上角的标题的副文字
    public void setLeftTextStringAndImgExist(String content) {
        // Independent of what fills the left slot: once set, it stays visible, and nothing in this
        // class hides it again.
        leftSubText.setText(content);
        leftSubText.setVisibility(VISIBLE);
    }

    public void setLeftTextString(int resId) {
        setLeftTextString(ResourceUtils.getString(resId));
    }

    public void setLeftTextColor(int color){
        leftTextView.setTextColor(color);
    }

    /**
     * 设置右边部分
     */
    public void setRightView(View rightView) {
        if (rightContainer.getChildCount() > 0) {
            rightContainer.removeAllViews();
        }

        if (rightView != null) {
            // Pinned right and vertically centered, unlike the built-in children, which get no
            // gravity.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            rightContainer.addView(rightView, layoutParams);
        }
    }

    public void setRightViewVisible(boolean visible) {
        rightContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightViewVisibility(int visibility) {
        rightContainer.setVisibility(visibility);
    }

    public void setRightImageResource(int resId){
        // Same detach check as in the left slot: restore the built-in image if setRightView
        // cleared the container, then hide the text.
        if (rightImageView.getParent() == null) {
            rightContainer.removeAllViews();
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rightContainer.addView(rightImageView, layoutParams);
        }
        rightTextView.setVisibility(GONE);
        rightImageView.setVisibility(VISIBLE);
        rightImageView.setImageResource(resId);
    }

    public void setRightText(int resId) {
        setRightText(ResourceUtils.getString(resId));
    }

    public void setLeftTextSize(int size) {
        // The size is in raw pixels, not sp, so pass a dimension that is already converted.
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setRightTextSize(int size){
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
    public void setRightText(String content) {
        // Restores the built-in text after setRightView, then hides the image that may still share
        // the slot.
        if (rightTextView.getParent() == null) {
            rightContainer.removeAllViews();
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rightContainer.addView(rightTextView, layoutParams);
        }

        rightImageView.setVisibility(GONE);
        rightTextView.setText(content);
    }

    /**
     * 此方法需要rightView存在时使用，在setRightView时去使用可能会无效
     */
    public void setRightTextVisible(boolean visible) {
        rightTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightTextColor(int color) {
        rightTextView.setTextColor(color);
    }

    public void setRightTextColorStateList(ColorStateList colorStateList) {
        rightTextView.setTextColor(colorStateList);
    }

    public void setRightTextEnable(boolean enable) {
        rightTextView.setEnabled(enable);
        rightTextView.setClickable(!enable);
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public void setTitleView(View titleView) {

        // INVISIBLE, unlike GONE, keeps the text's layout space while the container takes over.
        titleTextView.setVisibility(INVISIBLE);

        titleContainer.setVisibility(VISIBLE);
        // Cleared on every call, so at most one custom title view is held; a null view leaves an
        // empty but visible container.
        titleContainer.removeAllViews();

        if (titleView != null) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            titleContainer.addView(titleView, layoutParams);
        }
    }

    public TextView getTitleTextView(){
        return titleTextView;
    }
    public void setTitle(int stringRes){
        setTitle(ResourceUtils.getString(stringRes));

    }

    public void setTitle(String title){
        titleTextView.setVisibility(VISIBLE);
        // Reverse of setTitleView: the text returns, and the container keeps its children but is
        // hidden.
        titleContainer.setVisibility(INVISIBLE);
        titleTextView.setText(title);
    }

    public void setTitleTextColor(int color){
        titleTextView.setTextColor(color);
    }

    public void setTitleTextColorRes(int colorRes){
        titleTextView.setTextColor(ResourceUtils.getColor(colorRes));
    }
    public void setTitleTextGravity(int gravity){
        titleTextView.setGravity(gravity);
    }

    public void setTitleTextStyle(int style){
        // style is a Typeface style such as bold; with a null family, TextView uses the default
        // typeface in that style.
        titleTextView.setTypeface(null, style);
    }

    public void setTitleTextSize(int size){
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
    public void setBgColor(int color){
        setBackgroundColor(color);
    }

    public void setSepLineVisiable(boolean visible){
        sepLine.setVisibility(visible ? VISIBLE : GONE);
    }
    public void setSeplineColorRes(int colorRes){
        sepLine.setBackgroundColor(ResourceUtils.getColor(colorRes));
    }
    public void setNavigationBarBackground(Drawable background){
        // Unlike setBackgroundColor, this sets this frame's own background, which draws behind
        // backgroundView and every other child.
        setBackgroundDrawable(background);
    }

    public void setLeftContainerVisible(boolean visible){
        leftContainer.setVisibility(visible ? VISIBLE : GONE);

    }
    public void setRightContainerVisible(boolean visible){
        rightContainer.setVisibility(visible ? VISIBLE : GONE);
    }
    public void setTitleContainerVisible(boolean visible){
        // setTitleContainerVisible and setTitleTextVisible call each other only with false, so the
        // chain stops after one step: setTitleTextVisible(true) shows the text, then
        // setTitleContainerVisible(false) sets the container GONE.
        if (visible) {
            titleContainer.setVisibility(VISIBLE);
            setTitleTextVisible(false);
        } else {
            titleContainer.setVisibility(GONE);
        }
    }
    public void setTitleTextVisible(boolean visible){
        if (visible) {
            titleTextView.setVisibility(VISIBLE);
            setTitleContainerVisible(false);
        } else {
            // Hidden text is INVISIBLE, while a hidden container is GONE.
            titleTextView.setVisibility(INVISIBLE);
        }
    }

    public void setRightTextBackground(int resId){
        rightTextView.setBackgroundResource(resId);
    }

    public void setRightTextPadding(int padding) {
        // The same pixel value is applied on all four sides.
        rightTextView.setPadding(padding, padding,padding,padding);
    }

    public void setSaveToDraftLayVisible(boolean visible) {
        saveToDraftLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSaveToDraftEnable(boolean enable) {
        // Changes only the text's enabled state and leaves the layout's visibility and
        // clickability as they are.
        saveToDraftText.setEnabled(enable);
    }
    public void performRightClick(){
        // Runs the listener from setRightButtonClick, since that listener sits on the container.
        rightContainer.performClick();
    }

}
