/*
 * Drives the video detail screen. On creation it reads a video id from the launching intent, plus
 * an optional SimpleVideo with thumbnail size, and closes the screen if no id is found. As the
 * pager's page-change listener it allows dragging only on the first page and posts a
 * VideoPageShownEvent once that page is dragged far enough. It stays registered on the default
 * EventBus from construction until onDestroy, closes the screen on a DeleteVideoEvent, and turns
 * Weibo share results into toasts.
 */
package tv.fenvavex.xdtv.presentation.module.viewvideo.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.HomeContent;
import tv.fenvavex.xdtv.data.net.model.SimpleVideo;
import tv.fenvavex.xdtv.data.net.model.VideoDetail;
import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.viewvideo.event.DeleteVideoEvent;
import tv.fenvavex.xdtv.presentation.module.viewvideo.event.VideoPageShownEvent;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoActivity;

import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * 视频详情View的presenter
 */
public class ViewVideoActivityPresenter extends BasePresenter<ViewVideoActivity> implements ViewPager.OnPageChangeListener,
        WbShareCallback {

    /**
     * Video id set by parseIntent; null means the intent held nothing recognised, which makes
     * onCreate finish the screen.
     */
    private String vid;
    /**
     * Thumbnail source and dimensions, built from a HomeContent or VideoDetail extra or taken as
     * is from a SimpleVideo extra; stays null when the extra was a plain string id.
     */
    private SimpleVideo simpleVideo;
    private int position;
    /**
     * Set once the first scroll report is posted and never cleared in this class, so the event
     * fires at most once per presenter.
     */
    private boolean pageScrollReported = false;

    public ViewVideoActivityPresenter(ViewVideoActivity view) {
        super(view);
        // Paired with the unregister in onDestroy; without it the DeleteVideoEvent subscriber
        // would never run.
        EventBus.getDefault().register(this);
    }

    @Override public void onCreate(Bundle extras) {
        super.onCreate(extras);

        parseIntent(view.getIntent());

        view.setProgressVisible(true);

        if (vid == null) {
            // if cannot recognize video id, then return back
            view.finish();
        }
    }

    private void parseIntent(Intent intent) {
        Object entity = null;
        // The key is first read as a String; an exception here is only printed, so the Parcelable
        // lookup below still runs.
        try {
            entity = intent.getStringExtra("KEY_V_ENTITY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (entity != null) {
            vid = (String) entity;
        } else {
            // Reached only when no string id is present; the Parcelable's type decides where the
            // id and thumbnail data come from.
            entity = intent.getParcelableExtra("KEY_V_ENTITY");
            // VideoEntity handling
            if (entity instanceof HomeContent) {
                HomeContent content = (HomeContent) entity;
                vid = content.getVideo().getVid();
                simpleVideo = new SimpleVideo(content.getVideo().getThumb(), content.getVideo().getThumbWidth(),
                        content.getVideo().getThumbHeight());
            } else if (entity instanceof SimpleVideo) {
                simpleVideo = (SimpleVideo) entity;
                vid = simpleVideo.getVid();
            } else if (entity instanceof VideoDetail) {
                VideoDetail detail = (VideoDetail) entity;
                vid = detail.getVid();
                simpleVideo = new SimpleVideo(detail.getThumb(), detail.getThumbWidth(), detail.getThumbHeight());
            } else {
                // unknown entity, close the page
                ActivityNavigator.finishCancel(view, null);
                DebugLog.debugTagged(TAG, "parseBundle: ViewVideo not get vid ");
            }
        }
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        DebugLog.debugTagged("onPageScrolled", "position" + position + "positionOffset" + positionOffset + "positionOffsetPixels" + positionOffsetPixels);
        // Example: on page 0 a drag of 150 pixels posts the event and one of 80 does not; drags on
        // later pages never post it.
        if (position == 0 && positionOffsetPixels > 100 && !pageScrollReported) {
            pageScrollReported = true;
            EventBus.getDefault().post(new VideoPageShownEvent());
        }
    }

    @Override public void onPageSelected(int position) {
        // Stored for getPosition; only the first page allows dragging.
        this.position = position;

        if (position == 0) {
            view.setDragEnabled(true);
        } else {
            view.setDragEnabled(false);
        }
    }

    @Override public void onPageScrollStateChanged(int state) {

    }

    public int getPosition() {
        return position;
    }

    public String getVid() {
        return vid;
    }

    @Subscribe public void onDeleteVideoEvent(DeleteVideoEvent event) {
        view.finish();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override public void onWbShareSuccess() {
        Log.d(TAG, "onShareSuccess() called");
        ToastUtils.show(R.string.nc);
    }

    @Override public void onWbShareCancel() {
        Log.d(TAG, "onWbShareCancel() called");
        ToastUtils.show(R.string.n6);
    }

    @Override public void onWbShareFail() {
        Log.d(TAG, "onWbShareFail() called");
        ToastUtils.show(R.string.n8);
    }
}
