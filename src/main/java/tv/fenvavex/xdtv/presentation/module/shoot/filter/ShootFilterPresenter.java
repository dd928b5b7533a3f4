/*
 * Drives a picker page that plays local videos under a swipeable filter carousel. The presenter
 * loads the video list through a use case, then reacts to click and selection events from
 * EventBus. Selection has two modes, chosen by whether the edit session is paused: a single
 * replaceable pick, or an ordered multi-pick of up to nine with 1-based selection ids. playVideo
 * sets the player source. On its first call it moves the filter pager to a saved filter id, and on
 * later calls it reapplies the filter stored on the current video. The constructor registers on
 * EventBus, so onDestroy must run to unregister.
 */
package tv.fenvavex.xdtv.presentation.module.shoot.filter;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.fenvavex.videocore.edit.AssetExtractor;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.model.LocalVideo;
import tv.fenvavex.xdtv.data.net.model.config.EffectConfig;
import tv.fenvavex.xdtv.data.repository.LocalVideoRepository;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.media.LocalVideoUseCase;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.asset.model.AssetModel;
import tv.fenvavex.xdtv.library.model.ItemMarker;
import tv.fenvavex.xdtv.library.model.LocalVideoItem;
import tv.fenvavex.xdtv.library.model.LocalVideoRecord;
import tv.fenvavex.xdtv.library.file.FileUtil;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.EffectComboManager;
import tv.fenvavex.xdtv.presentation.module.base.presenter.ViewPagerPresenter;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.view.ClipActivity;
import tv.fenvavex.xdtv.presentation.module.preview.model.VideoWrapper;
import tv.fenvavex.xdtv.presentation.module.shoot.event.FilterPageClickEvent;
import tv.fenvavex.xdtv.presentation.module.shoot.event.ShootEvent;
import tv.fenvavex.xdtv.presentation.module.shoot.view.ShootVideosFragment;

public class ShootFilterPresenter extends ViewPagerPresenter<ShootVideosFragment>
    implements ViewPager.OnPageChangeListener, View.OnClickListener, ItemMarker {

  /**
   * Stays null until a click or select event creates it; selectVideo dereferences it without a
   * check, so both event handlers create it before calling.
   */
  private ArrayList<LocalVideo> selectedVideos;

  private String currentPath;
  private LocalVideo currentVideo;

  /**
   * When true, the next filter-page click dismisses the filter tabs and clears the flag; otherwise
   * that click resets the layout.
   */
  private boolean filterPending = false;

  /**
   * List position currently marked as playing; -1 until the first playVideo call, which then
   * unmarks -1 before marking the new position.
   */
  private int selectedIndex = -1;
  private String currentFilterId;

  /**
   * False until the first playVideo call, which restores the pager from saved filter ids; every
   * later call reapplies a per-video filter instead.
   */
  private boolean filtersInitialized = false;

  public ShootFilterPresenter(ShootVideosFragment view) {
    super(view);
    // The inherited disposable holds the use case that loadVideos executes.
    this.disposable = new LocalVideoUseCase(new LocalVideoRepository());
    // Needed for the @Subscribe handlers to receive events; onDestroy unregisters.
    EventBus.getDefault().register(this);
  }

  public void loadVideos() {
    // The list arrives in VideoListSubscriber.onNext; the use case gets no parameters.
    this.disposable.execute(new VideoListSubscriber(), null);
  }

  @Subscribe
  public void onVideoItemClick(LocalVideoItem item) {
    // Events are matched by reference identity with this view's shoot view, so items posted for
    // any other selector are ignored.
    if (item.getSelector() == view.getShootView()) {
      view.expandAppBar();
      final LocalVideo video = item.getLocalVideo();
      if (video != null) {
        // In paused mode a click also selects the item, replacing any earlier pick. Otherwise a
        // click only previews it, and currentVideo points to it only if it is already selected, so
        // applyFilter stores filter choices on selected videos only.
        if (EditSession.getInstance().isPaused()) {
          currentVideo = video;
          playVideo(video.getPath(), item.getPosition(), true);
          if (selectedVideos == null) {
            selectedVideos = new ArrayList<>();
          }
          selectVideo(currentVideo, item.getPosition());
        } else {
          if (selectedVideos != null && selectedVideos.contains(video)) {
            currentVideo = video;
          } else {
            currentVideo = null;
          }
          playVideo(video.getPath(), item.getPosition(), true);
        }
      }
    }
  }

  @Subscribe
  public void onVideoSelect(LocalVideoRecord record) {
    if (record != null && record.getSelector() == view.getShootView()) {
      if (record.getLocalVideo() != null) {
        if (selectedVideos == null) {
          selectedVideos = new ArrayList<>();
        }
        selectVideo(record.getLocalVideo(), record.getPosition());
      }
    }
  }

  public void selectVideo(LocalVideo localVideo, int position) {
    if (EditSession.getInstance().isPaused()) {
      if (!selectedVideos.contains(localVideo)) {
        // A video whose converted duration is below the edit session's current position is
        // rejected with an error toast, and the selection is left unchanged.
        final long microSeconds = TimeUtils.secondsToMillis(localVideo.getDuration());
        if (microSeconds < EditSession.getInstance().getCurrentPosition()) {
          ToastUtils.showErrorText(StringUtils.format(ResourceUtils.getString(R.string.o4),
              TimeUtils.microsToSeconds(EditSession.getInstance().getCurrentPosition())));
          return;
        }
        // Single-pick mode: the new video gets id 1, and every earlier pick has its id and both
        // selected flags cleared before the list is replaced; for example, with [A] selected,
        // picking B yields [B].
        localVideo.setSelectedId(1);
        for (LocalVideo video : selectedVideos) {
          if (video != null) {
            video.setSelectedId(0);
            video.setSelected(false);
            video.setSelect(false);
          }
        }
        selectedVideos.clear();
        selectedVideos.add(localVideo);
      }

      // This also runs when the video was already selected, replaying it and refreshing the button
      // and count, which is always 1 here.
      view.expandAppBar();
      currentVideo = localVideo;
      playVideo(currentVideo.getPath(), position, true);
      view.setRightButtonEnabled(true);
      view.setVideoSelected(position, true);
      final int videoNum = selectedVideos.size();
      view.setRightText(videoNum);
    } else {
      boolean selected = false;
      // Unpaused mode toggles membership; contains relies on LocalVideo equality, while removal
      // below matches by path.
      if (!selectedVideos.contains(localVideo)) { // not chosen
        // A tenth pick shows a toast naming the limit of 9 and returns before any view update.
        if (selectedVideos.size() == 9) {
          ToastUtils.showErrorText(
              String.format(ResourceUtils.getString(R.string.jz), 9));
          return;
        } else {
          // Ids record the order of selection, starting at 1: with two videos selected, the next
          // one gets id 3.
          localVideo.setSelectedId(selectedVideos.size() + 1);
          selectedVideos.add(localVideo);
          selected = true;
        }
      } else {
        // After removal by path the remaining ids are renumbered: removing B from [A1, B2, C3]
        // leaves [A1, C2].
        try {
          Iterator<LocalVideo> iterator = selectedVideos.iterator();
          while (iterator.hasNext()) {
            LocalVideo video = iterator.next();
            if (video != null && TextUtils.equals(video.getPath(), localVideo.getPath())) {
              iterator.remove();
              break;
            }
          }

          if (selectedVideos.size() > 0) {
            for (int i = 0; i < selectedVideos.size(); i++) {
              selectedVideos.get(i).setSelectedId(i + 1);
            }
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }

      // Only a newly added video is played; a deselection leaves playback running and just unmarks
      // the item.
      if (selected) {
        view.expandAppBar();
        currentVideo = localVideo;
        playVideo(currentVideo.getPath(), position, true);
      }
      // The right button is enabled only while at least one video is selected, and its text shows
      // the count.
      if (selectedVideos.size() > 0) {
        view.setRightButtonEnabled(true);
      } else {
        view.setRightButtonEnabled(false);
      }
      view.setVideoSelected(position, selected);
      final int videoNum = selectedVideos.size();
      view.setRightText(videoNum);
    }
  }

  public void playVideo(String path, int position, boolean play) {
    currentPath = path;
    setVideoSource(currentPath, play);
    // 初始化滤镜
    if (!filtersInitialized) {
      // 有滤镜ID
      String filterId = EditSession.getInstance().getFilterId();
      String selectedFilterId = null;
      // 相机滤镜数据
      List<AssetModel> filters = AssetManager2.getInstance().getFilters();
      // 选择的滤镜ID
      EffectConfig gallery = EffectComboManager.getInstance().getGallery();
      if (gallery != null) {
        selectedFilterId = gallery.getFilter();
      }

      // Priority for the restored filter: the edit session's filter id, then the last-used id from
      // UserSession, then the gallery config's filter; for example, with an empty session id, last
      // "l" and gallery "g", "l" is chosen.
      String lastFilterId = UserSession.getLastVideosFilterId();
      if (!TextUtils.isEmpty(filterId)) {
        lastFilterId = filterId;
      }
      if (!TextUtils.isEmpty(lastFilterId)) {
        selectedFilterId = lastFilterId;
      }

      if (!CollectionUtils.isEmpty(filters)) {
        int index = 0;
        int selectedIndex = 0;
        for (int i = 0; i < filters.size(); i++) {
          AssetModel model = filters.get(i);
          if (model != null && TextUtils.equals(model.asset.getAssetId(), selectedFilterId)) {
            // 滤镜ID对应的滤镜位置
            index = i;
            break;
          }
        }
        // If no asset id matches, selectedIndex stays 0 and the pager starts at the first filter.
        for (index = 0; index < filters.size(); index++) {
          AssetModel model = filters.get(index);
          if (model != null && TextUtils.equals(model.asset.getAssetId(), selectedFilterId)) {
            selectedIndex = index;
            break;
          }
        }
        view.getFilterViewPager().setCurrentItem(selectedIndex, false);
        // currentVideo can be null here, for example on autoplay after loading, in which case only
        // the pager position is set.
        if (currentVideo != null) {
          currentVideo.setmFilterId(selectedFilterId);
          currentVideo.setmFilterPosition(selectedIndex);
        }
      }
      filtersInitialized = true;
    } else {
      // Each video keeps its own filter: a stored position other than -1 overrides the pager's
      // current item, and is then applied and shown.
      int selectedIndex = view.getFilterViewPager().getCurrentItem();
      if (currentVideo != null && currentVideo.getmFilterPosition() != -1) {
        selectedIndex = currentVideo.getmFilterPosition();
      }
      applyFilter(selectedIndex);
      view.selectFilterPage(selectedIndex);
    }

    // The playing marker moves only when the list position changes: the old index is unmarked
    // before the new one is marked.
    if (position != this.selectedIndex) {
      view.setVideoPlaying(this.selectedIndex, false);
      this.selectedIndex = position;
      view.setVideoPlaying(selectedIndex, true);
    }
  }

  /**
   * Two extractors opened on the same path are wrapped as one VideoWrapper. An empty path does
   * nothing, and any exception is logged without reaching the player.
   */
  private void setVideoSource(String videoPath, boolean start) {
    if (!TextUtils.isEmpty(videoPath)) {
      try {
        AssetExtractor extractor1 = new AssetExtractor();
        AssetExtractor extractor2 = new AssetExtractor();
        extractor1.setDataSource(videoPath);
        extractor2.setDataSource(videoPath);
        VideoWrapper[] videos = new VideoWrapper[1];
        videos[0] = new VideoWrapper(extractor1, extractor2);
        view.playVideos(videos, start, false);
      } catch (Exception ex) {
        DebugLog.e(ex.getMessage());
      }
    }
  }

  /**
   * The two multi-video branches act the same: with one or more videos selected, the player is
   * paused if present and ClipActivity is launched with the list and source "album"; with a null
   * or empty selection, nothing happens.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.o7:
        view.closePage();
        break;
      case R.id.oh:
        dismissFilters();
        break;
      case R.id.oa:
        if (selectedVideos != null && selectedVideos.size() == 1) {
          if (view.getPlayerView() != null) {
            view.getPlayerView().pause();
          }
          ClipActivity.launch(view.getContext(), selectedVideos, "album");
        } else if (selectedVideos != null && selectedVideos.size() > 1) {
          if (view.getPlayerView() != null) {
            view.getPlayerView().pause();
          }
          ClipActivity.launch(view.getContext(), selectedVideos, "album");
        }
        break;
    }
  }

  @Subscribe
  public void onFilterPageClick(FilterPageClickEvent event) {
    // Events can arrive after the view is gone or while the page is hidden; both cases are
    // ignored.
    if (view == null) {
      return;
    }
    if (!view.isPageVisible()) return;
    if (filterPending) {
      dismissFilters();
      filterPending = false;
    } else {
      view.resetLayout();
    }
  }

  private void dismissFilters() {
    view.toggleFilterTabs();
  }

  @Subscribe
  public void onPlayerCollapse(ShootEvent event) {
    // Any ShootEvent pauses playback if it is running.
    if (view.isPlaying()) {
      view.pausePlayer();
    }
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    Log.d("onPageScrolled", "");
  }

  /**
   * Swiping the carousel applies the filter at the newly selected page.
   */
  @Override public void onPageSelected(int position) {
    applyFilter(position);
  }

  private void applyFilter(int position) {
    // position must be a valid index into the same filter list that playVideo used to position the
    // pager.
    AssetModel model = AssetManager2.getInstance().getFilters().get(position);
    String filterPath = model.localUrl;
    Bitmap bitmap = null;
    if (!TextUtils.isEmpty(filterPath)) {
      // Files in the app's external files dir are decoded from disk, and other paths load as
      // bundled assets; an empty localUrl passes a null bitmap to the view.
      if (FileUtil.isInExternalFilesDir(filterPath)) {
        bitmap = FileUtil.decodeBitmap(filterPath);
      } else {
        bitmap = ResourceUtils.loadAssetBitmap(filterPath);
      }
    }
    currentFilterId = model.assetId();
    if (currentVideo != null) {
      currentVideo.setmFilterPosition(position);
      currentVideo.setmFilterId(currentFilterId);
    }
    view.setFilter(model.getName(), bitmap);
    // Saved as the last-used id, which the next first playVideo call reads back.
    UserSession.setLastVideosFilterId(model.assetId());
  }

  @Override public void onPageScrollStateChanged(int state) {

  }

  private final class VideoListSubscriber extends ErrorToastSubscriber {
    @Override public void onComplete() {
      super.onComplete();
    }

    @Override public void onError(Throwable t) {
      super.onError(t);
    }

    @Override public void onNext(Object o) {
      // Unchecked cast: the use case's items are treated as List<LocalVideo>.
      onVideosLoaded((List<LocalVideo>) o);
    }

    public void onVideosLoaded(List<LocalVideo> videos) {
      super.onNext(videos);
      // The view gets the list even when it is empty. After that, the first video with a non-empty
      // path autoplays, starting only if the page is visible; for example, [null, video with "",
      // video with "/a.mp4"] plays index 2.
      view.setVideos(videos);
      if (CollectionUtils.isEmpty(videos)) {
        return;
      }
      LocalVideo selectedVideo = null;
      int position = 0;
      for (int i = 0; i < videos.size(); i++) {
        LocalVideo video = videos.get(i);
        if (video != null && !TextUtils.isEmpty(video.getPath())) {
          selectedVideo = video;
          position = i;
          break;
        }
      }

      if (selectedVideo != null) {
        playVideo(selectedVideo.getPath(), position, view.isPageVisible());
      }
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Pairs with the constructor's registration; without it the bus keeps the presenter alive.
    EventBus.getDefault().unregister(this);
  }
}
