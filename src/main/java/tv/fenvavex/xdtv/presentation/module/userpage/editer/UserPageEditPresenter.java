/*
 * Tracks profile edits against the profile loaded from the server and sends only the changed
 * fields when saving. onCreate loads UserDetailInfo into userDetail. Each edit callback from the
 * fragment writes into editData and calls refreshSaveState, which runs computeChanges and toggles
 * the save button. submit runs computeChanges again, uploads through UploadRepository and, on
 * success, finishes with editData as the result. Until the load returns, userDetail is null and
 * the save button is left untouched.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.editer;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.ApiResponse;
import tv.fenvavex.xdtv.data.net.model.UserDetailInfo;
import tv.fenvavex.xdtv.data.repository.UploadRepository;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.user.UserDetailUseCase;
import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BaseFragmentPresenter;
import tv.fenvavex.xdtv.presentation.module.userpage.editer.model.CropEditInfo;

public class UserPageEditPresenter extends BaseFragmentPresenter<UserPageEditFragment> {
    private UserDetailInfo userDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoading(false);
        // The result arrives in UserInfoCallback; an error dismisses loading and shows its message
        // instead of a profile.
        new UserDetailUseCase().execute(new UserInfoCallback(), null);
    }

    private final class UserInfoCallback extends ErrorToastSubscriber<UserDetailInfo> {
        @Override
        public void onNext(UserDetailInfo detailInfo) {
            super.onNext(detailInfo);
            userDetail = detailInfo;
            // The profile is stored even when the view is gone; only the display is skipped.
            if (view != null) {
                view.showUserInfo(userDetail);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            dismissLoading();
            ToastUtils.showText(e.getMessage());
        }

        @Override
        public void onComplete() {
            super.onComplete();
            dismissLoading();
        }
    }

    /**
     * 裁剪成功后记录并显示图片
     */
    public void onCropSuccess(Uri outPutUri) {
        DebugLog.debugTagged(TAG, "onCropSuccess: outPutUri-->" + outPutUri);
        File file = null;
        try {
            file = new File(outPutUri.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null Uri or path throws inside the try and also ends here, leaving editData unchanged.
        if (file != null && file.exists()) {
            editData.setCropEdImg(file);
            view.showAvatar(file);
            refreshSaveState();
        } else {
            DebugLog.debugTagged(TAG, "select cropUri path illegal ");
        }
    }

    public void onGenderChanged(int gender) {
        editData.setGender(gender);
        refreshSaveState();
    }

    public void onNameChanged(String name) {
        editData.setUserName(name);
        refreshSaveState();
    }
    public void submit() {
        // Slots hold the avatar, name and gender changes, in that order, as filled by
        // computeChanges.
        boolean[] hasChange = new boolean[3];
        computeChanges(hasChange);
        boolean isPicChange = hasChange[0];
        boolean isNameChanged = hasChange[1];
        boolean isGenderChanged = hasChange[2];
        // Only changed fields are non-null, and lastUpdateTime is sent only with a new avatar, as
        // the current time in milliseconds.
        String mediaPath = isPicChange ? editData.getCropEdImg().getAbsolutePath() : null;
        String mediaName = isNameChanged ? editData.getUserName() : null;
        String mediaGender = isGenderChanged ? String.valueOf(editData.getGender()) : null;
        String lastUpdateTime = mediaPath != null ? String.valueOf(System.currentTimeMillis()) : null;
        // A name cleared to empty counts as changed, so it is rejected here with a toast and no
        // request is sent.
        if (TextUtils.isEmpty(editData.getUserName()) && isNameChanged) {
            view.showToast(ResourceUtils.getString(R.string.e6));
        } else {
            UploadRepository repository = new UploadRepository();
            repository.updateUserInfo(mediaName, mediaGender, lastUpdateTime, mediaPath)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ErrorToastSubscriber<ApiResponse>() {
                        @Override
                        protected void onStart() {
                            super.onStart();
                            setLoading(true);
                        }

                        @Override
                        public void onNext(ApiResponse data) {
                            super.onNext(data);
                            // A response that is not a success keeps the screen open and shows the
                            // server message; loading still ends in onComplete.
                            if (data.isSuccess()) {
                                finishWithResult();
                            } else {
                                ToastUtils.showText(data.getMsg());
                            }
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            dismissLoading();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ToastUtils.showText(e.getMessage());
                            dismissLoading();
                        }
                    });

        }
    }

    private void finishWithResult() {
        Bundle result = new Bundle();
        // Reuses the "KEY_USER_INFO_DETAIL" key that start used for its argument, but carries the
        // edits rather than a UserDetailInfo.
        result.putParcelable("KEY_USER_INFO_DETAIL", editData);
        ActivityNavigator.finishOk(view, result);
    }


    public void refreshSaveState() {
        if (userDetail != null) {
            boolean hasChange[] = new boolean[3];
            computeChanges(hasChange);
            boolean isPicChange = hasChange[0];
            boolean isNameChanged = hasChange[1];
            boolean isGenderChanged = hasChange[2];
            boolean show = isPicChange || isNameChanged || isGenderChanged;
            view.setSaveEnabled(show);
        }

    }

    private void computeChanges(boolean[] hasChange) {
        if(editData==null)
            return;
        hasChange[0] = editData.getCropEdImg()!=null;
        // Example: with "Ann" loaded, typing "Anna" gives true; typing back to "Ann" gives false,
        // and save is disabled again. Without a loaded profile, the name is compared with "".
        hasChange[1] = (editData.getUserName()!=null) && (!editData.getUserName().equals(userDetail != null ? userDetail.getName() : ""));
        // Gender -1 means none chosen and never counts as a change; without a loaded profile,
        // gender never counts either.
        hasChange[2] = editData.getGender() == -1 ?false:
                (userDetail != null && editData.getGender() != userDetail.getGender());
    }
    public UserDetailInfo getUserDetail() {
        return userDetail;
    }

    CropEditInfo editData = new CropEditInfo();
    public UserPageEditPresenter(UserPageEditFragment fragment) {
        super(fragment);
    }
}
