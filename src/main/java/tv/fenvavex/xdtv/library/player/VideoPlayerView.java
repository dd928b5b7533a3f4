/*
 * A FrameLayout that stacks the SDK video surface, an optional cover view and an optional inner
 * controller, and forwards play requests to a VideoPlayManager. createVideoView gets a scrollable
 * video view from the TVK proxy factory, inserts it and raises the cover above it. play resumes a
 * paused or loading player; otherwise it opens the given URL, or the already configured source
 * when the URL is empty, and then starts. setPlayer should come before setInnerController, because
 * the controller takes the player current at that moment as its host.
 */
package tv.fenvavex.xdtv.library.player;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.api.TVK_IProxyFactory;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.player.controller.ControllerView;
import tv.fenvavex.xdtv.library.p.cover.CoverView;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.presentation.UserSession;

public class VideoPlayerView extends FrameLayout {

    protected Context mContext;
    private String mPlayUrl = "";
    /**
     * viewState is read by getXYaxis and getViewState; when it equals 1, getXYaxis returns 0.
     */
    private int viewState = 0;
    private int xyAxis = 0;
    private IVideoViewBase videoView;

    private VideoPlayManager player;
    private View videoViewHolder;
    private ControllerView innerController;
    protected CoverView coverView;
    protected String coverContent = null;
    private TVK_IProxyFactory proxyFactory;
    private OnPlayClickListener playClickListener;

    /**
     * 播放点击回调接口
     */
    public interface OnPlayClickListener {
        void onPlayClick();
    }


    private final OnClickListener onPlayClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // A null player counts as not playing, so the click still notifies the listener, and
            // play then returns early.
            boolean isPlaying = false;
            if (player != null) {
                isPlaying = player.isPlaying();
            }
            if (!isPlaying) {
                if (null != playClickListener) {
                    playClickListener.onPlayClick();
                }
                // An empty URL makes play reopen the existing source from position 0 through
                // openWithStartPosition instead of loading a new URL.
                playWithUrl("");
            }
        }
    };

    public IVideoViewBase getCurrentVideoView() {
        return videoView;
    }

    public VideoPlayerView(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    public void setPlayer(VideoPlayManager player) {
        this.player = player;
    }

    /**
     * 设置播放点击回调接口
     */
    public void setOnPlayClickListener(OnPlayClickListener listener) {
        playClickListener = listener;
    }


    /**
     * 播放 url中的视频 startPosition:开始的位置
     */
    public void play(final String url, long startPosition) {
        mPlayUrl = url;

        // mPlayUrl is stored before this null check, so the URL is kept even when no player is
        // set.
        if (player == null) {
            return;
        }
        // A paused or loading player is only resumed, keeping its current source and position. The
        // url and startPosition arguments are ignored in that case.
        if (player.isPaused() || player.isLoading()) {
            player.start();
        } else {

            if (TextUtils.isEmpty(url)) {
                player.openWithStartPosition(startPosition);
            } else {
                player.openByUrl(url, startPosition);
            }

            player.start();
        }
    }

    /**
     * 从头播放 url中的视频
     */
    public void playWithUrl(String url) {
        play(url, 0);
    }

    public void onReset() {

    }

    public void onStop() {
        onReset();
    }

    public void createVideoView() {
        // Removing the previous holder first makes each call replace the video surface instead of
        // stacking another one.
        if (videoViewHolder != null) {
            removeView(videoViewHolder);
        }
        final LayoutParams containParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        containParams.setMargins(0, 0, 0, 0);

        proxyFactory = TVK_SDKMgr.getProxyFactory();
        // A null proxy factory or a null view leaves videoView null, and getCurrentVideoView then
        // returns null.
        videoView = proxyFactory != null ? proxyFactory.createVideoView_Scroll(mContext) : null;

        if (videoView != null) {
            videoViewHolder = (View) videoView;
            videoViewHolder.setId(R.id.v9);

            if (videoViewHolder != null)
                videoViewHolder.setBackgroundColor(Color.BLACK);
            addView(videoViewHolder, containParams);
            // The new surface is added last and would sit above an existing cover, so the cover is
            // raised again.
            if (coverView != null)
                coverView.bringToFront();
        } else {
            // If the SDK returns no view, nothing is added. The toast shows only when
            // UserSession.isDebugMode() is true.
            if (UserSession.isDebugMode()) {
                ToastUtils.showText("getProxyFactory null");
            }
        }
    }

    public void onStart() {
        if(player != null) {
            // The stored axis value is pushed to the player on every start.
            player.setXYaxis(xyAxis);
        }
        if (coverView != null) {
            // 延迟隐藏封面
            coverView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // GONE removes the cover from layout. Nothing in this class makes it visible
                    // again; setCover adds a new view instead.
                    coverView.setVisibility(View.GONE);
                }
            }, 200);
        }
    }

    public void onPaused() {

    }

    public void onRelease() {

    }

    public void onPrepared() {

    }

    public int getXYaxis() {
        if (viewState == 1)
            return 0;
        return xyAxis;
    }

    public void setXYaxis(int xyAxis) {
       this.xyAxis = xyAxis;
    }

    public void setTitle(String title) {

    }

    public void setViewState(int state) {

    }

    public int getViewState() {
        return viewState;
    }

    public void onPlayStart() {

    }

    public void onPlayEnd() {

    }

    public void onPlayError() {

    }

    public void setCoverContent(String coverContent) {
        this.coverContent = coverContent;
        if (coverView != null) {
            coverView.setCoverImage(this.coverContent);
            coverView.bringToFront();
        }

        if (innerController != null) {
            innerController.bringToFront();
        }
    }

    public void setCover(CoverView coverView) {
        // The old cover is removed only while it is still a child of this view. Passing null
        // detaches the old cover and leaves none.
        if (this.coverView != null && this == this.coverView.getParent()) {
            removeView(this.coverView);
        }

        this.coverView = coverView;
        if (this.coverView != null) {
            addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setInnerController(ControllerView controller) {
        // A null controller is ignored, so this method cannot remove the current controller. A
        // replaced controller has its host cleared before removal.
        if (controller != null) {
            if (innerController != null) {
                innerController.setHost(null);
                if (this == innerController.getParent()) {
                    removeView(innerController);
                }
            }
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            innerController = controller;
            // A new controller starts invisible until showInnerController is called.
            innerController.setVisibility(View.INVISIBLE);
            // The host is the player at this moment; a later setPlayer does not update it.
            innerController.setHost(player);
        }
    }

    public void showInnerController() {
        if (innerController != null) {
            innerController.setVisibility(View.VISIBLE);
            innerController.bringToFront();
        }
    }

    public ControllerView getInnerController() {
        return innerController;
    }

}
