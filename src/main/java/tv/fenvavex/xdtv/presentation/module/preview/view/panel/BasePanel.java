/*
 * Provides the shared shell for the preview screen's editing panels. The constructor inflates a
 * toolbar layout, routes the toolbar's left and right buttons to this panel's click handler,
 * inflates the subclass's content layout into a container, and then calls the subclass's init.
 * Panels are shown with push and hidden with hide; both notify the visibility listener and then go
 * through setVisibility, which runs the onShow or onHide hook, tracks the showing flag, sets the
 * presenter's preview mode and animates only real state changes. Closing goes through
 * requestClose, which asks hasChanges and then either shows a save/discard dialog or hides
 * directly. attach must supply the activity and presenter before the panel is first shown, because
 * showing and the dialog use both without null checks.
 */
package tv.fenvavex.xdtv.presentation.module.preview.view.panel;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.edit.clip.ShotEditPresenter;
import tv.fenvavex.xdtv.presentation.module.edit.model.MenuItem;
import tv.fenvavex.xdtv.presentation.module.preview.music.PreviewPresenter;
import tv.fenvavex.xdtv.presentation.module.preview.view.PreviewActivity;

public abstract class BasePanel extends FrameLayout implements View.OnClickListener {
    private static List<MenuItem> menuItems = new ArrayList<MenuItem>() {{
        add(MenuItem.cut);
        add(MenuItem.size);
        add(MenuItem.voice);
        add(MenuItem.filter);
    }};

    protected OnVisibilityChangedListener visibilityListener;
    protected PreviewPresenter previewController;
    protected PreviewActivity previewActivity;
    protected View contentView;
    /**
     * True while the panel is visible. setVisibility sets it and also compares it with the
     * requested visibility to decide whether to animate.
     */
    protected boolean showing;
    /**
     * Set by requestClose and onDiscardClicked before hiding, so onHide learns that the panel is
     * being exited. It is cleared each time the panel is shown.
     */
    protected boolean exitRequested;
    protected CustomToolbar mHandleBar;

    public BasePanel(Context context) {
        this(context, null);
    }

    public BasePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init runs inside this superclass constructor, before the subclass's own field initializers
     * run, so a subclass init may rely only on the views found in contentView.
     */
    public BasePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The toolbar must be inflated first, because that step also inflates the content layout
        // and sets contentView, which every init reads.
        initToolbar();
        init();
    }

    private void initToolbar() {
        // With attachToRoot set to true, inflate returns the root, so rootView is this panel
        // itself.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.h8, this, true);
        mHandleBar = (CustomToolbar) rootView.findViewById(R.id.vh);
        mHandleBar.setBackgroundColor(ResourceUtils.getColor(R.color.at));
        mHandleBar.setSepLineVisiable(true);
        mHandleBar.setSeplineColorRes(R.color.an);
        mHandleBar.setTitleTextColorRes(R.color.c2);
        mHandleBar.setTitleTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mHandleBar.setLeftBackImage(R.drawable.id);
        mHandleBar.setRightText(R.string.dl);
        mHandleBar.setRightTextColor(ResourceUtils.getColor(R.color.ap));
        mHandleBar.setLeftTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
        mHandleBar.setRightTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
        mHandleBar.setTitleTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));

        // Both toolbar buttons route to onClick below, which tells them apart by view id.
        mHandleBar.setLeftButtonClick(BasePanel.this);
        mHandleBar.setRightButtonClick(BasePanel.this);

        ViewGroup rootViewContainer = (ViewGroup) rootView.findViewById(R.id.vd);
        // Because attachToRoot is true, this returns the container vd rather than the inflated
        // child, so contentView is that container; id lookups still work because findViewById
        // searches its descendants.
        contentView = LayoutInflater.from(getContext()).inflate(getContentLayoutRes(), rootViewContainer, true);
    }

    public void attach(PreviewActivity activity, PreviewPresenter controller) {
        this.previewActivity = activity;
        this.previewController = controller;
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.visibilityListener = listener;
    }

    protected abstract void onFinish();

    protected abstract boolean hasChanges();

    protected abstract void onDiscard();

    protected abstract void onSave();

    protected abstract void onShow();

    protected abstract void onHide(boolean exitRequested);

    protected abstract int getContentLayoutRes();

    protected abstract void init();

    /**
     * Order: the subclass discards its edits, finishes, and only then hides, so onHide sees the
     * discarded state.
     */
    public void discardAndClose() {
        onDiscard();
        onFinish();
        close();

        if (!ShotEditPresenter.DEFAULT_MENU_ITEMS.contains(BasePanel.this)) {
            DraftManager.getInstance().saveDraft();
        }
    }

    public void saveAndClose() {
        onSave();
        onFinish();
        close();
    }

    /**
     * Only hides the panel. It calls neither onSave nor onDiscard, so callers that need those
     * hooks use saveAndClose or discardAndClose.
     */
    public void close() {
        hide();
    }

    /**
     * exitRequested is set before either branch, so the onHide that follows receives true. When
     * there are changes, the dialog defers the choice, and its two buttons lead to saveAndClose or
     * discardAndClose.
     */
    public void requestClose() {
        exitRequested = true;
        if (hasChanges()) {
            showDiscardDialog();
        } else {
            close();
        }
    }

    /**
     * Compares the clicked view's id: o7 asks before closing, while oa discards at once.
     * Subclasses that call super.onClick get this handling first.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.o7:
                requestClose();
                break;
            case R.id.oa:
                onDiscardClicked();
                break;
        }
    }

    protected void onDiscardClicked() {
        exitRequested = true;
        discardAndClose();
    }

    /**
     * The listener paired with string e saves, and the one paired with k0 discards; both end by
     * closing the panel.
     */
    private void showDiscardDialog() {
        DialogUtils.showDialog(previewActivity, ResourceUtils.getString(R.string.kv),
                R.string.e, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveAndClose();
                    }
                }, R.string.k0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        discardAndClose();
                    }
                });
    }

    /**
     * The listener is told of the show before the view becomes visible, so at that moment
     * isShowing still returns false.
     */
    public void push() {
        if (visibilityListener != null) {
            visibilityListener.onPanelShown(this);
        }
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (visibilityListener != null) {
            visibilityListener.onPanelHidden(this);
        }
        setVisibility(View.GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        // Animation runs only on a real transition. Example: hide() on a visible panel (showing
        // true, GONE requested) animates, but a second hide() finds showing false and does not.
        boolean needAnimation = false;
        if ((visibility != View.VISIBLE && !isShowing())
                || (visibility == View.VISIBLE && isShowing())) {
        } else {
            needAnimation = true;
        }
        super.setVisibility(visibility);
        // onHide runs on every GONE or INVISIBLE request, even when the panel was already hidden;
        // only the animation depends on needAnimation.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            onHide(exitRequested);
            showing = false;
            if (needAnimation) {
                startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.v));
            }
        } else {
            onShow();
            // Cleared after onShow, so the next hide starts with exitRequested false unless a
            // close path sets it again.
            exitRequested = false;
            showing = true;

            // Time, style and caption panels switch the presenter out of preview-only mode; every
            // other panel switches it on.
            if (this instanceof TimeEditPanel
                    || this instanceof StyleEditPanel
                    || this instanceof CaptionPanel) {
                previewController.setJustPreview(false);
            } else {
                previewController.setJustPreview(true);
            }
            if (needAnimation) {
                startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.u));
            }
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Both callbacks come from push and hide before the visibility change is applied.
     */
    public interface OnVisibilityChangedListener {
        void onPanelShown(BasePanel panel);

        void onPanelHidden(BasePanel panel);
    }
}
