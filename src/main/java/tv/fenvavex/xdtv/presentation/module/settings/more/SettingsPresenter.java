/*
 * Backs the settings list screen. When created, it builds one SettingsModel row per SettingItem
 * for a signed-in user, then listens on the default EventBus for message, user-info and draft
 * events. Those events rewrite the text or red point of fixed rows: index 0 gets the like count, 1
 * the published-draft count, 2 the feedback red point. Row clicks arrive through bind and are
 * dispatched by the row's SettingItem to dialogs, activities, hosted fragments or the
 * cache-clearing thread. The registration made in onCreate is undone in onDestroy.
 */
package tv.fenvavex.xdtv.presentation.module.settings.more;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.UserDetailInfo;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.draft.DraftPublishEvent;
import tv.fenvavex.xdtv.library.image.DiskCacheUtil;
import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.RxBus;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.presenter.recyclerview.RvPresenter;
import tv.fenvavex.xdtv.presentation.module.base.view.fragment.FragmentZygoteActivity;
import tv.fenvavex.xdtv.presentation.module.login.LoginActivity;
import tv.fenvavex.xdtv.presentation.module.login.model.LoginArgs;
import tv.fenvavex.xdtv.presentation.module.main.TabIndicators;
import tv.fenvavex.xdtv.presentation.module.message.main.event.MessageHasNewEvent;
import tv.fenvavex.xdtv.presentation.module.settings.AboutActivity;
import tv.fenvavex.xdtv.presentation.module.settings.DarkMagicActivity;
import tv.fenvavex.xdtv.presentation.module.settings.develop.DevelopActivity;
import tv.fenvavex.xdtv.presentation.module.settings.feedback.FeedbackActivity;
import tv.fenvavex.xdtv.presentation.module.settings.more.model.SettingsModel;
import tv.fenvavex.xdtv.presentation.module.settings.regret.MyRegretFragment;
import tv.fenvavex.xdtv.presentation.module.settings.regret.RegretChangedEvent;
import tv.fenvavex.xdtv.presentation.module.userpage.likedvideo.LikedVideoFragment;
import tv.fenvavex.xdtv.presentation.module.userpage.main.UserDetailHolder;

/**
 * @brief 实现设置列表页面的功能
 */
public class SettingsPresenter extends RvPresenter {
  public SettingsPresenter(SettingsFragment fragment) {
    super(fragment);
  }

  /**
   * Returns null because this screen runs no use case; its rows are built locally.
   */
  @Override protected UseCase createDisposable() {
    return null;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Rows are built before registering, so they exist by the time any event handler indexes into
    // items.
    loadData();
    // The isRegistered check stops a repeated onCreate from registering twice, which EventBus
    // rejects with an exception.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  /**
   * Shows or hides the red point on the row at index 2 from the feedback count: getFeedback() of 3
   * shows it, while 0 hides it and also clears the TAB_USER_PAGE indicator. Assumes items holds at
   * least three rows in buildModels order. A null hasNew changes nothing.
   */
  @Subscribe public void OnNewMessageEvent(MessageHasNewEvent event) {
    if (null != event.hasNew) {
      if (event.hasNew.getFeedback() > 0) {
        ((SettingsModel) items.get(2)).setRedPoint(true);
        ((SettingsFragment) view).adapter.notifyItemChanged(2);
      } else {
        ((SettingsModel) items.get(2)).setRedPoint(false);
        ((SettingsFragment) view).adapter.notifyItemChanged(2);
        TabIndicators.setSelected("TAB_USER_PAGE", false);
      }
    }
  }

  /**
   * Writes the like count into row 0's description as text, so getLikeNum() 12 becomes "12".
   * Events without userDetailInfo are ignored.
   */
  @Subscribe public void onUserInfoUpdate(UserDetailHolder userDetailHolder) {
    if (null != userDetailHolder.userDetailInfo) {
      UserDetailInfo userDetailInfo = userDetailHolder.userDetailInfo;
      ((SettingsModel) items.get(0)).setDesc(userDetailInfo.getLikeNum() + "");
      ((SettingsFragment) view).adapter.notifyItemChanged(0);
    }
  }

  /**
   * Both draft handlers recount the published drafts into row 1, so the count follows publishing
   * as well as changes RegretPresenter reports through RegretChangedEvent.
   */
  @Subscribe public void draftPublish(DraftPublishEvent event) {
    ((SettingsModel) items.get(1)).setDesc(DraftManager.getInstance().getPublishedDrafts().size() + "");
    ((SettingsFragment) view).adapter.notifyItemChanged(1);
  }

  @Subscribe public void regretDraftChanged(RegretChangedEvent event) {
    ((SettingsModel) items.get(1)).setDesc(DraftManager.getInstance().getPublishedDrafts().size() + "");
    ((SettingsFragment) view).adapter.notifyItemChanged(1);
  }

  @Override public void loadData() {
    // Fills only an empty list, so a repeated call does not append duplicate rows.
    if (items.size() == 0) {
      items.addAll(buildModels());
      ((SettingsFragment) view).notifyAdapterChanged();
    }
  }

  /**
   * Rows follow SettingItem declaration order, which the fixed indexes in the event handlers
   * depend on. With no signed-in user the list stays empty.
   */
  private List<SettingsModel> buildModels() {
    List<SettingsModel> models = new ArrayList<>();
    if (UserSession.getUser() != null) {
      for (SettingItem item : SettingItem.values()) {
        // The develop row is kept only when UserSession.isDebugMode() returns true. Entries
        // that yield no model are skipped.
        if (!UserSession.isDebugMode() && item == SettingItem.develop) {
          continue;
        }
        SettingsModel model = item.generateSettingModel();
        if (model != null) models.add(model);
      }
    }
    return models;
  }

  @Override public void bind(View child, int position, Object model) {
    this.handleItemClick(child, position, (SettingsModel) model);
  }

  /**
   * A switch on a null enum throws NullPointerException, so the model must carry a SettingItem.
   * Items with no matching case do nothing.
   */
  public void handleItemClick(View view, int position, SettingsModel model) {
    SettingItem settingItem = model.getSettingItem();
    switch (settingItem) {
      case logout:
        // Logout asks first: only the positive button runs logout(). The other button has no
        // listener and just closes the dialog.
        DialogUtils.showDialogIfActive(((SettingsFragment) this.view).getActivity(),
            ResourceUtils.getString(R.string.gm), R.string.gl,
            new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                logout();
              }
            }, R.string.c0, (DialogInterface.OnClickListener) null, true);
        break;
      case regret:
        openRegret();
        break;
      case likedVideo:
        openLikedVideo();
        break;
      case feedback:
        // The red point is cleared and the row redrawn before leaving, so it stays gone on return
        // even without a new message event.
        model.setRedPoint(false);
        ((SettingsFragment) this.view).getAdapter().notifyItemChanged(position);
        openFeedback();
        break;
      case about:
        AboutActivity.start(((SettingsFragment) this.view).getActivity());
        break;
      case clearCache:
        clearCache();
        break;
      case develop:
        DevelopActivity.start(((SettingsFragment) this.view).getActivity());
        break;
      case magic:
        openDarkMagic();
        break;
    }
  }

  private void clearCache() {
    try {
      // Glide's disk cache must be cleared off the main thread, so that work runs on a new thread.
      // The row update is posted back to the UI thread, where views may be touched.
      new Thread(new Runnable() {
        @Override public void run() {
          Glide.get(((SettingsFragment) view).getContext()).clearDiskCache();
          ThreadUtils.runOnUiThread(new Runnable() {
            @Override public void run() {
              for (SettingsModel model : (List<SettingsModel>) (List<?>) items) {
                // The cache row is found by its title string, not by index. Only the first match
                // gets the recomputed disk cache size.
                if (TextUtils.equals(model.getTitle(), ResourceUtils.getString(R.string.cu))) {
                  model.setDesc(
                      DiskCacheUtil.getDiskCacheSize(((SettingsFragment) view).getContext()) + "");
                  ((SettingsFragment) view).notifyAdapterChanged();
                  break;
                }
              }
            }
          });
        }
      }).start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void openDarkMagic() {
    DarkMagicActivity.start(((SettingsFragment) view).getActivity());
  }

  private void openRegret() {
    // Opens the fragment inside FragmentZygoteActivity with no arguments and request code 0;
    // openLikedVideo does the same.
    ActivityNavigator.launchClassForResult(view, FragmentZygoteActivity.class,
        MyRegretFragment.class.getName(), null, 0);
  }

  private void openLikedVideo() {
    ActivityNavigator.launchClassForResult(view, FragmentZygoteActivity.class,
        LikedVideoFragment.class.getName(), null, 0);
  }

  private void logout() {
    // Session data is cleared before the login screen starts. This activity is then finished and a
    // LoginArgs event is posted on RxBus.
    UserSession.clearUserData();
    LoginActivity.start(((SettingsFragment) view).getActivity());
    ((SettingsFragment) view).getActivity().finish();
    RxBus.getInstance().post(new LoginArgs(1, 3));
  }

  private void openFeedback() {
    // Guards against a missing view or activity, since the fragment may have detached.
    if (view != null && ((SettingsFragment) view).getActivity() != null) {
      FeedbackActivity.start(((SettingsFragment) view).getActivity(), false);
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Pairs with onCreate; without it the default EventBus keeps delivering events to a presenter
    // whose view is gone.
    EventBus.getDefault().unregister(this);
  }
}
