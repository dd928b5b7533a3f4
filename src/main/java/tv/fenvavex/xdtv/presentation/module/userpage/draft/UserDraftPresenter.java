/*
 * Lists the user's unpublished drafts and reopens a tapped one for editing. loadData fills the
 * list from DraftManager in one pass, and bind sends each row's data to openDraft. openDraft
 * starts font registration if needed, then asks DraftManager to open the draft. The VideoEditModel
 * that comes back goes to jumpToEditor, sometimes only after a confirmation dialog. A
 * DraftChangedEvent reloads the list, but only while the fragment is visible to the user.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.draft;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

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

public class UserDraftPresenter extends RvPresenter {
    public UserDraftPresenter(UserDraftFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
    }

    @Override
    protected UseCase createDisposable() {
        return null;
    }

    @Override
    public void bind(final View view, int position, Object data) {
        // Casts the row data to DraftBrief; any other item type here throws ClassCastException.
        openDraft(view, position, (DraftBrief) data);
    }

    @Subscribe
    public void onDraftChanged(DraftChangedEvent event) {
        // Refreshes only while the fragment reports itself visible to the user; a hidden page
        // ignores the event.
        if (view != null && ((UserDraftFragment) view).getUserVisibleHint()) {
            refresh();
        }
    }

    @Override
    public void loadData() {
        // Drafts are handed to handleResult in a single batch, and only on the first page; for
        // later pages this method does nothing.
        if (state.isFirstPage) {
            handleResult(false, DraftManager.getInstance().getUnpublishedDrafts(), null);
            loadMore();
        }
    }

    public void openDraft(View view, int position, final DraftBrief draftBrief) {
        // 字体未注册时先注册
        registerFontIfNeeded();
        // The loading indicator shows with no delay and is dismissed inside the open callback,
        // whether or not a model came back.
        setLoadingDelayed(true, 0);
        DraftManager.getInstance().openDraft(
                draftBrief, new DraftManager.OpenCallback() {
                    @Override
                    public void onDraftOpened(final VideoEditModel videoEditModel, boolean needConfirm, boolean isCover) {
                        if (videoEditModel != null) {
                            // When needConfirm is set, the editor opens only from the dialog's
                            // button, and loading is dismissed as soon as the dialog is shown, not
                            // after the choice.
                            if (needConfirm) {
                                DialogUtils.showDialog(
                                        ((UserDraftFragment) UserDraftPresenter.this.view).getActivity(),
                                        ResourceUtils.getString(R.string.op),
                                        R.string.p5,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                jumpToEditor(videoEditModel);
                                            }
                                        }, 0);
                            } else {
                                jumpToEditor(videoEditModel);
                            }
                        }
                        dismissLoading();
                    }
                });
    }

    private void jumpToEditor(VideoEditModel videoEditModel) {
        // The session is filled before either screen starts, since the launch calls pass only a
        // context and, for scripts, the script id, not the model itself.
        EditSession.getInstance().loadFrom(videoEditModel);
        if (videoEditModel.mVisibleScriptModel != null) {
            EditSession.getInstance().mVisibleScriptModel = videoEditModel.mVisibleScriptModel;
            VisibleScriptActivity.start(
                    ((UserDraftFragment) view).getContext(), videoEditModel.mVisibleScriptModel.getVsId());
        } else {
            PreviewActivity.launch(((UserDraftFragment) view).getActivity());
        }
    }

    private void registerFontIfNeeded() {
        // The flag is set only in onNext, whatever Boolean arrives, so until a registration run
        // emits, each opened draft starts another run; openDraft does not wait for it.
        if (!FontRegistry.getInstance().isRegistered()) {
            FlagUseCase flagUseCase = new FlagUseCase(new LocalVideoRepository());
            flagUseCase.runFontRegistration(new ErrorToastSubscriber<Boolean>() {
                @Override
                public void onNext(Boolean result) {
                    super.onNext(result);
                    DebugLog.debugTagged("registerFont", "registerFont---" + result);
                    FontRegistry.getInstance().setRegistered(true);
                }
            }, null);
        }
    }
}
