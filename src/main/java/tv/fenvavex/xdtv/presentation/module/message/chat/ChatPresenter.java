/*
 * Loads and sends the direct messages with one user. onCreate reads the partner's uid, finishes
 * the host if the uid is empty, and otherwise shows the partner's details, fetching them over the
 * network if none were passed in. Message pages then come from a LetterListUseCase. Texts are sent
 * through a LetterUseCase. Pictures are compressed, written to a file and uploaded. All three
 * results end in ChatLoadSubscriber, which sorts each letter to the right or left side by
 * comparing its uid with the session uid. It then either adds the letters to the front of the list
 * or hands them to the page handler.
 */
package tv.fenvavex.xdtv.presentation.module.message.chat;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.LetterModel;
import tv.fenvavex.xdtv.data.net.model.UserDetailInfo;
import tv.fenvavex.xdtv.data.repository.UploadRepository;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.usecase.UseCase;
import tv.fenvavex.xdtv.domain.usecase.chat.LetterListUseCase;
import tv.fenvavex.xdtv.domain.usecase.chat.LetterUseCase;
import tv.fenvavex.xdtv.domain.user.UserDetailUseCase;
import tv.fenvavex.xdtv.library.file.FileOps;
import tv.fenvavex.xdtv.library.file.StoragePaths;
import tv.fenvavex.xdtv.library.util.AppUtils;
import tv.fenvavex.xdtv.library.util.BitmapUtils;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.presenter.recyclerview.RvPresenter;
import tv.fenvavex.xdtv.presentation.module.common.viewimg.ViewPicActivity;
import tv.fenvavex.xdtv.presentation.module.message.chat.model.LetterModelLeft;
import tv.fenvavex.xdtv.presentation.module.message.chat.model.LetterModelRight;
import tv.fenvavex.xdtv.presentation.module.userpage.main.UserProfileFragment;

/**
 * 聊天详情Presenter
 */

public class ChatPresenter<T extends LetterModel> extends RvPresenter implements View.OnClickListener {

  /**
   * The partner's uid. It is never empty once onCreate has passed its check.
   */
  private String userId;

  private LetterUseCase sendLetterUseCase;

  private boolean isLoading = false;

  /**
   * The clicked item is cast to T without a check, then passed to onMessageClick.
   */
  @Override public void bind(View clickedView, int clickedPosition, Object clickedData) {
    onMessageClick(clickedView, clickedPosition, (T) clickedData);
  }

  public ChatPresenter(ChatFragment view) {
    super(view);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The bundle is dereferenced directly, so it must be non-null and should carry "uid".
    userId = savedInstanceState.getString("uid");
    if (TextUtils.isEmpty(userId)) {
      ((ChatFragment) view).getActivity().finish();
      return;
    }

    // The list use case stored here is the one loadData runs for every page.
    this.disposable = createDisposable();
    sendLetterUseCase = new LetterUseCase();

    UserDetailInfo userInfo = savedInstanceState.getParcelable("user");
    // When a user came with the arguments, the details are shown at once and the network fetch is
    // skipped.
    if (userInfo != null) {
      ((ChatFragment) view).showUserInfo(userInfo);
      loadData();
    } else {
      loadUserInfo();
    }
  }

  /**
   * 获取用户信息
   */
  private void loadUserInfo() {
    // loadUserInfo runs only after onCreate has checked userId, so type is null on this path.
    final String type = TextUtils.isEmpty(userId) ? "1" : null;
    new UserDetailUseCase().execute(new DisposableObserver<UserDetailInfo>() {

      @Override public void onNext(UserDetailInfo userDetailInfo) {
        onUserInfoLoaded(userDetailInfo);
      }

      public void onUserInfoLoaded(UserDetailInfo userDetailInfo) {
        DebugLog.debugTagged("ChatPresenter", "onNext: 用户信息获取成功");
        ((ChatFragment) view).showUserInfo(userDetailInfo);
      }

      @Override public void onError(Throwable e) {
        ToastUtils.showText("获取用户信息失败！");
      }

      // Letters load only after the details arrive, because a stream that ends in onError never
      // reaches onComplete.
      @Override public void onComplete() {
        loadData();
      }
    }, new UserDetailUseCase.Params(userId, type));
  }

  public void onMessageClick(View clickedView, int clickedPosition, T clickedData) {
    // A letter of type 1 is text and is copied to the clipboard. Any other type is treated as an
    // image whose content is its address.
    boolean isText = 1 == clickedData.getType();
    if (isText) {
      // 拷贝内容
      AppUtils.copyToClipboard(((ChatFragment) view).getActivity(), clickedData.getContent());
    } else {
      previewImage(clickedData.getContent());
    }
  }

  /**
   * 显示大图
   *
   * @param imageUrl 图片地址
   */
  private void previewImage(String imageUrl) {
    ViewPicActivity.start(((ChatFragment) view).getActivity(), imageUrl);
  }

  @Override protected UseCase createDisposable() {
    return new LetterListUseCase();
  }

  @Override public void loadData() {
    // state.cursor holds the score cursor from the last letter.
    DebugLog.debugTagged("ChatPresenter", "lastScore -> " + state.cursor);
    // A page load never counts as a refresh. It scrolls to the bottom only when it is the first
    // page.
    disposable.execute(new ChatLoadSubscriber(false, state.isFirstPage),
        new LetterListUseCase.LetterPageQuery(userId, state.cursor));
    // This runs right after the request starts, not after it finishes.
    if (state.isFirstPage) {
      setLoading(false);
    }
  }

  protected void sendPicture(String filePath) {
    compressAndSendPicture(filePath);
  }

  private void compressAndSendPicture(final String filepath) {
    if (TextUtils.isEmpty(userId)) {
      return;
    }
    // 需要对照片进行压缩
    Observable.create(new ObservableOnSubscribe<String>() {
      @Override public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        try {
          Bitmap bitmap = BitmapUtils.decodeSampledFile(filepath, 1080, 1920);
          String compressFilePath =
              StoragePaths.getStoragePath(2, System.currentTimeMillis() + ".jpg", true);
          byte[] bytes = BitmapUtils.toPngBytes(bitmap);
          // When bytes is null the subscriber gets onError.
          if (bytes != null) {
            FileOps.writeBytesToFile(bytes, new File(compressFilePath), true);
            emitter.onNext(compressFilePath);
            emitter.onComplete();
          } else {
            LogWrapper.error("ChatPresenter", "要发送的图片不存在或已经被recycle了");
            emitter.onError(new IllegalStateException("要发送的图片不存在或已经被recycle了"));
          }
        } catch (Exception e) {
          e.printStackTrace();
          emitter.onError(e);
        }
      }
    }).flatMap(new Function<String, ObservableSource<LetterModel>>() {
      @Override public ObservableSource<LetterModel> apply(String fileName) throws Exception {
        UploadRepository repository = new UploadRepository();
        // The current time in milliseconds is sent as a string along with the new file's path.
        return repository.fetchLetter(userId, String.valueOf(System.currentTimeMillis()), fileName);
      }
    }).map(new Function<LetterModel, List<LetterModel>>() {
      @Override public List<LetterModel> apply(LetterModel workModel) throws Exception {
        // The letter is wrapped in a one-item list so it can share the subscriber that handles
        // message pages.
        List<LetterModel> letterModels = new ArrayList<>(1);
        letterModels.add(workModel);
        return letterModels;
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new ChatLoadSubscriber(true, false));
  }

  public void sendText(String text) {
    // Like a picture, a sent text is handled as a refresh: the returned letters are added to the
    // front and the input is cleared.
    sendLetterUseCase.execute(new ChatLoadSubscriber(true, false),
        new LetterUseCase.LetterSearchQuery(userId, text, null));
  }

  @Override public void onClick(View view) {
    super.onClick(view);
    switch (view.getId()) {
      // Taps on view lm open the partner's profile page.
      case R.id.lm:
        // 跳转到对方的个人主页
        UserProfileFragment.startWithUserId(((ChatFragment) this.view).getActivity(), userId);
        break;
    }
  }

  private final class ChatLoadSubscriber extends ErrorToastSubscriber<List<LetterModel>> {

    /**
     * True for sent messages: the letters are added to the front, the input is cleared, and errors
     * go to onLoadError.
     */
    private boolean refresh;

    /**
     * When true, the list scrolls to the bottom after the letters are handled.
     */
    private boolean scrollToBottom;

    public ChatLoadSubscriber(boolean refresh, boolean scrollToBottom) {
      this.refresh = refresh;
      this.scrollToBottom = scrollToBottom;
    }

    @Override public void onNext(List<LetterModel> letterModels) {
      super.onNext(letterModels);
      onLettersLoaded(letterModels);
    }

    public void onLettersLoaded(List<LetterModel> letterModels) {
      // A null result is treated as an empty page.
      List<LetterModel> data = letterModels;
      if (data == null) {
        data = new ArrayList<>();
      }
      String lastScore = CollectionUtils.isEmpty(data) ? null
          : data.get(data.size() - 1).getScore(); // 获取最后一个元素的score用来查询下一页数据
      // If a page's last letter has score "1500", the next query uses "1500". An empty page or a
      // refresh falls back to defaultState.cursor.
      String newPage = !refresh && lastScore != null ? lastScore : defaultState.cursor;

      List newItems = new ArrayList<>(data.size());
      for (LetterModel item : data) {
        // A letter whose uid equals the session uid is shown on the right. All others, including
        // letters with a null uid, are shown on the left.
        boolean isMessageFromMe = TextUtils.equals(item.getUid(), UserSession.getUid());
        Log.d("UploadPicRepository", "onNext: uid-->" + UserSession.getUid());
        newItems.add(isMessageFromMe ? new LetterModelRight(item) : new LetterModelLeft(item));
      }

      // Sent letters are added to the existing list with prependItems. Pages go through
      // handleResult together with the next cursor.
      if (refresh) {
        prependItems(newItems);
      } else {
        handleResult(false, newItems, newPage, false);
      }
    }

    @Override public void onComplete() {
      super.onComplete();
      // loadMore runs on every completion, whether the letters came from a page or from a send.
      loadMore();

      // The view can be gone by the time the result arrives, so it is checked before the fragment
      // is called.
      if (ChatPresenter.this.view != null) {
        if (scrollToBottom) {
          ((ChatFragment) ChatPresenter.this.view).scrollToBottom();
        }
        if (refresh) {
          ((ChatFragment) ChatPresenter.this.view).clearInputAndFocus();
        }
      }

      dismissLoading();
    }

    @Override public void onError(Throwable e) {
      super.onError(e);
      // Only failed sends are passed to onLoadError. A failed page load gets just the superclass's
      // handling.
      if (refresh) {
        ChatPresenter.this.onLoadError(e);
      }
      // Loading is dismissed on both error and completion, so it never stays on screen after a
      // request ends.
      dismissLoading();
      Log.d("UploadPicRepository", "final onError--" + e.getMessage());
    }
  }
}
