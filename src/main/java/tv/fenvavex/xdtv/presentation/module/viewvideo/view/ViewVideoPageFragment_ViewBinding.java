/*
 * Connects a video page fragment to its inflated layout. The constructor looks up each required
 * view by resource id, stores it in the fragment's fields, and routes every clickable view to the
 * fragment's single onClick method through a debouncing listener. Clickable views are also kept in
 * private fields of this binder so that unbind can later detach their listeners. unbind must run
 * once, after the constructor. It nulls the fragment's fields, clears those listeners and drops
 * the fragment reference, and a second call throws.
 */
package tv.fenvavex.xdtv.presentation.module.viewvideo.view;

import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.fenvavex.xdtv.R;

/**
 * The type parameter lets the same binder fill the fields of the fragment or of any subclass,
 * since every assignment goes through the target.
 */
public class ViewVideoPageFragment_ViewBinding<T extends ViewVideoPageFragment> implements Unbinder {

    /**
     * The fragment whose fields are filled. It stays set until the end of unbind, which uses null
     * here to detect a repeated call.
     */
    protected T target;

    /**
     * Each of these holds a view that was given a click listener, kept only so unbind can remove
     * that listener. Views bound without a listener, such as the cover image, have no entry here.
     */
    private View viewIvAvatar;
    private View viewTvLike;
    private View viewTvCommentCount;
    private View viewIvShare;
    private View viewIvMore;
    private View viewControlIvPlay;
    private View viewControlRate;
    private View viewLayBottom;
    private View viewIBtClose;
    private View viewTvFastFollow;
    private View viewUseTemplate;

    /**
     * Every lookup uses the Utils required-view helpers, which throw IllegalStateException naming
     * the field when the id is absent from source or the view has the wrong type. A layout lacking
     * any of these ids therefore fails here rather than later with a null field.
     */
    public ViewVideoPageFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Reused for each clickable view: looked up once, then cast, recorded, and given a
        // listener.
        View view;
        target.mIvCover = Utils.findRequiredViewAsType(source, R.id.a50, "field 'mIvCover'", ImageView.class);
        // The lookup and the cast are split so that the same untyped view can be kept for listener
        // removal while the fragment gets the typed ImageView.
        view = Utils.findRequiredView(source, R.id.a5d, "field 'mIvAvatar' and method 'onClick'");
        target.mIvAvatar = Utils.castView(view, R.id.a5d, "field 'mIvAvatar'", ImageView.class);
        viewIvAvatar = view;
        // target is final so the anonymous listener can capture it. The listener therefore holds
        // the fragment until unbind clears it from the view. DebouncingOnClickListener filters a
        // rapid repeat click before doClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                // Every clickable view calls this same onClick, so the fragment must tell them
                // apart by the view passed in, for example by its id.
                target.onClick(p0);
            }
        });
        target.vImageView = Utils.findRequiredViewAsType(source, R.id.a3q, "field 'vImageView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.a51, "field 'mTvLike' and method 'onClick'");
        target.mTvLike = Utils.castView(view, R.id.a51, "field 'mTvLike'", TextView.class);
        viewTvLike = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.a4x, "field 'mTvCommentCount' and method 'onClick'");
        target.mTvCommentCount = Utils.castView(view, R.id.a4x, "field 'mTvCommentCount'", TextView.class);
        viewTvCommentCount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.a59, "field 'mIvShare' and method 'onClick'");
        target.mIvShare = Utils.castView(view, R.id.a59, "field 'mIvShare'", ImageView.class);
        viewIvShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.a52, "field 'mIvMore' and method 'onClick'");
        target.mIvMore = Utils.castView(view, R.id.a52, "field 'mIvMore'", ImageButton.class);
        viewIvMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.vTagContainer = Utils.findRequiredViewAsType(source, R.id.a04, "field 'vTagContainer'", LinearLayout.class);
        target.vvPageCountContainer = Utils.findRequiredViewAsType(source, R.id.a4z, "field 'vvPageCountContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.a4y, "field 'mControlIvPlay' and method 'onClick'");
        target.mControlIvPlay = Utils.castView(view, R.id.a4y, "field 'mControlIvPlay'", ImageButton.class);
        viewControlIvPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mControlTime1 = Utils.findRequiredViewAsType(source, R.id.a57, "field 'mControlTime1'", TextView.class);
        target.mControlSeek = Utils.findRequiredViewAsType(source, R.id.a55, "field 'mControlSeek'", AppCompatSeekBar.class);
        target.mControlTime2 = Utils.findRequiredViewAsType(source, R.id.a58, "field 'mControlTime2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.a54, "field 'mControlRate' and method 'onClick'");
        target.mControlRate = Utils.castView(view, R.id.a54, "field 'mControlRate'", ImageButton.class);
        viewControlRate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mControlContainer = Utils.findRequiredViewAsType(source, R.id.a5_, "field 'mControlContainer'", LinearLayout.class);
        target.mPbLine = Utils.findRequiredViewAsType(source, R.id.a4v, "field 'mPbLine'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.a4w, "field 'mLayBottom' and method 'onClick'");
        target.mLayBottom = Utils.castView(view, R.id.a4w, "field 'mLayBottom'", LinearLayout.class);
        viewLayBottom = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.a53, "field 'mPbLoading'", ProgressBar.class);
        target.mLayoutLoading = Utils.findRequiredViewAsType(source, R.id.a5a, "field 'mLayoutLoading'", FrameLayout.class);
        // Bound as a plain View with no cast and no listener, so any view type at this id is
        // accepted.
        target.mAnimCase = Utils.findRequiredView(source, R.id.a4t, "field 'mAnimCase'");
        view = Utils.findRequiredView(source, R.id.a4u, "field 'mIBtClose' and method 'onClick'");
        // Stored without a cast, unlike most other clickable views, so the field takes whatever
        // view type the layout uses at this id.
        target.mIBtClose = view;
        viewIBtClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.vvRoot = Utils.findRequiredViewAsType(source, R.id.a5b, "field 'vvRoot'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.a24, "field 'tvFastFollow' and method 'onClick'");
        target.tvFastFollow = Utils.castView(view, R.id.a24, "field 'tvFastFollow'", TextView.class);
        viewTvFastFollow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.avatar_follow_layout = Utils.findRequiredViewAsType(source, R.id.bi, "field 'avatar_follow_layout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.a5c, "field 'mVUseTemplate' and method 'onClick'");
        // Also stored as a plain View. This is the last listener set, and it matches the last
        // listener cleared in unbind.
        target.mVUseTemplate = view;
        viewUseTemplate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Releases the bindings in a fixed order: the fragment's fields first, then each stored view's
     * listener, then the target itself, which is what makes a second call fail.
     */
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, since only the end of this method sets it to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mIvCover = null;
        target.mIvAvatar = null;
        target.vImageView = null;
        target.mTvLike = null;
        target.mTvCommentCount = null;
        target.mIvShare = null;
        target.mIvMore = null;
        target.vTagContainer = null;
        target.vvPageCountContainer = null;
        target.mControlIvPlay = null;
        target.mControlTime1 = null;
        target.mControlSeek = null;
        target.mControlTime2 = null;
        target.mControlRate = null;
        target.mControlContainer = null;
        target.mPbLine = null;
        target.mLayBottom = null;
        target.mPbLoading = null;
        target.mLayoutLoading = null;
        target.mAnimCase = null;
        target.mIBtClose = null;
        target.vvRoot = null;
        target.tvFastFollow = null;
        target.avatar_follow_layout = null;
        target.mVUseTemplate = null;

        // Removing the listener breaks the view's reference to the anonymous class that captured
        // the fragment. Nulling the field then drops this binder's reference to the view.
        viewIvAvatar.setOnClickListener(null);
        viewIvAvatar = null;
        viewTvLike.setOnClickListener(null);
        viewTvLike = null;
        viewTvCommentCount.setOnClickListener(null);
        viewTvCommentCount = null;
        viewIvShare.setOnClickListener(null);
        viewIvShare = null;
        viewIvMore.setOnClickListener(null);
        viewIvMore = null;
        viewControlIvPlay.setOnClickListener(null);
        viewControlIvPlay = null;
        viewControlRate.setOnClickListener(null);
        viewControlRate = null;
        viewLayBottom.setOnClickListener(null);
        viewLayBottom = null;
        viewIBtClose.setOnClickListener(null);
        viewIBtClose = null;
        viewTvFastFollow.setOnClickListener(null);
        viewTvFastFollow = null;
        viewUseTemplate.setOnClickListener(null);
        viewUseTemplate = null;
        // Done last so that the null check at the top trips only on a repeated call.
        this.target = null;
    }
}
