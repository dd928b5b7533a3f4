/*
 * Shows the login page's background video. onCreateView copies the bundled asset login.mp4 into
 * the activity's cache directory, then attaches a DirectVideoContainer to playArea with the copied
 * file's path. Pager visibility drives playback: the video resumes when the page shows if it is
 * paused, and pauses when the page is hidden. On destroy the player is stopped and its manager
 * released. If the cache directory is missing or the copy fails, only an error is logged.
 * videoPlayer then stays null, which every later method checks.
 */
package tv.fenvavex.xdtv.presentation.module.login;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import java.io.File;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.VideoDetail;
import tv.fenvavex.xdtv.library.file.FileOps;
import tv.fenvavex.xdtv.library.player.container.DirectVideoContainer;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseViewPagerFragment;

public class StartupFragment extends BaseViewPagerFragment {
  private final String TAG = "StartupFragment";
  @BindView(R.id.rz) FrameLayout playArea;
  private DirectVideoContainer videoPlayer;

  public StartupFragment() {
  }

  public static StartupFragment newInstance() {
    return new StartupFragment();
  }

  @Override protected int getLayoutResId() {
    return R.layout.ca;
  }

  @Override protected void initData() {
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
    View contentView = super.onCreateView(inflater, container, savedState);
    // The copy runs every time the view is created, not once per install.
    File cacheDir = getActivity().getCacheDir();
    if (cacheDir != null && cacheDir.exists()) {
      String videoDirPath = cacheDir.getAbsolutePath();
      String videoPath =
          videoDirPath + File.separator + "login.mp4";
      boolean copySuc =
          FileOps.copyAssetFile("login.mp4",
              videoDirPath, true);
      if (!copySuc) {
        LogWrapper.error(TAG, "复制登陆页视频到SD卡出错");
      } else {
        VideoDetail detailVideo = new VideoDetail();
        // For a plain absolute path, Uri.parse(...).toString() returns the same string, for
        // example cacheDir + "/login.mp4".
        detailVideo.setUrl(Uri.parse(videoPath).toString());
        videoPlayer =
            new DirectVideoContainer(getContext(), 2);
        videoPlayer.attach(playArea, detailVideo, 2);
      }
    } else {
      LogWrapper.error(TAG, "获取SD卡路径出错");
    }
    return contentView;
  }

  @Override protected void onPageVisible() {
    super.onPageVisible();
    if (videoPlayer != null && videoPlayer.isPaused()) {
      videoPlayer.start();
    }
  }

  @Override protected void onPageHidden() {
    super.onPageHidden();
    // Only a playing video is paused, which pairs with onPageVisible restarting only a paused one.
    if (videoPlayer != null && videoPlayer.isPlaying()) {
      videoPlayer.getVideoPlayMgr().pause();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (videoPlayer != null) {
      videoPlayer.stop();
      // The player is stopped before its play manager is released.
      videoPlayer.getVideoPlayMgr().release();
    }
  }
}
