/*
 * Drives the shot list screen of the edit flow. It reads the shot list from the shared
 * EditSession, passes it to the activity, and enables the right-hand actions only while at least
 * one shot is not a transition. Clicks lead to an exit confirmation, a save-then-leave, preview,
 * adding a transition at the session's ratio, or shooting more footage when enough duration
 * remains. Both exit paths end in discardDraftAndExit. The presenter registers with the default
 * EventBus on construction and unregisters in onDestroy.
 */
package tv.fenvavex.xdtv.presentation.module.edit.clip;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.draft.DraftCallback;
import tv.fenvavex.xdtv.library.draft.DraftSavedEvent;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.library.view.timepicker.TimePickerConstants;
import tv.fenvavex.xdtv.presentation.module.base.presenter.ContentPresenter;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.model.ShotRatio;
import tv.fenvavex.xdtv.presentation.module.edit.view.ShotListActivity;
import tv.fenvavex.xdtv.presentation.module.edit.view.TransitionActivity;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.preview.view.PreviewActivity;
import tv.fenvavex.xdtv.presentation.module.shoot.view.ShootActivity;

public class ShotListPresenter extends ContentPresenter<ShotListActivity> implements View.OnClickListener {
    /**
     * Filled only by loadShots. Until that has run it is null, and moveShot and getShotList depend
     * on it being loaded.
     */
    private List<Shot> shots;

    public ShotListPresenter(ShotListActivity view) {
        super(view);
        // Registration here is undone only in onDestroy, so each instance must reach onDestroy to
        // leave the bus.
        EventBus.getDefault().register(this);
    }

    /**
     * loadShots must run first so setShots receives the current session list and not a stale or
     * null one.
     */
    public void refreshView() {
        loadShots();
        view.setShots(shots);
        view.updateDescription();
    }

    /**
     * Stops at the first non-null shot that is not a transition. For example, [transition, null,
     * clip] returns true at the third entry, while a list holding only transitions or nulls, or an
     * empty list, returns false.
     */
    public boolean hasNonTransitionShot() {
        if (!CollectionUtils.isEmpty(shots)) {
            for (Shot shot : shots) {
                if (shot != null && !shot.isTransition()) {
                    return true;
                }
            }
        }

        return false;
    }

    public void loadShots() {
        shots = EditSession.getInstance().getShotList();
        // The right actions use the same test as the preview click, so they are disabled while the
        // list holds nothing but transitions.
        view.setRightActionsEnabled(hasNonTransitionShot());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.o7:
                showExitConfirm();
                break;
            case R.id.uj:
                setLoadingDelayed(true, 0);
                // Loading is shown before the save starts and dismissed in its callback.
                // DraftSavedEvent is posted before discardDraftAndExit tears the session down.
                DraftManager.getInstance().saveDraft(new DraftCallback() {
                    @Override
                    public void complete() {
                        EventBus.getDefault().post(new DraftSavedEvent());
                        dismissLoading();
                        discardDraftAndExit();
                    }
                });
                break;
            case R.id.oa:
                // Repeats the enabled-state test so preview never opens for a list made only of
                // transitions.
                if (hasNonTransitionShot()) {
                    PreviewActivity.launch(view);
                }
                break;
            case R.id.x3:
                ShotRatio ratio = EditSession.getInstance().getCurrentShotRatio();
                // Falls back to the horizontal ratio when the session has none, so the transition
                // screen always receives a value.
                float ratioArg = ratio != null ? ratio.getRatio() : ShotRatio.hor.getRatio();
                TransitionActivity.start(view, 2, ratioArg);
                break;
            case R.id.x4:
                // The remaining duration must be strictly greater than HALF_STEP. If it is equal
                // or less, the np toast shows and no shoot screen is launched.
                if(!isDurationAboveMinimum()){
                    ToastUtils.show(R.string.np);
                    break;
                }

                EditSession session = EditSession.getInstance();
                // Priority order: a non-empty tid wins. Next comes the channel, but only when both
                // cid and channel title are non-empty. Otherwise a plain start uses the session's
                // alone flag.
                if(!TextUtils.isEmpty(session.getTid())) {
                    ShootActivity.startWithTidContext(view, session.getTid());
                } else if(!TextUtils.isEmpty(session.getCid()) && !TextUtils.isEmpty(session.getCTitle())) {
                    ShootActivity.startWithChannel(view, session.getCid(), session.getCTitle());
                } else {
                    ShootActivity.start(view, session.isAlone());
                }


                break;
        }
    }

    private boolean isDurationAboveMinimum() {
        return EditSession.getInstance().getRemainingDuration() > TimePickerConstants.HALF_STEP;
    }

    public void showExitConfirm() {
        // Confirming calls discardDraftAndExit; the c0 button is given no listener.
        DialogUtils.showDialogIfActive(view, ResourceUtils.getString(R.string.b9),
                R.string.e, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                discardDraftAndExit();
            }
        }, R.string.c0, null, true);
    }

    public void discardDraftAndExit() {
        // The session is destroyed before the draft is closed. MainActivity starts only while the
        // view reference is still set.
        EditSession.getInstance().destroy();
        DraftManager.getInstance().closeDraft();
        if (view != null) {
            MainActivity.start(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Removes the shot, then reinserts it at index to, which is read against the shortened list.
     * For example, [a,b,c] with from 0 and to 2 becomes [b,c,a]. Out-of-range indices throw
     * IndexOutOfBoundsException.
     */
    public void moveShot(int from, int to) {
        Shot shot = shots.get(from);
        shots.remove(from);
        shots.add(to, shot);
    }

    /**
     * Returns the field's own list, so callers see reorders made by moveShot.
     */
    public List<Shot> getShotList() {
        return shots;
    }
}
