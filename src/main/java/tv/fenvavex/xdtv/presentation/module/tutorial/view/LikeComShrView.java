/*
 * Bar of like, comment and share controls for one video id. bind supplies the id, counts, like
 * state and an optional animation container, and must come first, because an empty id blocks likes
 * and the comment dialog. A like tap calls one use case when unliking and another when liking.
 * Only on success does it flip the selected state, adjust the local count and, for a like, play a
 * heart animation added to the container. Each control also reports to an optional listener.
 */
package tv.fenvavex.xdtv.presentation.module.tutorial.view;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.libpag.PAGFile;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.video.VideoInfoUseCase;
import tv.fenvavex.xdtv.domain.video.VideoRecommendUseCase;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.NetworkUtil;
import tv.fenvavex.xdtv.library.util.PagUtil;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.library.view.TxPAGView;
import tv.fenvavex.xdtv.presentation.module.card.CommentDialogFragment;

public class LikeComShrView extends LinearLayout {
    private TextView likeButton;
    private TextView commentCountView;
    private ImageView shareButton;

    private LikeComShrListener listener;
    /**
     * Local copy of the count, set by bind and moved by one after each successful request.
     */
    private int likeCount;
    private int commentCount;

    private String mVid;
    /**
     * Where the heart animation is added; when null, the hosting activity's content view is used
     * and kept here.
     */
    private ViewGroup animationContainer;

    public LikeComShrView(Context context) {
        this(context, null);
    }

    public LikeComShrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        final Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.gx, this, true);
        // ARGB string: the leading byte is the alpha, so the light grey is partly transparent.
        setBackgroundColor(Color.parseColor("#d1f8f8f8"));
        likeButton = (TextView) findViewById(R.id.gn);
        likeButton.setOnClickListener(view -> {
            // Without a network or an id, the tap returns before the listener is called or any
            // request is made.
            if (!NetworkUtil.isNetworkOpen()) {
                ToastUtils.show(R.string.eg);
                return;
            } else if (TextUtils.isEmpty(mVid)) {
                LogWrapper.error("LikeComShrView", "点赞时VID = " + mVid);
                return;
            }
            // The button's selected state stands for "liked".
            boolean isLiked = likeButton.isSelected();
            if (listener != null) {
                // The listener gets the target state before the request, whatever its outcome.
                listener.onLikeChanged(!isLiked);
            }
            if (isLiked) {
                //取消点赞
				new VideoRecommendUseCase().execute(new ErrorToastSubscriber() {
					@Override
					public void onNext(Object t) {
						onSuccess((ApiResponse) t);
					}

					public void onSuccess(final ApiResponse apiResponse) {
						super.onNext(apiResponse);
						likeButton.setSelected(false);
						likeCount--;
						// Counts above 1000 show a fixed string resource: 1001 shows R.string.h1,
						// while 1000 shows "1000".
						likeButton.setText(likeCount > 1000 ? getResources().getString(R.string.h1) : String.valueOf(likeCount));
					}
				}, mVid);
            } else {
                new VideoInfoUseCase().execute(new ErrorToastSubscriber() {
                    @Override
                    public void onNext(Object t) {
                        onSuccess((ApiResponse) t);
                    }

                    public void onSuccess(final ApiResponse apiResponse) {
                        likeButton.setSelected(true);
                        // The animation plays only after a successful like, not on unlike.
                        playLikeAnimation();
                        likeCount++;
                        likeButton.setText(likeCount > 1000 ? getResources().getString(R.string.h1) : String.valueOf(likeCount));
                    }
                }, mVid);
            }
        });

        commentCountView = (TextView) findViewById(R.id.ek);
        commentCountView.setOnClickListener(view -> {
            // The dialog opens only when the host is a FragmentActivity and an id is bound; the
            // listener is called either way.
            if (context != null && (context instanceof FragmentActivity) && !TextUtils.isEmpty(mVid)) {
                CommentDialogFragment.newInstance(mVid)
                        .show(((FragmentActivity) context).getSupportFragmentManager(), CommentDialogFragment.class.getSimpleName());
            }
            if (listener != null) {
                listener.onCommentClick();
            }
        });
        shareButton = (ImageView) findViewById(R.id.wx);
        shareButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onShareClick();
            }
        });
    }

    /**
     * Comment counts above 1000 use R.string.h0, while like counts use R.string.h1.
     */
    public void bind(String vid, boolean isLike, int likeCount, ViewGroup container, int commentCount) {
        this.animationContainer = container;
        likeButton.setSelected(isLike);
        this.mVid = vid;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
        likeButton.setText(likeCount > 1000 ? getResources().getString(R.string.h1) : String.valueOf(likeCount));
        commentCountView.setText(commentCount > 1000 ? getResources().getString(R.string.h0) : String.valueOf(commentCount));
    }

    /**
     * Each argument is a View visibility constant, applied to its control.
     */
    public void setControlVisibility(int likeV, int commentV, int shareV) {
        likeButton.setVisibility(likeV);
        commentCountView.setVisibility(commentV);
        shareButton.setVisibility(shareV);
    }

    public void setOnLikeComShrClick(LikeComShrListener listener) {
        this.listener = listener;
    }

    /**
     * Loads heart.pag on every call and does nothing if that fails. Each play adds a new view,
     * centred in the container with FrameLayout params, and removes it when the animation ends, so
     * repeated likes do not pile up views.
     */
    private void playLikeAnimation() {
        PAGFile heartPag = PagUtil.loadPag("heart.pag", true);
        if (heartPag != null) {
            final TxPAGView pagView = new TxPAGView(getContext());

            final Context context = getContext();
            // Only an Activity context can supply the content view; otherwise the view is never
            // attached.
            if (animationContainer == null && context instanceof Activity) {
                Activity activity = (Activity) context;
                animationContainer = (ViewGroup) activity.findViewById(android.R.id.content);
            }
            if (animationContainer != null) {
                if (pagView.getParent() == null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    animationContainer.addView(pagView, params);
                }
            }
            PagUtil.playAnimation(pagView, heartPag, false, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (pagView != null) {
                        pagView.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (pagView != null) {
                        pagView.setVisibility(GONE);
                        if (pagView.getParent() != null) {
                            ((ViewGroup) pagView.getParent()).removeView(pagView);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    public interface LikeComShrListener {
        void onLikeChanged(boolean like);

        void onCommentClick();

        void onShareClick();
    }
}
