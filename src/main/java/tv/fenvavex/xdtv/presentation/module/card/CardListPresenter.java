/*
 * Presenter base for card-style video lists. It ties the fragment lifecycle and RecyclerView
 * scrolling to a CardVideoPlayer and handles per-card actions: like, comment, share, profile, the
 * more menu and tag editing. bindRecyclerView creates playController, so it has to run before the
 * lifecycle and scroll callbacks rely on the player. The mVisible flag is set in onResume and
 * cleared in onPause; it gates the auto-play calls made from scrolling and from loading more, and
 * it picks how mute events refresh the list. The more menu records the chosen card's vid, and a
 * later tag confirmation sends the selected tag ids for that vid through a VideoBatchUseCase that
 * is created on first use.
 */
package tv.fenvavex.xdtv.presentation.module.card;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.video.VideoBatchUseCase;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.presenter.recyclerview.RvPresenter;
import tv.fenvavex.xdtv.presentation.module.common.more.MoreView;
import tv.fenvavex.xdtv.presentation.module.home.provider.CardItemProvider;
import tv.fenvavex.xdtv.presentation.module.publish.view.SelectTagFragment;
import tv.fenvavex.xdtv.presentation.module.userpage.main.UserProfileFragment;
import tv.fenvavex.xdtv.presentation.module.viewvideo.event.CommentEvent;

public abstract class CardListPresenter<T extends CardListFragment, D> extends RvPresenter<T, D> implements MoreView.TagsListener, CardItemProvider.ItemActionListener {
  /**
   * Card whose more menu was opened last; assigned in onMore.
   */
  private CardItemModel currentModel;

  /**
   * Tag list handed back by the more dialog through onTags; null until then, and passed into each
   * later showMoreDialog call and into the tag picker.
   */
  private List<Tag> tags;
  private VideoBatchUseCase tagUpdater;
  /**
   * Vid of the card whose more menu was opened last; a tag confirmation sends tags for this vid,
   * so a newer onMore changes the target.
   */
  private String pendingVid;

  /**
   * True only while the list is settling after a fling; onScrolled skips auto-play then, and the
   * IDLE state triggers it instead.
   */
  private boolean recyclerScrolling = false;
  protected boolean cardVisible = false;

  /**
   * Whether the page counts as shown; set in onResume only when a controller exists and the
   * fragment is user-visible, cleared in onPause.
   */
  private boolean mVisible;

  /**
   * Null until bindRecyclerView runs, which is why onResume, onPause and onDestroy check it.
   */
  protected CardVideoPlayer playController;

  /**
   * Empty override: this presenter binds nothing per item.
   */
  @Override public void bind(View v, int pos, D model) {

  }

  public CardListPresenter(T view) {
    super(view);
  }

  @Override public void onResume() {
    super.onResume();

    // Only a user-visible fragment resumes playback. Without auto-play the video resumes at once;
    // with auto-play it resumes only after setCardVisible(true).
    if (playController != null && view.getUserVisibleHint()) {
      if (!canAutoPlay()) {
        mVisible = true;
        playController.resumeVideo();
      } else if (isCardVisible()){
        mVisible = true;
        playController.resumeVideo();
      }
    }
  }

  /**
   * Decides whether onResume must wait for the card area to be marked visible before resuming.
   */
  protected abstract boolean canAutoPlay();

  public boolean isCardVisible() {
    return cardVisible;
  }

  public void setCardVisible(boolean cardVisible) {
    this.cardVisible = cardVisible;
  }

  public CardVideoPlayer getPlayController() {
    return playController;
  }

  @Override protected void loadMore() {
    super.loadMore();

    // Stops and detaches the current video without releasing the player, which also resets the
    // playing position to -1.
    playController.clear(false);

    if (view != null && view.getView() != null) {
      // After 200 ms, picks the card at the screen middle again, unless the page is hidden or the
      // list is still flinging.
      view.getView().postDelayed(new Runnable() {
        @Override public void run() {
          if (mVisible && !recyclerScrolling) {
            playController.autoPlayVisible();
          }
        }
      }, 200);
    }
  }

  @Override public void onPause() {
    super.onPause();

    // Clearing mVisible keeps scroll callbacks from starting playback while paused.
    if (playController != null) {
      mVisible = false;
      playController.pausePlayback();
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();

    // Passes true so the player's resources are released, unlike the clear(false) in loadMore that
    // keeps the player for reuse.
    if (playController != null) {
      playController.clear(true);
    }
  }

  @Override public void onLike(CardItemModel model, int pos) {
    view.playHeartAnimation();
  }

  @SuppressWarnings("unused")
  @Subscribe
  public void onCardMuteChanged(CardMuteEvent event) {
    if (view != null) {
      // A visible page releases its visible holders; a hidden one only redraws the whole list.
      if (mVisible) {
        view.releaseVisibleHolders();
      } else {
        view.notifyDataSetChanged();
      }
    }
  }

  @Override
  @Subscribe
  public void onVideoEvent(CommentEvent event) {
    // Only event type 6 reloads the list; other codes are ignored.
    if (view != null && event.type == 6) {
      refresh();
    }
  }

  @Override public void onComment(CardItemModel model, int pos) {
    CommentDialogFragment.newInstance(model.getVid())
        .show(view.getChildFragmentManager(), CommentDialogFragment.class.getSimpleName());
  }

  @Override public void onShare(CardItemModel model, int pos) {
    view.showShareDialog(model);
  }

  @Override public void onMore(CardItemModel model, int pos) {
    // Menu type: 3 for a special user, 2 when the card's user uid equals the session uid, 1
    // otherwise; the special-user check wins even on the user's own card.
    int popType;
    if (UserSession.isSpecialUser()) {
      popType = 3;
    } else if (model.getUser() != null && TextUtils.equals(UserSession.getUid(), model.getUser().getUid())) {
      popType = 2;
    } else {
      popType = 1;
    }

    pendingVid = model.getVid();
    currentModel = model;
    // Aspect ratio is width/height, e.g. 720x1280 gives 0.5625; a zero width or height falls back
    // to 1.0 so nothing divides by zero.
    if (model.getThumbWidth() != 0 && model.getThumbHeight() != 0) {
      view.showMoreDialog(model.getVid(),
          model.getThumb(),
          popType,
          ((float) model.getThumbWidth())/model.getThumbHeight(),
          tags, this);
    } else {
      view.showMoreDialog(model.getVid(),
          model.getThumb(),
          popType, 1.0f, tags, this);
    }
  }

  @Override public void onTags(List<Tag> tags) {
    // Stored so the next showMoreDialog call receives the same list before the picker opens.
    this.tags = tags;
    showTagPicker();
  }

  @Override public void onProfileClick(CardItemModel model, int pos) {
    UserProfileFragment.startWithUser(view.getActivity(), model.getUser());
  }

  /**
   * Each call builds a new CardVideoPlayer and adds another scroll listener to the given list.
   */
  public void bindRecyclerView(RecyclerView recyclerView) {
    playController = new CardVideoPlayer(recyclerView);

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Only SETTLING counts as scrolling, so onScrolled may still auto-play during a finger
        // drag.
        recyclerScrolling = (newState == RecyclerView.SCROLL_STATE_SETTLING);

        if (mVisible && newState == RecyclerView.SCROLL_STATE_IDLE) {
          playController.autoPlayVisible();
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (mVisible && !recyclerScrolling) {
          playController.autoPlayVisible();
        }
      }
    });
  }

  /**
   * Subscriber for the tag update; after the parent's onNext it shows a string resource as a
   * toast.
   */
  private class TagSaveCallback extends ErrorToastSubscriber<ApiResponse> {
    private List<Tag> tags;

    TagSaveCallback(List<Tag> tags) {
      this.tags = tags;
    }

    @Override public void onNext(ApiResponse response) {
      super.onNext(response);
      ToastUtils.showText(ResourceUtils.getString(R.string.h8));
    }
  }

    private void showTagPicker() {
    // The picker opens only when tags is non-empty and shows the stored tags; cancel does nothing.
    if (!CollectionUtils.isEmpty(tags)) {
      SelectTagFragment.newInstance()
          .setCallback(new SelectTagFragment.TagSelectCallback() {
          @Override public void onConfirm(List<Tag> selected) {
            // send selected tags to the server
            if (tagUpdater == null) {
              // Created on the first confirm and reused for later ones.
              tagUpdater = new VideoBatchUseCase();
            }

            // Collects the selected tag ids in selection order; an empty selection sends an empty
            // array.
            JSONArray tags = new JSONArray();
            for (Tag tag : selected) {
              tags.put(tag.getTagId());
            }

            // pendingVid is read at confirm time, not when the picker opened.
            VideoBatchUseCase.BatchParams params = new VideoBatchUseCase.BatchParams(pendingVid, tags);

            tagUpdater.execute(new TagSaveCallback(selected), params);
          }

          @Override public void onCancel() {

          }
        }).setData(tags, null).show(view.getChildFragmentManager(), "dialog");
    }
  }
}
