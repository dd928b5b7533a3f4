/*
 * Drives social login for LoginActivity. Each loginWith* method reuses the current handler when it
 * is the same platform, else replaces it. It records the type in a LoginTypeHolder and starts the
 * handler. Platform results arrive at onAuthSuccess or onLoginError. A success exchanges the
 * platform credential for an app token through ApiManager, on the io scheduler with results on the
 * main thread. The token is stored in UserSession before the user-detail fetch. Success posts
 * LoginArgs(type, 1) on RxBus, opens the main screen and finishes the activity; every failure
 * posts LoginArgs(type, 2) and shows a toast. Both paths clear the type holder.
 */
package tv.fenvavex.xdtv.presentation.module.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.CompoundButton;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.tauth.Tencent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.ApiManager;
import tv.fenvavex.xdtv.data.net.model.LoginTokenModel;
import tv.fenvavex.xdtv.data.net.model.UserDetailInfo;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.domain.user.UserDetailUseCase;
import tv.fenvavex.xdtv.library.lifecycle.ActivityCallbacks;
import tv.fenvavex.xdtv.library.login.QqLogin;
import tv.fenvavex.xdtv.library.login.WeChatLogin;
import tv.fenvavex.xdtv.library.login.WeiboLogin;
import tv.fenvavex.xdtv.library.login.base.Login;
import tv.fenvavex.xdtv.library.push.PushHelper;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.util.RxBus;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.login.model.LoginArgs;
import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;

public class LoginPresenter extends BasePresenter<LoginActivity>
    implements CompoundButton.OnCheckedChangeListener, Login.Callback {
  /**
   * Null while no login is in progress; getCurrentLoginType then reports 1.
   */
  private LoginTypeHolder loginTypeHolder; //Help us to keep current login type.
  private Login loginHandler;

  public LoginPresenter(LoginActivity loginActivity) {
    super(loginActivity);
    // Push is unbound as soon as this presenter is created. It is bound again with the user's uid
    // only after a successful user fetch.
    PushHelper.unbind();
    // The inherited disposable holds the user-detail use case that fetchUserInfo executes.
    this.disposable = new UserDetailUseCase();
  }

  //Public API
  public void loginWithQq() {
    // Only a handler of another type is replaced, so a repeated QQ tap reuses the same QqLogin.
    if (!(loginHandler instanceof QqLogin)) {
      loginHandler = new QqLogin(this.view, this);
    }
    this.loginTypeHolder = new LoginTypeHolder(5);
    loginHandler.start();
  }

  public void loginWithWechat() {
    if (!(loginHandler instanceof WeChatLogin)) {
      loginHandler = new WeChatLogin(this.view, this);
    }
    // An unavailable WeChat ends the attempt: the progress the activity showed is dismissed and no
    // type is recorded.
    if (!loginHandler.isAvailable()) {
      dismissLoading();
      return;
    }
    this.loginTypeHolder = new LoginTypeHolder(2);
    loginHandler.start();
  }

  public void loginWithWeibo() {
    if (!(loginHandler instanceof WeiboLogin)) {
      loginHandler = new WeiboLogin(this.view, this);
    }
    this.loginTypeHolder = new LoginTypeHolder(3);
    loginHandler.start();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Releases whichever handler was used last, if any.
    if (this.loginHandler != null) this.loginHandler.release();
  }

  //Private API
  //Get user information
  private void fetchUserInfo() {
    // The outcome is handled entirely by UserInfoSubscriber, including success navigation and
    // failure reporting.
    this.disposable.execute(new UserInfoSubscriber(),
        new UserDetailUseCase.Params(null, null));
  }

  public ActivityCallbacks getLoginHelper() {
    // The activity returns this as its page helper, so callbacks reach the handler only when it
    // implements ActivityCallbacks.
    if (this.loginHandler instanceof ActivityCallbacks) {
      return (ActivityCallbacks) this.loginHandler;
    } else {
      return null;
    }
  }

  //Login Callback-------------------------------------
  @Override public void onAuthSuccess(Object result, int platformType) {
    Log.d(TAG, "onAuthSuccess() called with: " + "result = [" + result + "]");
    // platformType 2 must come with a String code, and 3 with an object giving token and uid. Any
    // other pairing is ignored.
    if ((platformType == 2) && (result instanceof String)) {
      loginByWechatCode((String) result);
    } else if ((platformType == 3) && (result instanceof Oauth2AccessToken)) {
      Oauth2AccessToken oauth = (Oauth2AccessToken) result;
      loginByWeiboToken(oauth.getToken(), oauth.getUid());
    } else if (platformType == 5) {
      //qq登陆成功回调，区别于微信与微博
      LogWrapper.info("qq登陆成功，返回：", result.toString());
      // For type 5, result must be non-null, since toString() is called on it above and here. Its
      // string form is sent as the QQ token.
      loginByQqToken(result.toString());
    }
  }

  private void loginByQqToken(String qqToken) {
    // Loading is switched on before the request. UserInfoSubscriber.onStart or showErrorToast
    // switches it off later.
    setLoadingDelayed(true, 0);
    ApiManager.getInstance()
        .loginQQ(qqToken)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer() {
          @Override public void accept(Object result) throws Exception {
            // On success the token model goes to saveTokenAndFetchUser, so the flow continues into
            // the user fetch.
            saveTokenAndFetchUser((LoginTokenModel) result);
          }
        }, new Consumer() {
          @Override public void accept(Object e) throws Exception {
            // The error object is ignored, and the generic failure text is shown.
            postLoginFailure(5);
          }
        });
  }

  private void loginByWechatCode(String code) {
    setLoadingDelayed(true, 0);
    ApiManager.getInstance()
        .loginWeixin(code)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer() {
          @Override public void accept(Object result) throws Exception {
            saveTokenAndFetchUser((LoginTokenModel) result);
          }
        }, new Consumer() {
          @Override public void accept(Object e) throws Exception {
            postLoginFailure(2);
          }
        });
  }

  private void loginByWeiboToken(String token, String uid) {
    setLoadingDelayed(true, 0);
    ApiManager.getInstance()
        .loginWeibo(token, uid)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer() {
          @Override public void accept(Object result) throws Exception {
            saveTokenAndFetchUser((LoginTokenModel) result);
          }
        }, new Consumer() {
          @Override public void accept(Object error) throws Exception {
            Throwable e = (Throwable) error;
            String message = e.getMessage();
            // A server message is shown only when it is non-empty. For example, null or "" falls
            // back to the generic text through postLoginFailure(3).
            if (message == null || message.isEmpty()) {
              postLoginFailure(3);
            } else {
              postLoginFailureWithMessage(3,
                  message);
            }
          }
        });
  }

  private void saveTokenAndFetchUser(LoginTokenModel tokenModel) {
    // The token is kept in UserSession even if the following user fetch fails.
    UserSession.setToken(tokenModel.getToken());
    fetchUserInfo();
  }

  @Override public void onLoginError(Throwable exception) {
    // Platform-side errors are reported under the type recorded by the last loginWith* call.
    postLoginFailure(getCurrentLoginType());
  }

  private int getCurrentLoginType() {
    // Returns 1 when no holder exists, for example after resetLoginType or when an error arrives
    // before any login started.
    return loginTypeHolder != null ? loginTypeHolder.getLoginType() : 1;
  }

  //------------------------------------------------
  @Override public void onCheckedChanged(CompoundButton compoundButton, boolean chosen) {
    // A checked agreement removes the masks so the buttons can be tapped; unchecking puts them
    // back.
    if (chosen) {
      hideMasks();
    } else {
      showMasks();
    }
  }

  public void hideMasks() {
    view.hideLoginMasks();
  }

  public void showMasks() {
    view.showLoginMasks();
  }

  //Activity result
  public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    if (this.loginHandler instanceof QqLogin) {
      // Only a QQ handler receives activity results, passed in as the listener for Tencent's
      // result parsing.
      Tencent.onActivityResultData(requestCode, resultCode, data, (QqLogin) this.loginHandler);
    }
  }

  //--------------------------------------------------
  private void postLoginSuccess(int loginType) {
    // The second LoginArgs value is 1 here and 2 in the failure path; this is how listeners tell
    // the outcome.
    RxBus.getInstance().post(new LoginArgs(loginType, 1));
    resetLoginType();
  }

  private void postLoginFailure(int loginType) {
    // The default failure text comes from the R.string.gd resource.
    postLoginFailureWithMessage(loginType, this.view.getResources().getString(R.string.gd));
  }

  private void postLoginFailureWithMessage(int loginType, String message) {
    RxBus.getInstance().post(new LoginArgs(loginType, 2));
    showErrorToast(message);
    // Every failure path also drops the recorded type, so a later error reports 1 unless a new
    // login starts.
    resetLoginType();
  }

  private void resetLoginType() {
    if (this.loginTypeHolder != null) {
      // Resets the holder and then discards it; getCurrentLoginType returns 1 from then on.
      this.loginTypeHolder.reset();
      this.loginTypeHolder = null;
    }
  }

  private void showErrorToast(String msg) {
    // The loading indicator is dismissed before the toast, so both the failure paths and
    // showErrorToast end with no spinner.
    dismissLoading();
    ToastUtils.showText(msg);
  }

  //user info
  private void saveUserInfo(UserDetailInfo userInfo) {
    UserSession.updateUser(userInfo);
  }

  /**
   * Handles the user-detail result after the token has been saved.
   */
  private class UserInfoSubscriber extends ErrorToastSubscriber {
    @Override public void onNext(Object userInfo) {
      handleUserInfo((UserDetailInfo) userInfo);
    }

    public void handleUserInfo(UserDetailInfo userDetailInfo) {
      // The parent's onNext runs first, before any saving or navigation.
      super.onNext(userDetailInfo);
      if (userDetailInfo != null) {
        saveUserInfo(userDetailInfo);
        //Bind push alias
        PushHelper.bindAlias(UserSession.getApplication(), userDetailInfo.getUid());
        //Post login message
        postLoginSuccess(getCurrentLoginType());
        // Success opens the main screen and closes this one; a caller waiting for the login
        // (request code 1) gets RESULT_OK.
        MainActivity.start(view);
        view.setResult(Activity.RESULT_OK);
        view.finish();
      } else {
        postLoginFailure(getCurrentLoginType());
      }
    }

    @Override public void onStart() {
      super.onStart();
      // Loading is dismissed as soon as the fetch subscribes, so no spinner shows while the user
      // details load.
      dismissLoading();
    }

    @Override public void onError(Throwable t) {
      super.onError(t);
      // Fetch errors post a failure under the current type, after the parent's own error handling.
      postLoginFailure(getCurrentLoginType());
    }
  }
}
