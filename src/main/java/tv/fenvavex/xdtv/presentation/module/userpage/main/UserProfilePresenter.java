/*
 * Loads a user's profile detail into the fragment and lets the viewer watch or unwatch that user.
 * onCreate reads the user id, video id and a cached User from the extras, binds the cached user at
 * once, and decides whether this is the viewer's own profile. Without a video id the detail loads
 * immediately. With one, loading waits for bus events: VideoFollowEvent can supply the owner's id
 * and VideoPageShownEvent starts the first load. The loaded UserDetailInfo is shared state:
 * onClickWatch does nothing until it exists, and watchInProgress blocks a second request until the
 * first finishes.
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
import tv.fenvavex.xdtv.domain.user.UserDetailUseCase;
import tv.fenvavex.xdtv.domain.user.UserProfileRefreshUseCase;
import tv.fenvavex.xdtv.domain.user.UserProfileUseCase;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.library.model.UserInfoHolder;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BaseFragmentPresenter;
import tv.fenvavex.xdtv.presentation.module.userpage.editer.draft.EditOption;
import tv.fenvavex.xdtv.presentation.module.viewvideo.event.VideoFollowEvent;
import tv.fenvavex.xdtv.presentation.module.viewvideo.event.VideoPageShownEvent;

public class UserProfilePresenter extends BaseFragmentPresenter<UserProfileFragment> implements SwipeRefreshLayout.OnRefreshListener {
    private User user;
    private boolean isSelfProfile;
    private boolean watchInProgress;
    private String userId;
    private String vid;
    private boolean profileLoaded = false;
    private UserDetailInfo userDetailInfo;

    public UserProfilePresenter(UserProfileFragment fragment) {
        super(fragment);

        // Registered on the bus here and unregistered in onDestroy; the two @Subscribe handlers
        // only run between those calls.
        EventBus.getDefault().register(this);
        // loadUserDetail reuses this single use case for every load, including each swipe refresh.
        disposable = new UserDetailUseCase();
    }

    @Override
    public void onCreate(Bundle extras) {
        super.onCreate(extras);
        userId = extras == null ? null : extras.getString("key_user_id");
        vid = extras == null ? null : extras.getString("KEY_V_ENTITY");
        // If unparceling or the cast throws, the trace is printed and no cached user is bound.
        try {
            user = extras == null ? null : (User) extras.getParcelable("key_user");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (user != null) {
            view.bindUser(user);
        }
        // A missing user id counts as the viewer's own profile, as does an id equal to the session
        // uid.
        isSelfProfile = userId == null || userId.equals(UserSession.getUid());

        // A video id with no user id means the owner is not yet known, so this is not the viewer's
        // profile. When both ids are present neither branch loads, and the first load comes from
        // onLoadProfileEvent.
        if (!TextUtils.isEmpty(vid) && TextUtils.isEmpty(userId)) {
            isSelfProfile = false;
        } else if (TextUtils.isEmpty(vid)) {
            loadUserDetail();
        }
    }

    public void loadUserDetail() {
        disposable.execute(new UserDetailSubscriber(), new UserDetailUseCase.Params(userId, null));
        Log.d(TAG, "loadData() called");
    }

    /**
     * Each branch undoes its change on failure by re-applying the state from before the click. It
     * clears watchInProgress in both terminal callbacks so that a later click is accepted.
     */
    public void onClickWatch() {
        if (userDetailInfo != null && !watchInProgress) {
            watchInProgress = true;
            Log.d(TAG, "onclickWatch() called-->" + userDetailInfo);
            // 不在关注列表中，进行关注操作
            if (!userDetailInfo.isWatched()) {
                new UserProfileRefreshUseCase().execute(new ErrorToastSubscriber<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse response) {
                        super.onNext(response);
                        updateWatched(true);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        watchInProgress = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        applyWatchedState(false, false);
                        watchInProgress = false;
                    }
                }, userId);
            } else { // 已经在关注列表中，取消关注
                new UserProfileUseCase().execute(new ErrorToastSubscriber<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse response) {
                        super.onNext(response);
                        updateWatched(false);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        watchInProgress = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        applyWatchedState(true, false);
                        watchInProgress = false;
                    }
                }, userId);
            }
        }
    }

    /**
     * This runs only while a view is attached and the profile is not the viewer's own. It adjusts
     * the session user's watch count by one and posts the updated user. Unwatching never goes
     * below zero, so 5 becomes 4 and 0 stays 0. An exception during the count update is caught,
     * and the toolbar change stays in place.
     */
    private void updateWatched(boolean watched){
        if(view!=null && !isSelf()){
            userDetailInfo.setWatched(watched);
            view.updateToolbar(userDetailInfo);
            try {
                if(watched){
                    UserSession.getUser().setWatchUserNum(UserSession.getUser().getWatchUserNum()+1);
                    EventBus.getDefault().post(new UserInfoHolder(UserSession.getUser()));
                }else{
                    UserSession.getUser().setWatchUserNum(
                            UserSession.getUser().getWatchUserNum() == 0?0:UserSession.getUser().getWatchUserNum()-1
                    );
                    EventBus.getDefault().post(new UserInfoHolder(UserSession.getUser()));
                }
            }catch (Exception e){}
        }
    }

    /**
     * Same guard as updateWatched, but it leaves session counts alone. It is used after a detail
     * load and to restore the toolbar after a failed request.
     */
    private void applyWatchedState(boolean watched, boolean success) {
        if (view != null && !isSelf()) {
            userDetailInfo.setWatched(watched);
            view.updateToolbar(userDetailInfo);
        }
    }

    @Override
    public void onRefresh() {
        // The posted EditOption makes a registered GuestVideoPresenter refresh its list, so one
        // pull reloads both the profile and the videos.
        EventBus.getDefault().post(new EditOption());
        loadUserDetail();
    }

    @Subscribe
    public void onVideoOwnerEvent(VideoFollowEvent event) {
        DebugLog.debugTagged(TAG, "onVideoOwnerEvent");
        // Only an event for this page's video changes the target. It does not load, so a later
        // load picks up the new id.
        if (TextUtils.equals(event.vid, vid)) {
            userId = event.uid;
            isSelfProfile = userId == null || userId.equals(UserSession.getUid());
        }
    }

    @Subscribe
    public void onLoadProfileEvent(VideoPageShownEvent event) {
        DebugLog.debugTagged(TAG, "onLoadProfileEvent");
        // profileLoaded is set only here, so this event triggers at most one load per presenter;
        // later reloads come from onRefresh.
        if (!profileLoaded) {
            profileLoaded = true;
            loadUserDetail();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super's teardown stops events from arriving at a destroyed
        // presenter.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private class UserDetailSubscriber extends ErrorToastSubscriber<UserDetailInfo> {
        @Override
        public void onNext(UserDetailInfo userDetailInfo) {
            super.onNext(userDetailInfo);
            // This stored value is what onClickWatch checks and getUserDetailInfo returns.
            UserProfilePresenter.this.userDetailInfo = userDetailInfo;
            view.bindUserDetail(userDetailInfo);
            applyWatchedState(userDetailInfo.isWatched(), true);
            // For the viewer's own profile the fresh detail is copied into the session.
            if (isSelfProfile)
                UserSession.updateUser(userDetailInfo);
        }


        @Override
        public void onComplete() {
            super.onComplete();
            stopRefreshing();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            stopRefreshing();
        }
    }

    public UserDetailInfo getUserDetailInfo() {
        return userDetailInfo;
    }

    public String getUid() {
        return userId;
    }


    public boolean isSelf() {
        return isSelfProfile;
    }

    /**
     * The spinner is cleared only when it is showing, both after success and after error.
     */
    private void stopRefreshing() {
        if (view.getSwipeRefreshLayout().isRefreshing()) {
            view.getSwipeRefreshLayout().setRefreshing(false);
        }
    }
}
