/*
 * Shows one conversation and its input bar. ChatPresenter loads the letters and sends new ones.
 * The fragment handles the input bar, the choice between camera and gallery, and the results those
 * screens return. After a text or picture is sent, the presenter calls back into
 * clearInputAndFocus and scrollToBottom. showUserInfo passes the partner's details to the
 * left-side adapter and to the toolbar. Because the camera writes to a path chosen before it
 * starts, that path is saved and restored across recreation. A keyboard watcher scrolls the list
 * whenever the keyboard opens.
 */
package tv.fenvavex.xdtv.presentation.module.message.chat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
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
import tv.fenvavex.xdtv.library.input.LengthLimitWatcher;
import tv.fenvavex.xdtv.library.navigation.ActivityNavigator;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.KeyboardWatcher;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment;
import tv.fenvavex.xdtv.presentation.module.message.chat.adapter.LeftLetterAdapter;
import tv.fenvavex.xdtv.presentation.module.message.chat.adapter.RightLetterAdapter;
import tv.fenvavex.xdtv.presentation.module.message.chat.model.LetterModelLeft;
import tv.fenvavex.xdtv.presentation.module.message.chat.model.LetterModelRight;
import tv.fenvavex.xdtv.presentation.module.message.main.event.MessageHasNewEvent;
import tv.fenvavex.xdtv.presentation.module.main.TabIndicators;
import tv.fenvavex.xdtv.presentation.module.settings.feedback.ImagePickerHelper;

/**
 * 聊天详情
 */

public class ChatFragment extends BaseRvFragment<ChatPresenter> {

  @BindView(R.id.h2) CustomToolbar mToolbar;
  @BindView(R.id.hn) ImageButton mIbtSelectPhoto;
  @BindView(R.id.g7) EditText mEdSuggest;
  @BindView(R.id.ho) ImageButton mIbtSend;
  @BindView(R.id.m0) LinearLayout mInputLay;

  LeftLetterAdapter leftBinder;

  // 图片相机路径
  String cameraImagePath;
  KeyboardWatcher keyboardWatcher;
  /**
   * Set in onStop and cleared by the next keyboard callback, so the first keyboard change after
   * the screen returns does not scroll the list.
   */
  private boolean suppressKeyboardCallback = false;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The path is restored here so that a camera result arriving after the fragment is recreated
    // can still find the photo file.
    if (savedInstanceState != null) {
      cameraImagePath = savedInstanceState.getString("cameraImagePath");
    }
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("cameraImagePath", cameraImagePath);
  }

  @Override protected int getLayoutResId() {
    return R.layout.bw;
  }

  @Override protected void initRecyclerView() {
    super.initRecyclerView();
    // On opening the chat, an event with an empty MessageHasNew is posted and the indicators of
    // two tabs are cleared.
    EventBus.getDefault().post(new MessageHasNewEvent(new MessageHasNew()));
    TabIndicators.setSelected("TAB_USER_PAGE", false);
    TabIndicators.setSelected("TAB_MORE", false);
    mToolbar.setLeftBackImage(R.drawable.pi);
    mToolbar.setLeftButtonClick(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Back ends the host with a cancel result and no data.
        ActivityNavigator.finishCancel(ChatFragment.this, null);
      }
    });
    mToolbar.setSepLineVisiable(true);

    keyboardWatcher = new KeyboardWatcher(getActivity());
    keyboardWatcher.setListener(new KeyboardWatcher.KeyboardListener() {
      @Override public void onKeyboardStateChanged(boolean isShown, int height) {
        // onStop 之后的第一次回调直接忽略
        if (suppressKeyboardCallback) {
          suppressKeyboardCallback = false;
          return;
        }
        if (isShown) {
          // Only showing the keyboard scrolls the list; hiding it does nothing.
          scrollToBottom();
        }
      }
    });

    int padding = ResourceUtils.getDimensionPixelSize(R.dimen.cm);
    // The bottom padding is zero, so the last message sits directly on the input bar.
    mRecyclerView.setPadding(padding, padding, padding, 0);

    mEdSuggest.setHint(ResourceUtils.getString(R.string.f9));
    // The watcher is built with a limit of 100 and this EditText. After the superclass handles the
    // change, the send icon switches: drawable kd when there is text, ke when the field is empty.
    mEdSuggest.addTextChangedListener(new LengthLimitWatcher(100, mEdSuggest) {
      @Override public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        if (!TextUtils.isEmpty(mEdSuggest.getText())) {
          mIbtSend.setImageResource(R.drawable.kd);
        } else {
          mIbtSend.setImageResource(R.drawable.ke);
        }
      }
    });
  }

  @Override public boolean isLoadMoreEnabled() {
    return false;
  }

  @Override public boolean isStackFromEnd() {
    return true;
  }

  @Override protected void initData() {
    presenter = new ChatPresenter<>(this);
  }

  @Override protected void registerProviders() {
    // The left adapter is stored so that showUserInfo can give it the partner's details later. The
    // presenter is passed to it twice, once for each of the two constructor parameters.
    adapter.register(LetterModelLeft.class, leftBinder = new LeftLetterAdapter(presenter, presenter));
    adapter.register(LetterModelRight.class, new RightLetterAdapter(presenter));
  }

  /**
   * Both the photo button and the send button are routed here and told apart by view id.
   */
  @OnClick({R.id.hn, R.id.ho})
  public void OnClick(View view) {
    switch (view.getId()) {
      case R.id.hn:
        String[] items = {"拍摄", "从图库中选择"};
        DialogUtils.showListDialog(getActivity(), items, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            if (which == 0) {
              // The path is stored before the camera starts, because onActivityResult sends the
              // file found at this path.
              cameraImagePath = ImagePickerHelper.takePhoto(ChatFragment.this);
              if (cameraImagePath == null) {
                ToastUtils.showText("调用系统相机失败");
              }
            } else {
              ImagePickerHelper.pickFromGallery(ChatFragment.this);
            }
          }
        });
        break;
      case R.id.ho:
        String suggest = mEdSuggest.getText().toString();
        // Empty input is ignored. The text is cleared only after the presenter's send completes.
        if (TextUtils.isEmpty(suggest)) {
          return;
        }
        presenter.sendText(suggest);
        break;
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // A cancelled camera or gallery returns here without sending.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }

    // 1: 拍照, 2: 相册
    if (requestCode == ImagePickerHelper.REQUEST_CAMERA) {
      // The camera returns no path of its own, so the file is found through the path saved when it
      // started.
      sendImage(cameraImagePath);
    } else if (requestCode == ImagePickerHelper.REQUEST_ALBUM) {
      Uri uri = intent.getData();
      // The gallery returns a content Uri. The query turns it into a file path so that sendImage
      // can check the file exists.
      Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          try {
            /** 查询选中图片的列 */
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            String photoPath = cursor.getString(columnIndex);
            cursor.close();
            Log.d(TAG, "REQUEST_ALBUM: path-->" + photoPath);
            sendImage(photoPath);
          } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showText("图片读取失败");
          }
        }
        cursor.close();
      }
    } else {
      DebugLog.debugTagged(TAG, "知道");
    }
  }

  public void scrollToBottom() {
    // Scrolling does nothing until an adapter is attached. Position 0 is treated as the bottom of
    // the chat.
    if (mRecyclerView.getAdapter() != null) {
      mRecyclerView.scrollToPosition(0);
    }
  }

  private void sendImage(String photoPath) {
    // Only a path to an existing file is handed to the presenter.
    if (new File(photoPath).exists()) {
      presenter.sendPicture(photoPath);
    }
  }

  public void showUserInfo(UserDetailInfo userDetailInfo) {
    // leftBinder is null until registerProviders has run. Before then the call has no effect, and
    // the toolbar name is not set either.
    if (leftBinder != null) {
      leftBinder.setUserInfo(userDetailInfo);
      mToolbar.setLeftTextStringAndImgExist(userDetailInfo.getName());
    }
  }

  /**
   * Called by the presenter after a text or picture is sent: it empties the field, hides the
   * keyboard and moves focus to the list.
   */
  public void clearInputAndFocus() {
    mEdSuggest.setText("");
    DeviceInfo.hideSoftInput(mEdSuggest);
    mRecyclerView.requestFocus();
  }

  @Override public void onStop() {
    super.onStop();
    // The flag is set because the keyboard state can change while the screen is stopped, and the
    // first callback after that should not scroll the list.
    suppressKeyboardCallback = true;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // The watcher exists only if initRecyclerView ran, so it is checked before it is destroyed.
    if (keyboardWatcher != null) {
      keyboardWatcher.destroy();
    }
  }
}
