/*
 * Profile editing screen for avatar, display name and gender; it forwards every edit to
 * UserPageEditPresenter, which decides whether the toolbar's save button is enabled. The avatar
 * path runs through several round trips. The camera choice asks the host for permission 1025, the
 * host posts EditDraft, and onCameraEvent starts the camera and keeps the photo path.
 * onActivityResult sends camera or gallery images to cropPickedImage; its 400 by 400 crop returns
 * as REQUEST_CROP and reaches the presenter through onCropResult. The EventBus registration lasts
 * from onActivityCreated to onDestroy.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.editer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.UserDetailInfo;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.FileProviderUtils;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.library.util.permission.PermissionUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseBlankFragment;
import tv.fenvavex.xdtv.presentation.module.settings.feedback.ImagePickerHelper;
import tv.fenvavex.xdtv.presentation.module.userpage.editer.draft.EditDraft;

public class UserPageEditFragment extends BaseBlankFragment<UserPageEditPresenter> {
    @BindView(R.id.h2) CustomToolbar mToolbar;
    @BindView(R.id.lm) ImageView mIvAvatar;
    @BindView(R.id.g6) EditText mEdName;
    @BindView(R.id.g5) TextView mTvGender;

    /**
     * 拍照等编辑数据
     */
    private String cameraImagePath;
    /**
     * Destination of the running crop, chosen in cropPickedImage and read back by onCropResult
     * when REQUEST_CROP returns.
     */
    private Uri cropOutputUri;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The photo path is restored because the system may recreate this fragment while the
        // camera app runs, and the path is still needed when REQUEST_CAMERA returns.
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }
        EventBus.getDefault().register(this);
        initToolbar();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraImagePath", cameraImagePath);
    }

    protected void initToolbar() {
        mToolbar.setLeftBackImage(R.drawable.pi);
        mToolbar.setLeftButtonClick(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back leaves through finishCancel without calling submit, so unsaved
                        // edits are dropped.
                        ActivityNavigator.finishCancel(UserPageEditFragment.this, null);
                    }
                });
        mToolbar.setRightText(R.string.k0);
        mToolbar.setRightTextColorStateList(ResourceUtils.getColorStateList(R.color.dh));
        // Save starts disabled; the presenter's refreshSaveState enables it once any field differs
        // from the loaded profile.
        mToolbar.setRightTextEnable(false);
        mToolbar.setRightButtonClick(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The right button reuses the click switch below, where only a view whose
                        // id is R.id.oa reaches presenter.submit.
                        OnClick(v);
                    }
                });

        mEdName.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every change, including the text set by showUserInfo, goes to the
                        // presenter, which re-evaluates whether saving is allowed.
                        presenter.onNameChanged(s.toString());
                    }
                });
    }

    /**
     * Bound to the avatar and gender views through the binding class; the toolbar's save button
     * also calls it, directly from initToolbar.
     */
    @OnClick({R.id.lm, R.id.g5})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.oa:
                presenter.submit();
                break;
            case R.id.lm:
                String[] items = new String[]{
                                "拍摄",
                                "从图库中选择"

                };
                DialogUtils.showListDialog(
                        getActivity(), items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Position 0 is the camera entry: it only asks the host for camera
                                // permissions under code 1025, and the photo is taken later in
                                // onCameraEvent; any other position opens the gallery at once.
                                if (which == 0) {
                                    // Without a parent view the permission cannot be requested, so
                                    // the choice only logs an error and nothing opens.
                                    if (getParentView() == null) {
                                        LogWrapper.error("UserPageEditFragment", "获取不到BaseActivity");
                                    } else {
                                        getParentView().requestPermissions(1025,
                                                PermissionUtils.cameraPermissions);
                                    }
                                } else {
                                    ImagePickerHelper.pickFromGallery(UserPageEditFragment.this);
                                }
                            }
                        });
                break;
            case R.id.g5:
                UserDetailInfo detail = presenter.getUserDetail();
                // Until the profile has loaded, tapping gender does nothing; once loaded, a gender
                // already set cannot be changed here and only a toast appears.
                if (detail != null) {
                    if (detail.isGenderSet()) {
                        ToastUtils.show(R.string.e2);
                    } else {
                        showGenderDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showGenderDialog() {
        final String[] genders = ResourceUtils.getStringArray(R.array.b);
        DialogUtils.showListDialog(
                getActivity(), genders, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Position 0 sends code 1, position 1 sends 2 and position 2 sends 0; any
                        // other position keeps -1, and then neither the label nor the presenter
                        // changes.
                        int gender = -1;
                        if (which == 0) {
                            gender = 1;
                        } else if (which == 1) {
                            gender = 2;
                        } else if (which == 2) {
                            gender = 0;
                        }
                        if (-1 != gender) {
                            mTvGender.setText(genders[which]);
                            presenter.onGenderChanged(gender);
                        }
                    }
                });
    }

    /**
     * Delivered on the main thread whichever thread posted it; it follows the host's EditDraft
     * post after permission 1025 is granted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraEvent(EditDraft event) {
        // 直接使用系统相机
        cameraImagePath = ImagePickerHelper.takePhoto(UserPageEditFragment.this);
        if (cameraImagePath == null) {
            ToastUtils.showText("调用系统相机失败");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ImagePickerHelper.REQUEST_CAMERA) {
                // Uses the path kept by onCameraEvent, restored from saved state if the fragment
                // was recreated meanwhile.
                cropPickedImage(cameraImagePath);
            } else if (requestCode == ImagePickerHelper.REQUEST_ALBUM) {
                // The gallery returns a Uri rather than a file, so the file path is read from the
                // media DATA column, as cropPickedImage needs a real file.
                Uri selectedImage = data.getData();
                // Get the cursor
                Cursor cursor = getActivity().getContentResolver()
                        .query(selectedImage, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        try {
                            // getColumnIndexOrThrow throws when the column is missing, and the
                            // catch turns that into a failure toast.
                            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            String picturePath = cursor.getString(columnIndex);
                            cursor.close();
                            Log.d("UserPageEditFragment", "REQUEST_ALBUM: path-->" + picturePath);
                            cropPickedImage(picturePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showText("选择图片失败");
                        }
                    }
                    cursor.close();
                }
            } else if (requestCode == ImagePickerHelper.REQUEST_CROP) {
                onCropResult();
            } else {
                DebugLog.debugTagged("UserPageEditFragment", "选择图片失败");
            }
        }
    }

    private void cropPickedImage(final String picPath) {
        Log.d("UserPageEditFragment", "onSelectPic: input picPath-->" + picPath);
        // Only an existing file is cropped; a missing path ends here silently and leaves the
        // avatar unchanged.
        File inFile = new File(picPath);
        if (inFile.exists()) {
            // The input is shared as a FileProvider content Uri so another app can read it, while
            // the output is a plain file Uri that onCropSuccess turns back into a File through its
            // path.
            Uri uri = FileProviderUtils
                    .getUriForFile(UserSession.getApplication().getApplicationContext(), inFile);
            // A fresh output file is made for every crop, and its Uri is kept for onCropResult.
            cropOutputUri = Uri.fromFile(new File(ImagePickerHelper.createImageFile()));
            ImagePickerHelper.cropImage(
                    this, uri, cropOutputUri, 400,
                    400);
        }

    }

    private void onCropResult() {
        Log.d("UserPageEditFragment", "onSelectPic: output picPath-->" + cropOutputUri);
        // Passes the Uri chosen when the crop started; the presenter checks that the file exists
        // before using it.
        presenter.onCropSuccess(cropOutputUri);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ch;
    }

    @Override
    protected void initData() {
        presenter = new UserPageEditPresenter(this);
    }

    public void showUserInfo(UserDetailInfo detailInfo) {
        // Setting the name fires the TextWatcher, so the presenter records the loaded name and
        // sees no change; the cursor then moves to the end of the text.
        if (detailInfo != null) {
            mEdName.setText(String.valueOf(detailInfo.getName()));
            mEdName.setSelection(mEdName.getText().length());
            mTvGender.setText(genderText(detailInfo.getGender()));
            ImageLoader.loadCircle(getContext(), detailInfo.getAvatar(), mIvAvatar);
        }
    }

    protected void showAvatar(File avatar) {
        ImageLoader.loadFile(getContext(), avatar, mIvAvatar);
    }

    /**
     * Maps the stored codes 0, 1 and 2 to their labels; any other value returns null, which leaves
     * the gender TextView empty.
     */
    private String genderText(int gender) {
        String genderText = null;
        if (gender == 0) {
            genderText = ResourceUtils.getString(R.string.e8);
        } else if (gender == 1) {
            genderText = ResourceUtils.getString(R.string.e5);
        } else if (gender == 2) {
            genderText = ResourceUtils.getString(R.string.e_);
        }
        return genderText;
    }

    public void setSaveEnabled(boolean enabled) {
        mToolbar.setRightTextEnable(enabled);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so that a later EditDraft post cannot reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
