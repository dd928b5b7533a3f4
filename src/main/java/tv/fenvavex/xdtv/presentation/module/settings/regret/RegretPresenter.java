/*
 * Drives the published-drafts list. It holds one live Realm result set of published drafts and
 * hands it to the list on the first page. On any change it refreshes the list and posts
 * RegretChangedEvent so the settings row count follows. Clicking a draft registers fonts if
 * needed, opens the draft through DraftManager and sends the restored edit model to the preview or
 * visible-script screen. The change listener added in the constructor is removed in onDestroy.
 */
package tv.fenvavex.xdtv.presentation.module.settings.regret;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.repository.LocalVideoRepository;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.domain.media.FlagUseCase;
import tv.fenvavex.xdtv.library.asset.FontRegistry;
import tv.fenvavex.xdtv.library.draft.DraftChangedEvent;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.draft.model.DraftBrief;
import tv.fenvavex.xdtv.library.draft.model.VideoEditModel;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.presenter.recyclerview.RvPresenter;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.preview.view.PreviewActivity;
import tv.fenvavex.xdtv.presentation.module.subject.visiblescript.VisibleScriptActivity;

public class RegretPresenter extends RvPresenter {
  private RealmResults<DraftBrief> regrets;

  public RegretPresenter(MyRegretFragment fragment) {
    super(fragment);
    regrets = DraftManager.getInstance().getPublishedDrafts();
    // Realm calls this after each change to the results. The listener is anonymous, so onDestroy
    // drops it with removeAllChangeListeners.
    regrets.addChangeListener(new RealmChangeListener<RealmResults<DraftBrief>>() {
      @Override public void onChange(RealmResults<DraftBrief> element) {
        refresh(element);
      }

      public void refresh(RealmResults<DraftBrief> element) {
        RegretPresenter.this.refresh();
        EventBus.getDefault().post(new RegretChangedEvent());
      }
    });
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadData();
  }

  /**
   * Any draft change reported elsewhere refreshes the list.
   */
  @Subscribe public void onDraftChanged(DraftChangedEvent event) {
    refresh();
  }

  @Override public void bind(View view, int position, Object model) {
    this.publishDraft(view, position, (DraftBrief) model);
  }

  public void publishDraft(View view, int position, DraftBrief draftBrief) {
    registerFont();
    // The loading indicator shows at once and is dismissed in the open callback, whatever the
    // outcome.
    setLoadingDelayed(true, 0L);
    DraftManager.getInstance().openDraft(draftBrief, new DraftManager.OpenCallback() {
      @Override public void onDraftOpened(final VideoEditModel model, boolean hasWaterMark, boolean downloaded) {
        // Skips opening when no model was restored or the fragment is gone by the time the
        // callback runs.
        if (model != null && RegretPresenter.this.view != null) {
          // A draft with a watermark needs confirmation first; only the positive button opens the
          // preview.
          if (hasWaterMark){
            DialogUtils.showDialog(((MyRegretFragment) RegretPresenter.this.view).getActivity(),
                ResourceUtils.getString(R.string.op),
                R.string.p5, new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialog, int which) {
                    openPreview(model);
                  }
                }, 0);
          } else {
            openPreview(model);
          }
        }
        dismissLoading();
      }
    });
  }

  private void openPreview(VideoEditModel model) {
    if (view != null) {
      // The session is filled before either screen starts. A draft with a visible-script model
      // also copies it into the session and opens VisibleScriptActivity by its id; any other draft
      // opens PreviewActivity.
      EditSession.getInstance().loadFrom(model);
      if (model.mVisibleScriptModel != null){
        EditSession.getInstance().mVisibleScriptModel = model.mVisibleScriptModel;
        VisibleScriptActivity.start(((MyRegretFragment)view).getContext(),model.mVisibleScriptModel.getVsId());
      }else{
        PreviewActivity.launch(((MyRegretFragment) view).getActivity());
      }
    }
  }

  @Override protected UseCase createDisposable() {
    return null;
  }

  @Override public void loadData() {
    if (state.isFirstPage) {
      // Feeds the live results straight to the list, and only while state.isFirstPage is set.
      handleResult(false, regrets, null);
      loadMore();
    }
  }

  /**
   * The registered flag is set only when the use case emits. A failed run leaves it unset, so the
   * next draft click tries again.
   */
  private void registerFont() {
    if (!FontRegistry.getInstance().isRegistered()) {
      new FlagUseCase(new LocalVideoRepository()).runFontRegistration(new ErrorToastSubscriber() {
        @Override public void onNext(Object o) {
          onFontRegistered((Boolean) o);
        }

        public void onFontRegistered(Boolean result) {
          super.onNext(result);
          DebugLog.d("registerFont", "registerFont---" + result);
          FontRegistry.getInstance().setRegistered(true);
        }
      }, null);
    }
  }

  @Override public void onDestroy() {
    // Listeners are removed before super.onDestroy, so no later Realm change can call refresh on
    // this presenter.
    regrets.removeAllChangeListeners();
    super.onDestroy();
  }
}
