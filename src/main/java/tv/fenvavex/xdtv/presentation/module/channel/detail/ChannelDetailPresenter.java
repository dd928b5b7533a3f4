/*
 * Presenter for a channel detail screen. It restores the channel id, title and description from
 * saved state, and loadDetail runs ChannelDetailQuery with that id. The query's subscriber stores
 * the returned ChannelDetail, refreshes title and desc, and derives an ActionState from the
 * channel's tab flags and post policy, whose label goes onto the activity's button. Button clicks
 * read that ActionState to open a dialog, the add-subject screen in one of two modes, or the shoot
 * screen; onDestroy disposes the query.
 */
package tv.fenvavex.xdtv.presentation.module.channel.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.ChannelDetail;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.topic.ChannelDetailQuery;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.shoot.view.ShootActivity;
import tv.fenvavex.xdtv.presentation.module.subject.addsubject.AddSubjectActivity;

public class ChannelDetailPresenter extends BasePresenter<ChannelDetailActivity> implements View
  .OnClickListener {
  /**
   * Type codes held in ActionState.type. onClick branches on POST_VIDEO, POST and VLOG, so UNKNOWN
   * makes the button do nothing.
   */
  private static final int TYPE_UNKNOWN = 0;
  private static final int TYPE_POST_VIDEO = 1;
  private static final int TYPE_VLOG = 2;
  private static final int TYPE_POST = 3;
  /**
   * Set only from a non-null saved state; loadDetail skips the query while it is null or empty.
   */
  private String mChannelId = null;
  private ChannelDetail channelDetail;
  private String title;
  private String desc;
  /**
   * Built in the subscriber once a detail arrives; onClick reads its fields directly.
   */
  private ActionState actionState;

  public ChannelDetailPresenter(ChannelDetailActivity view) {
    super(view);
    // disposable comes from BasePresenter; it is created here so that loadDetail can execute it
    // and onDestroy can dispose it.
    disposable = new ChannelDetailQuery();
  }

  @Override public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    // With a null bundle, id, title and desc all stay null.
    if (savedState != null) {
      mChannelId = savedState.getString("channel_id");
      title = savedState.getString("title");
      desc = savedState.getString("desc");
      DebugLog.logKeyValues(TAG, "mChannelId", mChannelId, "mChannelTitle", title, "mChannelDesc",
                            desc);
      setLoading(false);
    }
  }

  public void loadDetail() {
    if (!TextUtils.isEmpty(mChannelId)) {
      setLoading(false);
      // The subscriber's callbacks write channelDetail, title, desc and actionState back onto this
      // presenter.
      disposable.execute(new ChannelDetailSubscriber(), mChannelId);
    }
  }

  public String getChannelId() {
    return mChannelId;
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.o7:
        finish();
        break;
      case R.id.cc:
        // TYPE_POST_VIDEO passes canPost to the dialog. TYPE_POST opens topic mode when canPost
        // holds and subject mode otherwise. TYPE_VLOG opens the shoot screen.
        if (actionState.type == TYPE_POST_VIDEO) {
          view.showActionDialog(actionState.canPost);
        } else if (actionState.type == TYPE_POST) {
          if (actionState.canPost) {
            startAddTopic();
          } else {
            startAddSubject();
          }
        } else if (actionState.type == TYPE_VLOG) {
          startShoot();
        }
        break;
      default:
        break;
    }
  }

  public void startAddSubject() {
    // The boolean picks subject mode here and topic mode in startAddTopic; both pass the current
    // channel id.
    AddSubjectActivity.start(view, false, mChannelId);
  }

  public void startAddTopic() {
    AddSubjectActivity.start(view, true, mChannelId);
  }

  public void startShoot() {
    // Takes the cid and title from the loaded detail, not from mChannelId or the restored title.
    ShootActivity.startFromChannel(view, channelDetail.getCid(), channelDetail.getTitle(), true);
  }

  /**
   * Example: both tabs on with postPolicy 2 gives TYPE_POST_VIDEO with canPost true. Both tabs
   * with policy 1 gives TYPE_VLOG. The topic tab alone with policy 1 leaves TYPE_UNKNOWN and a
   * null label.
   */
  private ActionState buildActionState() {
    int postPolicy = channelDetail.getPostPolicy();
    boolean canPost = false;
    int type = TYPE_UNKNOWN;
    String btnDesc = null;
    boolean post = channelDetail.getTopicTab() == 1;
    boolean vlog = channelDetail.getVideoTab() == 1;
    // publish condition
    boolean recruitPost = postPolicy != 1;
    // Any policy other than 1 counts as open, but only policy 2 sets canPost. Both tabs with
    // policy 0 therefore give TYPE_POST_VIDEO with canPost false.
    if (post && vlog) {
      if (recruitPost) {
        type = TYPE_POST_VIDEO;
        btnDesc = ResourceUtils.getString(R.string.c7);
        if (postPolicy == 2) {
          canPost = true;
        }
      } else {
        type = TYPE_VLOG;
        btnDesc = ResourceUtils.getString(R.string.c9);
      }
    } else if (post) {
      if (recruitPost) {
        type = TYPE_POST;
        if (postPolicy == 2) {
          canPost = true;
        }
        // With only the topic tab, the label follows canPost: R.string.cc for policy 2,
        // R.string.c8 for other open policies.
        btnDesc = ResourceUtils.getString(canPost ? R.string.cc : R.string.c8);
      }
    } else if (vlog) {
      type = TYPE_VLOG;
      btnDesc = ResourceUtils.getString(R
                                          .string
                                          .c9);
    }
    return new ActionState(type, canPost, btnDesc);
  }

  private void finish() {
    view.finish();
  }

  public String getTitle() {
    return title;
  }

  public String getDesc() {
    return desc;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (disposable != null) {
      disposable.dispose();
    }
  }

  /**
   * Button behaviour derived from one ChannelDetail. The label is shown on the button; type and
   * canPost steer onClick.
   */
  private final class ActionState {
    int type;
    boolean canPost;
    String label;

    public ActionState(int type, boolean canPost, String label) {
      this.type = type;
      this.canPost = canPost;
      this.label = label;
    }
  }

  /**
   * Each callback ends by dismissing loading, so a result, completion or error all clear it.
   */
  private final class ChannelDetailSubscriber extends ErrorToastSubscriber {
    @Override public void onNext(Object detail) {
      // The query emits Object, so the value is cast here; any other type throws
      // ClassCastException.
      onDetailLoaded((ChannelDetail)detail);
    }

    public void onDetailLoaded(ChannelDetail detail) {
      super.onNext(detail);
      // When view is null, the result is ignored and the presenter keeps its previous state.
      if (view != null) {
        channelDetail = detail;

        title = channelDetail.getTitle();
        desc = channelDetail.getDesc();
        // Rebuilt from the new detail before the label is set, so the button text and click
        // behaviour match.
        actionState = buildActionState();
        view.mBtnCreateSubject.setText(actionState.label);
        view.onDetailLoaded(detail);
        dismissLoading();
      }
    }

    @Override public void onComplete() {
      super.onComplete();
      dismissLoading();
    }

    @Override public void onError(Throwable e) {
      super.onError(e);
      dismissLoading();
    }
  }
}
