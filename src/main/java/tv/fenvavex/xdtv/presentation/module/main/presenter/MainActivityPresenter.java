/*
 * Coordinates the main activity's start-up and its later intents. onCreate records the launch
 * intent with MainIntentHandler. It then either opens LoginActivity for a logged-out user or
 * routes the intent's data URI through DeepLinkRouter, and in both cases sets up content and
 * checks for an update. handleNewIntent repeats the routing for later intents and can also select
 * a tab or open a subject detail from the intent's extras. The presenter registers with EventBus
 * in its constructor, unregisters in onDestroy, and switches tabs when a draft is saved or a
 * follow tip is tapped.
 */
package tv.fenvavex.xdtv.presentation.module.main.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.fenvavex.xdtv.library.draft.DraftSavedEvent;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.library.util.UpdateChecker;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.login.LoginActivity;
import tv.fenvavex.xdtv.presentation.module.main.model.FollowTipTapEvent;
import tv.fenvavex.xdtv.presentation.module.main.model.TabType;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;
import tv.fenvavex.xdtv.presentation.module.shoot.view.ShootActivity;
import tv.fenvavex.xdtv.presentation.module.subject.main.SubjectDetailActivity;
import tv.fenvavex.xdtv.presentation.router.DeepLinkRouter;
import tv.fenvavex.xdtv.presentation.router.MainIntentHandler;

public class MainActivityPresenter extends BasePresenter<MainActivity> {

    public MainActivityPresenter(MainActivity view) {
        super(view);
        // Registration here pairs with the unregister in onDestroy; a presenter that is never
        // destroyed stays registered with the default bus.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onDraftSaved(DraftSavedEvent draft) {
        DebugLog.debugTagged(TAG, "onDraftSaved");
        view.selectTab(TabType.UserPage);
    }

    @Subscribe
    public void onFollowTipTap(FollowTipTapEvent event) {
        view.selectTab(TabType.Channel);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The launch intent is recorded with MainIntentHandler before the login check and the
        // deep-link routing in appStart run.
        recordLaunchIntent();
        appStart();
    }

    private void appStart() {
        // Logged-out users get LoginActivity and no deep-link routing. setupContent still runs in
        // both cases, receiving the login flag, and the update check follows.
        boolean isNotLogin = !UserSession.isLoggedIn();
        if (isNotLogin) {
            LoginActivity.start(view);
        } else {
            boolean handleLaunchScheme = handleLaunchScheme();
            DebugLog.debugTagged(TAG, "appStart:scheme -->" + handleLaunchScheme);
        }
        view.setupContent(isNotLogin);
        checkUpdate();
    }

    private void recordLaunchIntent() {
        if (view != null) {
            MainIntentHandler.getInstance().handleIntent(view.getIntent());
        }
    }

    private boolean handleLaunchScheme() {
        Uri uri = null;
        if (view.getIntent() != null) {
            uri = view.getIntent().getData();
        }
        // Returns false when the activity has no intent or the intent has no data; otherwise it
        // returns the router's result.
        return uri != null ? DeepLinkRouter.getInstance().setUri(uri).route(view) : false;
    }

    private boolean handleNewIntentScheme(Intent intent) {
        Uri uri = null;
        if (intent != null) {
            uri = intent.getData();
        }
        // Same as handleLaunchScheme, but reads the URI from the given intent instead of the
        // activity's own intent.
        return uri != null ? DeepLinkRouter.getInstance().setUri(uri).route(view) : false;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void checkUpdate() {
        // Request code 1001 and update mode 1; openShootWithPromo uses the same code with mode 2.
        UpdateChecker.create(view)
                .setRequestCode(1001)
                .setPromptEnabled(true)
                .update(1);
    }

    public void openShootWithPromo() {
        final UpdateChecker updateChecker = UpdateChecker.create(view)
                .setRequestCode(1001)
                .setPromptEnabled(true);
        // The prompt path runs only when a version config exists with pop time 2 and shouldUpdate
        // is true. The dialog is then shown on the main thread, openShoot waits for its dismissal,
        // and the method returns early. In every other case openShoot runs at once.
        if (UpdateChecker.getVersionConfig() != null && UpdateChecker.getVersionConfig().getPopTime() == 2) {
            if (updateChecker.shouldUpdate()) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        updateChecker.setDismissListener(new UpdateChecker.DismissListener() {
                            @Override
                            public void onDismiss() {
                                openShoot();
                            }
                        }).update(2);
                    }
                });
                return;
            }
        }
        openShoot();
    }

    public void openShoot() {
        ShootActivity.startWithFlags(view, true, true);
    }


    public void handleNewIntent(Intent intent) {
        // A null intent is ignored completely, so MainIntentHandler does not see it either.
        if (intent == null) {
            return;
        }
        MainIntentHandler.getInstance().onNewIntent(intent);

        // Only logged-in users have the intent's URI routed; the tab and topic extras below apply
        // whether or not the user is logged in.
        boolean isNotLogin = !UserSession.isLoggedIn();
        if (!isNotLogin) {
            boolean handleLaunchScheme = handleNewIntentScheme(intent);
            DebugLog.debugTagged(TAG, "appStart:scheme -->" + handleLaunchScheme);
        }

        // The "tab_type" extra must hold a TabType. A different Serializable would make the cast
        // throw ClassCastException, and a missing extra leaves the tab unchanged.
        TabType tabType = (TabType) intent.getSerializableExtra("tab_type");
        if (tabType != null) {
            view.selectTab(tabType);
        }
        String topicId = intent.getStringExtra("key_tid");
        // A null or empty "key_tid" opens nothing; otherwise SubjectDetailActivity opens for that
        // topic at tab 1.
        if (!TextUtils.isEmpty(topicId)) {
            SubjectDetailActivity.startAtTab(view, topicId, 1);
        }
    }
}
