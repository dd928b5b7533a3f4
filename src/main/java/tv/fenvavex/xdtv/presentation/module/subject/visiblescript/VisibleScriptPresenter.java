/*
 * Presenter for the visible-script screen that keeps a previewEnabled flag in step with
 * PreviewEnableEvent posts and uses it to gate saving, previewing and the exit dialog. It
 * registers on the default EventBus when built and unregisters in onDestroy. Saving calls
 * DraftManager.saveDraft and, once that completes, posts DraftSavedEvent, runs clear and opens
 * MainActivity; every exit path also ends in clear.
 */
package tv.fenvavex.xdtv.presentation.module.subject.visiblescript;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.domain.topic.FetchScriptDetail;
import tv.fenvavex.xdtv.library.draft.DraftCallback;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.draft.DraftSavedEvent;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.subject.visiblescript.event.PreviewEnableEvent;
import tv.fenvavex.xdtv.presentation.module.subject.visiblescript.event.ScriptPreviewEvent;

class VisibleScriptPresenter extends BasePresenter<VisibleScriptActivity>
        implements View.OnClickListener {

    /**
     * False until the first PreviewEnableEvent arrives, so save and preview clicks do nothing
     * until then.
     */
    private boolean previewEnabled;
    private String vsId;

    public VisibleScriptPresenter(VisibleScriptActivity view) {
        super(view);
        // Balanced by the unregister in onDestroy; without it the bus keeps delivering events to a
        // finished presenter.
        EventBus.getDefault().register(this);
        disposable = new FetchScriptDetail();
        initData();
    }

    private void initData() {
        Intent intent = view.getIntent();
        if (intent.hasExtra("vsid")) {
            vsId = intent.getStringExtra("vsid");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.o7:
                exitWithConfirm();
                break;
            case R.id.uj:
                if (previewEnabled) {
                    setLoadingDelayed(true, 0L);
                    // Loading shows with zero delay; in the callback the event is posted and
                    // loading dismissed before clear closes the draft, and MainActivity starts
                    // last.
                    DraftManager.getInstance().saveDraft(new DraftCallback() {
                        @Override
                        public void complete() {
                            EventBus.getDefault().post(new DraftSavedEvent());
                            dismissLoading();
                            clear();
                            MainActivity.start(view);
                        }
                    });
                }
                break;
            case R.id.oa:
                if (previewEnabled) {
                    EventBus.getDefault().post(new ScriptPreviewEvent());
                }
                break;
        }
    }

    public void exitWithConfirm() {
        // With preview disabled the screen clears and closes without asking.
        if (!previewEnabled) {
            clear();
            view.finish();
            return;
        }

        // The R.string.e button clears and finishes; R.string.c0 has a null listener, so it only
        // dismisses the dialog.
        DialogUtils.showDialogIfActive(view, ResourceUtils.getString(R.string.b9),
                R.string.e, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clear();
                        view.finish();
                    }
                }, R.string.c0, null, true);
    }

    public void clear() {
        DraftManager.getInstance().closeDraft();
        EditSession.getInstance().destroy();
    }

    @Subscribe
    public void updatePreviewEnable(PreviewEnableEvent event) {
        previewEnabled = event.enable;
        view.setSaveEnabled(previewEnabled);
    }

    public String getVsId() {
        return vsId;
    }

}
