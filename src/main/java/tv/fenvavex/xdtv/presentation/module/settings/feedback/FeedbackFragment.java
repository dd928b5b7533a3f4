/*
 * Shows the feedback conversation as a list, with a text box and a photo button for sending new
 * messages. initData creates the FeedbackPresenter, and registerProviders then maps left and right
 * message models to their providers. Typed text goes to presenter.sendText. Photos come from the
 * camera or gallery through ImagePickerHelper, return in onActivityResult and go to
 * presenter.sendImage. The presenter calls back into scrollToBottom, clearInput and setUserInfo.
 * cameraImagePath is written before the camera starts and read when its result arrives, so it is
 * kept across recreation in the saved state.
 */
package tv.fenvavex.xdtv.presentation.module.settings.feedback;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.MessageHasNew;
import tv.fenvavex.xdtv.data.net.model.UserDetailInfo;
import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.KeyboardWatcher;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment;
import tv.fenvavex.xdtv.presentation.module.main.TabIndicators;
import tv.fenvavex.xdtv.presentation.module.message.main.event.MessageHasNewEvent;
import tv.fenvavex.xdtv.presentation.module.settings.feedback.model.FeedbackModelLeft;
import tv.fenvavex.xdtv.presentation.module.settings.feedback.model.FeedbackModelRight;
import tv.fenvavex.xdtv.presentation.module.settings.feedback.provider.FeedbackLeftProvider;
import tv.fenvavex.xdtv.presentation.module.settings.feedback.provider.FeedbackRightProvider;

public class FeedbackFragment extends BaseRvFragment<FeedbackPresenter> {
    @BindView(R.id.h2) CustomToolbar mToolbar;
    @BindView(R.id.hn) ImageButton mIbtSelectPhoto;
    @BindView(R.id.g7)  EditText mEdSuggest;
    @BindView(R.id.ho) ImageButton mIbtSend;
    @BindView(R.id.m0)  LinearLayout mInputLay;

    /**
     * Created in initRecyclerView and released in onDestroy.
     */
    KeyboardWatcher keyboardWatcher;
    /**
     * Kept so setUserInfo can reach the left provider. It stays null until registerProviders runs.
     */
    FeedbackLeftProvider leftProvider;

    /**
     * Absolute path of the photo file the camera is asked to write, or null if launching the
     * camera failed.
     */
    String cameraImagePath;

    private static final String KEY_CAMERA_IMAGE_PATH = "cameraImagePath";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on a first creation, so the path is restored only when the fragment
        // is recreated, for example while the camera app was in front.
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString(KEY_CAMERA_IMAGE_PATH);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CAMERA_IMAGE_PATH, cameraImagePath);
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // Posts a MessageHasNewEvent that wraps a freshly constructed MessageHasNew on the default
        // bus.
        EventBus.getDefault().post(new MessageHasNewEvent(new MessageHasNew()));
        TabIndicators.setSelected("TAB_USER_PAGE", false);
        TabIndicators.setSelected("TAB_MORE", false);
        mToolbar.setLeftBackImage(R.drawable.pi);
        mToolbar.setLeftTextStringAndImgExist(ResourceUtils.getString(R.string.o_));
        mToolbar.setLeftButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the screen with a cancelled result.
                ActivityNavigator.finishCancel(FeedbackFragment.this, null);
            }
        });
        mToolbar.setSepLineVisiable(true);
        keyboardWatcher = new KeyboardWatcher(getActivity());
        // Each time the keyboard opens, the list is scrolled so the input does not hide the newest
        // messages.
        keyboardWatcher.setListener(new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardStateChanged(boolean isActive, int keyboardHeight) {
                if (isActive) {
                    scrollToBottom();
                }
            }
        });
        int margin = ResourceUtils.getDimensionPixelSize(R.dimen.cm);
        // Side and top padding only; the bottom stays at 0.
        mRecyclerView.setPadding(margin,margin,margin,0);
        mEdSuggest.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Swaps the send icon between two drawables, depending on whether the box holds
                // any text.
                if(!TextUtils.isEmpty(mEdSuggest.getText())){
                    mIbtSend.setImageResource(R.drawable.kd);
                } else {
                    mIbtSend.setImageResource(R.drawable.ke);
                }
            }
        });
    }

    @Override
    protected void initData() {
        presenter = new FeedbackPresenter(this);
    }

    @Override
    protected void registerProviders() {
        // The assignment inside the call keeps the left provider for setUserInfo. Both providers
        // receive the presenter, so initData must already have set it.
        adapter.register(FeedbackModelLeft.class, leftProvider = new FeedbackLeftProvider(presenter));
        adapter.register(FeedbackModelRight.class, new FeedbackRightProvider(presenter));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.bw;
    }

    /**
     * Both image buttons route here and are told apart by view id.
     */
    @OnClick({R.id.hn, R.id.ho})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.hn:
                // Index 0 of the dialog starts the camera, and any other index opens the gallery.
                String[] list = {"拍摄", "从图库中选择"};
                DialogUtils.showListDialog(getActivity(), list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            cameraImagePath = ImagePickerHelper.takePhoto(FeedbackFragment.this);
                            // takePhoto returns null when building or starting the camera intent
                            // threw, so a toast is shown and no path is kept.
                            if (cameraImagePath == null) {
                                ToastUtils.showText("调用系统相机失败");
                            }
                        } else {
                            ImagePickerHelper.pickFromGallery(FeedbackFragment.this);
                        }
                    }
                });
                break;
            case R.id.ho: // 发送文本
                String content = mEdSuggest.getText().toString();
                // Empty input is not sent. The text is not trimmed, so a string of spaces is still
                // sent.
                if (!TextUtils.isEmpty(content)) {
                    presenter.sendText(content);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public boolean isStackFromEnd() {
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ImagePickerHelper.REQUEST_CAMERA) { // 照相
                // Uses the path stored before the camera was launched; it is restored from the
                // saved state if the fragment was recreated.
                sendImage(cameraImagePath);
            } else if(requestCode == ImagePickerHelper.REQUEST_ALBUM){
                // The gallery returns a content URI whose DATA column holds the file path. A
                // failure while reading it shows a toast, and nothing is sent.
                Uri uri = data.getData();
                ContentResolver cr = getActivity().getContentResolver();
                Cursor cursor = cr.query(uri, null, null, null, null);
                // A null cursor, or one with no rows, sends nothing.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        try {
                            String imgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            cursor.close();
                            Log.d(TAG, "REQUEST_ALBUM: path-->"+imgPath);
                            sendImage(imgPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showText("图片读取失败");
                        }
                    }
                    cursor.close();
                }
            } else {
                // Any other request code, including REQUEST_CROP, is only logged.
                DebugLog.debugTagged(TAG, "知道");
            }
        }
    }

    /**
     * Does nothing until an adapter is attached. Otherwise it jumps to adapter position 0.
     */
    public void scrollToBottom() {
        if (mRecyclerView.getAdapter() != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * A path whose file does not exist is dropped without any message.
     */
    private void sendImage(String path) {
        File file = new File(path);
        if (file.exists()){
            presenter.sendImage(path);
        }
    }

    /**
     * Called by the presenter once the user info loads. Before the providers are registered, the
     * info is dropped.
     */
    public void setUserInfo(UserDetailInfo userInfo) {
        if (leftProvider != null) {
            leftProvider.setUserInfo(userInfo);
        }
    }

    /**
     * Called after a send completes: empties the box, hides the keyboard and moves focus to the
     * list.
     */
    public void clearInput() {
        mEdSuggest.setText("");
        DeviceInfo.hideSoftInput(mEdSuggest);
        mRecyclerView.requestFocus();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (keyboardWatcher != null) {
            keyboardWatcher.destroy();
        }
    }
}
