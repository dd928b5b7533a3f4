/*
 * Base for edit panels that cover the editor. It inflates a shared shell with a toolbar, places
 * the subclass layout inside the shell's container, and then calls init. Visibility changes drive
 * the panel's lifecycle. Showing calls onShow, hides the presenter's toolbar and, on a real
 * change, animates in and hides the main panel. Hiding calls onHide, tells the close listener, and
 * reverses those steps. The back button asks to close, confirming through the presenter when there
 * are unsaved changes; the right button saves. getContentLayoutRes and init run from the
 * superclass constructor, before any subclass fields are set.
 */
package tv.fenvavex.xdtv.presentation.module.edit;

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
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.edit.clip.ShotEditPresenter;
import tv.fenvavex.xdtv.presentation.module.edit.model.MenuItem;
import tv.fenvavex.xdtv.presentation.module.edit.view.ShotEditActivity;

public abstract class EditPanel extends FrameLayout implements View.OnClickListener {
    /**
     * Menu items whose panels switch the presenter into just-preview mode when shown.
     */
    private static List<MenuItem> toolMenuItems;
    protected View contentView;
    /**
     * Set by requestClose and by the right button before closing, passed to onHide, and cleared on
     * each show.
     */
    protected boolean dismissRequested;
    protected CustomToolbar mHandleBar;
    protected OnCloseListener closeListener;
    protected ShotEditPresenter presenter;
    /**
     * Logical shown state, separate from View visibility; the visibility methods compare against
     * it to decide whether to animate.
     */
    protected boolean showing;

    static {
        toolMenuItems = new ArrayList<MenuItem>() {
            {
                add(MenuItem.cut);
                add(MenuItem.size);
                add(MenuItem.voice);
                add(MenuItem.filter);
                add(MenuItem.loop);
            }
        };
    }

    protected abstract int getContentLayoutRes();

    protected abstract boolean hasUnsavedChanges();

    protected abstract void init();

    protected abstract void onDiscard();

    protected abstract void onFinish();

    protected abstract void onHide(boolean dismissRequested);

    protected abstract void onSave();

    protected abstract void onShow();

    public EditPanel(Context context) {
        this(context, null);
    }

    public EditPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must run first, because it creates contentView and mHandleBar, which init may
        // use.
        initViews();
        init();
    }

    private void initViews() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.h8, this, true);
        this.mHandleBar = (CustomToolbar) layout.findViewById(R.id.vh);
        this.mHandleBar.setBackgroundColor(ResourceUtils.getColor(R.color.bb));
        this.mHandleBar.setSepLineVisiable(true);
        this.mHandleBar.setSeplineColorRes(R.color.an);
        this.mHandleBar.setTitleTextColorRes(R.color.c2);
        this.mHandleBar.setTitleTextGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        this.mHandleBar.setLeftBackImage(R.drawable.id);
        this.mHandleBar.setRightText(R.string.dl);
        this.mHandleBar.setRightTextColor(ResourceUtils.getColor(R.color.ap));
        this.mHandleBar.setLeftTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
        this.mHandleBar.setRightTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
        this.mHandleBar.setTitleTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
        this.mHandleBar.setLeftButtonClick(this);
        this.mHandleBar.setRightButtonClick(this);
        ViewGroup container = (ViewGroup) layout.findViewById(R.id.vd);
        // With attachToRoot true, inflate returns the container, so contentView is the container
        // holding the subclass layout, not that layout's own root view.
        this.contentView = LayoutInflater.from(getContext()).inflate(getContentLayoutRes(), container, true);
    }

    public void setPresenter(ShotEditPresenter presenter) {
        this.presenter = presenter;
    }

    public void setOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * The subclass saves and finishes before the panel is hidden. Panels not found in
     * ShotEditPresenter.DEFAULT_MENU_ITEMS also have the presenter save the shot and DraftManager
     * save the draft.
     */
    public void exitAndSave() {
        onSave();
        onFinish();
        close();
        if (!ShotEditPresenter.DEFAULT_MENU_ITEMS.contains(this)) {
            if (this.presenter != null) {
                this.presenter.saveShot(false);
            }
            DraftManager.getInstance().saveDraft();
        }
    }

    /**
     * Discards, then closes. Nothing is persisted here.
     */
    public void exitWithoutSave() {
        onDiscard();
        onFinish();
        close();
    }

    public void close() {
        hideView(true);
    }

    /**
     * true goes through the overridden setVisibility, which runs onHide, the listeners and the
     * animation. false calls FrameLayout's method directly, changing only visibility and leaving
     * showing as it was.
     */
    public void hideView(boolean animation) {
        if (animation) {
            setVisibility(View.GONE);
        } else {
            super.setVisibility(View.GONE);
        }
    }

    /**
     * With unsaved changes, the panel stays open until a dialog choice is made. Otherwise it
     * closes at once.
     */
    public void requestClose() {
        this.dismissRequested = true;
        if (hasUnsavedChanges()) {
            showExitConfirmDialog();
        } else {
            close();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.o7:
                requestClose();
                return;
            case R.id.oa:
                onRightButtonClicked();
                return;
            default:
                return;
        }
    }

    /**
     * Saves without asking, even if there are no changes.
     */
    protected void onRightButtonClicked() {
        this.dismissRequested = true;
        exitAndSave();
    }

    private void showExitConfirmDialog() {
        // With no presenter, no dialog appears and the panel stays open. The first listener
        // discards and the second saves.
        if (this.presenter != null) {
            this.presenter.showConfirmDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EditPanel.this.exitWithoutSave();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EditPanel.this.exitAndSave();
                }
            });
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Animate only when the showing state actually changes.
        boolean changed;
        // changed is false when the request matches the current state, for example VISIBLE
        // while already showing. It gates only the animation and the main panel.
        if ((isShowing() && visibility == View.VISIBLE) || (!isShowing() && visibility != View.VISIBLE)) {
            changed = false;
        } else {
            changed = true;
        }
        // Visibility is applied before the callbacks, so onHide and onShow see the new state.
        super.setVisibility(visibility);
        // onHide and the close listener fire on every hide call, even when already hidden.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            onHide(this.dismissRequested);
            this.showing = false;
            if (this.closeListener != null) {
                this.closeListener.onClosed(resolveMenuItem(this));
            }
            if (this.presenter != null) {
                this.presenter.setToolbarVisible(true);
            }
            if (changed) {
                startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.v));
                if (this.presenter != null) {
                    this.presenter.setMainPanelVisible(true);
                    return;
                }
                return;
            }
            return;
        }
        onShow();
        this.dismissRequested = false;
        this.showing = true;
        if (this.presenter != null) {
            // Just-preview is turned on only when this panel's menu item is in toolMenuItems, and
            // turned off for any other panel.
            this.presenter.setJustPreview(toolMenuItems.contains(resolveMenuItem(this)));
        }
        if (this.presenter != null) {
            this.presenter.setToolbarVisible(false);
        }
        if (changed) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.u));
            if (this.presenter != null) {
                this.presenter.setMainPanelVisible(false);
            }
        }
    }

    /**
     * Same as setVisibility, except that showing is cleared before onHide, and onHide and the
     * close listener run only when onHide is true. This lets a caller hide the panel quietly, for
     * example with applyVisibility(GONE, false).
     */
    public void applyVisibility(int visibility, boolean onHide) {
        boolean changed;
        if ((isShowing() && visibility == View.VISIBLE) || (!isShowing() && visibility != View.VISIBLE)) {
            changed = false;
        } else {
            changed = true;
        }
        super.setVisibility(visibility);
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            this.showing = false;
            if (onHide) {
                onHide(this.dismissRequested);
                if (this.closeListener != null) {
                    this.closeListener.onClosed(resolveMenuItem(this));
                }
            }
            if (this.presenter != null) {
                this.presenter.setToolbarVisible(true);
            }
            if (changed) {
                startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.v));
                if (this.presenter != null) {
                    this.presenter.setMainPanelVisible(true);
                    return;
                }
                return;
            }
            return;
        }
        onShow();
        this.dismissRequested = false;
        this.showing = true;
        if (this.presenter != null) {
            this.presenter.setJustPreview(toolMenuItems.contains(resolveMenuItem(this)));
        }
        if (this.presenter != null) {
            this.presenter.setToolbarVisible(false);
        }
        if (changed) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.u));
            if (this.presenter != null) {
                this.presenter.setMainPanelVisible(false);
            }
        }
    }

    /**
     * Looks up the panel's menu item through ShotEditActivity. The result may be outside
     * toolMenuItems, which turns just-preview off.
     */
    private MenuItem resolveMenuItem(EditPanel editPanel) {
        return ShotEditActivity.getMenuItemFor(editPanel);
    }

    public boolean isShowing() {
        return this.showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * Consumes every touch so it does not reach the views beneath the panel.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public interface OnCloseListener {
        void onClosed(MenuItem menuItem);
    }
}
