/*
 * Drives inline video playback for a card list, attaching one VideoContainer to at most one card
 * holder at a time, tracked by playingPosition and playingModel. autoPlayVisible scans the visible
 * rows for the card that crosses the screen's vertical middle and, on Wi-Fi, attaches the player
 * there; play does the same for a given holder. stopPlayback, clear, pausePlayback and resumeVideo
 * flip the model's playing flag and forward to the container. The container comes from setPlayer;
 * before that, autoPlayVisible still records the position and model but attaches nothing.
 */
package tv.fenvavex.xdtv.presentation.module.card;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.library.player.container.VideoContainer;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.NetworkUtil;
import tv.fenvavex.xdtv.presentation.module.home.provider.CardItemProvider;

public class CardVideoPlayer {

  private VideoContainer player;

  private RecyclerView mRecyclerView;

  /**
   * -1 means no card is playing; clear and stopPlayback reset it to -1.
   */
  private int playingPosition = -1;

  private CardItemModel playingModel;

  public void autoPlayVisible() {
    if (mRecyclerView != null) {
      // The layout manager must be a LinearLayoutManager, or this cast throws.
      LinearLayoutManager llm = (LinearLayoutManager) mRecyclerView.getLayoutManager();

      // Screen middle, e.g. 960 px on a screen 1920 px tall.
      int half = DeviceInfo.getScreenHeight() / 2;

      int firstVisible = llm.findFirstVisibleItemPosition();
      int lastVisible = llm.findLastVisibleItemPosition();
      for (int i = firstVisible; i <= lastVisible; i++) {

        // Rows whose holder is not a card holder, or is not laid out, are skipped.
        if (mRecyclerView.findViewHolderForAdapterPosition(i) instanceof CardItemProvider.ViewHolder) {
          CardItemProvider.ViewHolder viewHolder = (CardItemProvider.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(i);
          int[] pos = new int[2];
          viewHolder.itemView.getLocationOnScreen(pos);

          // play the card that crosses the vertical middle of the screen
          if (pos[1] <= half && pos[1] + viewHolder.itemView.getMeasuredHeight() >= half) {

            // A card already playing at this position is left alone, so repeated scroll callbacks
            // don't restart it.
            if (playingPosition != i) {
              stopPlayback();

              // Off Wi-Fi the old video is stopped and nothing new starts.
              if (NetworkUtil.isWifi()) {
                CardItemModel model = viewHolder.getModel();
                // Returns without recording the row, so a later call tries this row again.
                if (model == null || model.getPlayable() == 0) {
                  return;
                }
                playingPosition = i;
                playingModel = model;
                playingModel.setPlaying(true);
                if (player != null) {
                  player.getVideoPlayMgr().setPlayerListener(viewHolder.getPlaybackCallback());
                  // Auto-play passes mode 1 here, while play passes 2.
                  player.attach(viewHolder.getPlayerContainer(), playingModel, 1);
                  player.setLoading(true);
                }
              }
              DebugLog.debugTagged("haha", "go Playing Pos: " + playingPosition);
            }

            // Only the first card that crosses the middle is considered; the scan ends here
            // whether or not playback started.
            return;
          }
        }
      }
    }
  }

  public CardVideoPlayer(RecyclerView recyclerView) {
    mRecyclerView = recyclerView;
  }

  /**
   * Stops any current video, then attaches to the given holder without the Wi-Fi check that
   * auto-play applies; setPlayer must have run first.
   */
  public void play(CardItemModel model, int pos, CardItemProvider.ViewHolder holder) {
    DebugLog.debugTagged("haha", "play start");
    stopPlayback();

    if (model == null || model.getPlayable() == 0) {
      return;
    }

    playingPosition = pos;
    playingModel = model;
    DebugLog.debugTagged("haha", "play subscribe start");
    playingModel.setPlaying(true);
    player.getVideoPlayMgr().setPlayerListener(holder.getPlaybackCallback());
    player.attach(holder.getPlayerContainer(), playingModel, 2);
    player.setLoading(true);

    DebugLog.debugTagged("haha", "play subscribe complete: " + pos);
  }

  public void markPlayButtons(List<?> dataList) {
    // Off Wi-Fi, sets the play-button flag on every card model in the list; on Wi-Fi or with an
    // empty list nothing changes.
    if (!NetworkUtil.isWifi()) {
      if (!CollectionUtils.isEmpty(dataList)) {
        for (Object model : dataList) {
          if (model instanceof CardItemModel) {
            ((CardItemModel) model).setShowPlayButton(true);
          }
        }
      }
    }
  }

  public void clear(boolean release) {
    if (player != null) {
      player.stop();
      player.detach();
      // true also releases the container's resources; false keeps it for the next card.
      if (release) {
        player.onRelease();
      }
    }

    playingModel = null;
    playingPosition = -1;
  }

  private void stopPlayback() {
    if (player != null) {
      player.stop();
    }

    if (playingModel != null) {

      // With a negative position the model keeps its flags and neither field is reset.
      if (playingPosition < 0) {
        return;
      }

      playingModel.setPlaying(false);
      // Off Wi-Fi the container is also detached and the card shows its play button again through
      // a full adapter refresh; on Wi-Fi it stays attached for the next card.
      if (!NetworkUtil.isWifi()) {
        if (player != null) {
          player.detach();
        }
        playingModel.setShowPlayButton(true);
        mRecyclerView.getAdapter().notifyDataSetChanged();
      }

      playingModel = null;
      playingPosition = -1;
    }
  }

  public void pausePlayback() {
    // Keeps the position and model so resumeVideo continues the same card.
    if (playingModel != null) {
      playingModel.setPlaying(false);
    }

    if (player != null) {
      player.onPause();
    }
  }

  public void resumeVideo() {
    if (playingModel != null) {
      playingModel.setPlaying(true);
    }

    if (player != null) {
      player.onResume();
    } else if (NetworkUtil.isWifi()) {
      autoPlayVisible();
    }
  }

  public void setPlayer(VideoContainer player) {
    this.player = player;
  }
}
