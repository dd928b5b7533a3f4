/*
 * Runs a user profile page: it reads a user id, a video id and a parcelled User from the
 * fragment's arguments, loads that user's detail through UserDetailUseCase and binds the result to
 * the view. It registers on the default EventBus when constructed and unregisters in onDestroy,
 * reacting to publish, draft, follow, video-owner, tab and refresh events in between. Follow taps
 * go through one of two use cases chosen by the current watched state, and watchRequesting lets
 * only one such request run at a time. selfFlag marks the page as the session user's own and turns
 * off watch-state changes there.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.main;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.data.net.model.User;
import tv.fenvavex.xdtv.data.net.model.UserDetailInfo;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.user.UserDetailUseCase;
import tv.fenvavex.xdtv.domain.user.UserProfileRefreshUseCase;
import tv.fenvavex.xdtv.domain.user.UserProfileUseCase;
import tv.fenvavex.xdtv.library.draft.DraftChangedEvent;
import tv.fenvavex.xdtv.library.draft.DraftSavedEvent;
import tv.fenvavex.xdtv.library.event.RefreshProfileEvent;
import tv.fenvavex.xdtv.library.model.TextHolder;
import tv.fenvavex.xdtv.library.model.UserInfoHolder;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.presenter.ViewPagerPresenter;
import tv.fenvavex.xdtv.presentation.module.main.event.HomeVisibilityEvent;
import tv.fenvavex.xdtv.presentation.module.publish.event.RefreshEvent;
import tv.fenvavex.xdtv.presentation.module.userpage.editer.draft.EditOption;
import tv.fenvavex.xdtv.presentation.module.viewvideo.event.VideoFollowEvent;

public class UserPagePresenter extends ViewPagerPresenter<UserPageFragment>
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Null or equal to the session uid means the page belongs to the session user.
     */
    private String userId;
    /**
     * Video id from the arguments; while userId is empty, a VideoFollowEvent carrying this id
     * supplies the owner's uid.
     */
    private String vid;
    private boolean selfFlag;
    /**
     * Null until the first detail load succeeds, and while null both onClickWatch and
     * onFollowEvent do nothing.
     */
    private UserDetailInfo userDetailInfo;
    /**
     * Set when a follow request starts and cleared in its onComplete or onError, so taps in
     * between are ignored.
     */
    private boolean watchRequesting;
    private User user;

    public UserPagePresenter(UserPageFragment view) {
        super(view);
        // Registered here rather than in onCreate, so events can reach the presenter from
        // construction until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // The one use case that every detail load, initial or refresh, runs through.
        disposable = new UserDetailUseCase();
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);

        userId = view.getArguments() == null ? null : view.getArguments().getString("key_user_id");
        vid = view.getArguments() == null ? null : view.getArguments().getString("KEY_V_ENTITY");

        // A failed unparcel or cast is only printed, which leaves user null and skips the early
        // bind.
        try {
            user = view.getArguments() == null ? null : (User) view.getArguments().getParcelable("key_user");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows the passed-in User right away, before the network detail arrives.
        if (user != null) {
            view.bindUser(user);
        }
        // For example, a null userId or one matching UserSession.getUid() makes this the session
        // user's own page.
        selfFlag = userId == null || userId.equals(UserSession.getUid());

        // Opened from a video without a known owner: wait for the owner event before loading
        if (!TextUtils.isEmpty(vid) && TextUtils.isEmpty(userId)) {
            selfFlag = false;
        } else {
            loadUserDetail();
        }
    }


    /**
     * Loads with whatever userId holds at call time; UserDetailSubscriber receives the result and
     * stops the refresh spinner.
     */
    public void loadUserDetail(){
        disposable.execute(new UserDetailSubscriber(), new UserDetailUseCase.Params(userId, null));
        Log.d(TAG, "loadData() called");
    }


    @Override
    public void onPageShow() {
        super.onPageShow();
        // Show posts true and hide posts false, so listeners always see the latest page
        // visibility.
        EventBus.getDefault().post(new HomeVisibilityEvent(true));
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        EventBus.getDefault().post(new HomeVisibilityEvent(false));
    }

    @Subscribe
    public void onPublishSuccess(RefreshEvent refreshEvent) {
        // After a publish, jumps back to the first tab.
        view.setCurrentPage(0);
    }


    public void onClickWatch() {
        // Does nothing until detail has loaded or while an earlier follow request is still
        // pending.
        if (userDetailInfo != null && !watchRequesting) {
            watchRequesting = true;
            Log.d(TAG, "onclickWatch() called-->" + userDetailInfo);
            // Not watched: this use case runs and success marks the user watched; otherwise the
            // second branch runs and success marks them unwatched.
            if (!userDetailInfo.isWatched()) {
                new UserProfileRefreshUseCase().execute(new ErrorToastSubscriber() {
                    @Override
                    public void onNext(Object baseReponse) {
                        onWatchSuccess((ApiResponse) baseReponse);
                    }

                    public void onWatchSuccess(ApiResponse apiResponse) {
                        super.onNext(apiResponse);
                        updateWatchState(true);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        watchRequesting = false;
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // On failure the button returns to the state shown before the tap, and the
                        // session counts stay as they were.
                        refreshWatchState(false, false);
                        watchRequesting = false;
                    }
                }, userId);
            } else {
                new UserProfileUseCase().execute(new ErrorToastSubscriber() {
                    @Override
                    public void onNext(Object baseReponse) {
                        onWatchSuccess((ApiResponse) baseReponse);
                    }

                    public void onWatchSuccess(ApiResponse apiResponse) {
                        super.onNext(apiResponse);
                        updateWatchState(false);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        watchRequesting = false;
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Restores the watched state that existed before the failed request.
                        refreshWatchState(true, false);
                        watchRequesting = false;
                    }
                }, userId);
            }
        }
    }

    /**
     * Changes the local watched flag, the follow button and the session user's follow count, then
     * posts the session user in a UserInfoHolder.
     */
    private void updateWatchState(boolean watched) {
        // On the user's own page, or once the view is gone, no state changes at all.
        if (view == null || isSelf()) {
            return;
        }
        userDetailInfo.setWatched(watched);
        view.updateFollowButton(userDetailInfo);
        // Any exception while updating the session user, such as no session user being present, is
        // swallowed after the button has already been updated.
        try {
            if (watched) {
                UserSession.getUser().setWatchUserNum(UserSession.getUser().getWatchUserNum() + 1);
                EventBus.getDefault().post(new UserInfoHolder(UserSession.getUser()));
            } else {
                // The count never goes below zero: 5 becomes 4, and 0 stays 0.
                UserSession.getUser().setWatchUserNum(UserSession.getUser().getWatchUserNum() == 0 ? 0 : UserSession.getUser().getWatchUserNum() - 1);
                EventBus.getDefault().post(new UserInfoHolder(UserSession.getUser()));
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Same as updateWatchState, but without touching the session user's follow count.
     */
    private void refreshWatchState(boolean watched, boolean fromUserDetail) {
        if (view == null || isSelf()) {
            return;
        }
        userDetailInfo.setWatched(watched);
        view.updateFollowButton(userDetailInfo);
    }


    @Override
    public void onRefresh() {
        // Posts EditOption before reloading; the spinner is stopped later by the subscriber.
        EventBus.getDefault().post(new EditOption());
        loadUserDetail();
    }

    private void stopRefresh() {
        // Checked first so that setRefreshing(false) is only called while a refresh is actually
        // running.
        if (view.getSwipeRefreshLayout().isRefreshing()) {
            view.getSwipeRefreshLayout().setRefreshing(false);
        }
    }

    @Subscribe
    public void onDraftSaved(DraftSavedEvent event) {
        DebugLog.d(TAG, "onDraftSaved");
        // Index 1 is the draft tab in UserPagerAdapter, selected without animation.
        view.mVpTabContent.setCurrentItem(1, false);
    }

    @Subscribe
    public void onDraftChanged(DraftChangedEvent event) {
        if (view != null)
            view.updateDraftTabText();
    }

    @Subscribe
    public void onFollowEvent(UserInfoHolder event) {
        DebugLog.d(TAG, "onFollowEvent");
        // Reacts only to holders for the user shown on this page; any exception from rebinding is
        // swallowed.
        if (userDetailInfo != null && event.getUserDetail().getUid().equals(userDetailInfo.getUid())) {
            try {
                view.bindUserDetail(event.getUserDetail());
            } catch (Exception e) {

            }
        }
    }

    @Subscribe
    public void onVideoOwnerEvent(VideoFollowEvent videoOwnerEvent) {
        DebugLog.d(TAG, "onVideoOwnerEvent");
        // Completes the deferred load from onCreate, setting userId, recomputing selfFlag and
        // loading detail; a later event for the same vid repeats all three steps.
        if (TextUtils.equals(videoOwnerEvent.vid, vid)) {
            userId = videoOwnerEvent.uid;
            selfFlag = userId == null || userId.equals(UserSession.getUid());
            loadUserDetail();
        }
    }

    @Subscribe
    public void onHomeTabEvent(TextHolder textHolder) {
        // Refreshes only when the text in the event matches this page's tag.
        if (textHolder.getText().equals(view.getPageTag())) {
            view.refreshContent();
        }
    }

    @Subscribe
    public void onRefreshProfile(RefreshProfileEvent event) {
        view.refreshWithDelay(1000);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so that no event reaches the presenter during
        // teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public UserDetailInfo getUserDetailInfo() {
        return userDetailInfo;
    }

    public String getUid() {
        return userId;
    }

    public boolean isSelf() {
        return selfFlag;
    }

    /**
     * Receives detail results and stops the spinner on both completion and error.
     */
    private class UserDetailSubscriber extends ErrorToastSubscriber {

        @Override
        public void onNext(Object baseReponse) {
            onDetailLoaded((UserDetailInfo) baseReponse);
        }

        public void onDetailLoaded(UserDetailInfo userDetailInfo) {
            super.onNext(userDetailInfo);
            // Stored first so that follow taps and onFollowEvent start working.
            UserPagePresenter.this.userDetailInfo = userDetailInfo;
            // On the user's own page, the loaded detail also updates the session user.
            if (UserPagePresenter.this.selfFlag) {
                UserSession.updateUser(userDetailInfo);
            }
            view.bindUserDetail(userDetailInfo);
            // Redraws the follow button from the server's watched flag; this returns early on the
            // user's own page.
            refreshWatchState(userDetailInfo.isWatched(), true);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            stopRefresh();
        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);
            stopRefresh();
        }
    }

}
