/*
 * Runs the login screen: it inflates the startup layout into contentView, binds views, shows a
 * one-page pager holding the looping video page, and routes the social-login buttons. A login
 * button only records the chosen type in mLoginType and asks for storage permissions with request
 * code 1025. The matching presenter login starts only once onPermissionsGranted receives that
 * code. The agreement checkbox drives the presenter as its checked listener, which shows or hides
 * masks over the login buttons. Activity results are passed to the presenter and the QQ SDK; an
 * agreement result on code 1 re-checks the box.
 */
package tv.fenvavex.xdtv.presentation.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.lifecycle.ActivityCallbacks;
import tv.fenvavex.xdtv.library.sdk.QqSdkHelper;
import tv.fenvavex.xdtv.library.statisticsviewpager.StatisticsViewPager;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ViewUtils;
import tv.fenvavex.xdtv.library.util.permission.PermissionUtils;
import tv.fenvavex.xdtv.presentation.module.base.view.PlainBaseActivity;
import tv.fenvavex.xdtv.presentation.module.webview.AgreementActivity;
import tv.fenvavex.xdtv.presentation.module.webview.WebviewActivity;

public class LoginActivity extends PlainBaseActivity<LoginPresenter> {
  @BindView(R.id.a45) StatisticsViewPager viewPager;
  @BindView(R.id.ys) View startupLoginContainer;
  @BindView(R.id.yv) View startupUserContainer;
  @BindView(R.id.dd) CheckBox mContractCheckBox;
  @BindView(R.id.a5g) View weichatMask;
  @BindView(R.id.a5h) View weiboMask;
  @BindView(R.id.to) View qqMask;
  /**
   * Chosen login: 2 WeChat, 3 Weibo, 5 QQ, and 0 means none yet. It is saved under
   * "key_login_type" so it survives recreation.
   */
  int mLoginType;

  /**
   * Uses request code 1, so the caller gets the RESULT_OK that the presenter sets before finishing
   * this screen after a successful login.
   */
  public static void start(Activity activity) {
    Intent i = new Intent(activity, LoginActivity.class);
    activity.startActivityForResult(i, 1);
    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
  }

  @Override protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // The saved type is read back only when the field is still 0 and a saved bundle exists. On a
    // first launch the bundle is null and the type stays 0.
    if (mLoginType == 0 && bundle != null) {
      mLoginType = bundle.getInt("key_login_type");
    }
    initViews();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 回传给presenter处理
    presenter.handleActivityResult(requestCode, resultCode, data);
    // Every result also goes to the Tencent instance, whatever its request code.
    QqSdkHelper.getTencent().onActivityResult(requestCode, resultCode, data);
    // Code 1 is the agreement page opened from onClick. RESULT_FIRST_USER from it means the user
    // accepted, so the box is ticked again.
    if (requestCode == 1) {
      if (resultCode == Activity.RESULT_FIRST_USER) {
        //已经阅读许可协议
        mContractCheckBox.setChecked(true);
      }
    }
  }

  /**
   * The masks are made visible and clickable so they sit over the login buttons and take their
   * taps while the agreement is unchecked.
   */
  public void showLoginMasks() {
    this.weichatMask.setVisibility(View.VISIBLE);
    this.weichatMask.setClickable(true);

    weiboMask.setVisibility(View.VISIBLE);
    weiboMask.setClickable(true);

    qqMask.setVisibility(View.VISIBLE);
    qqMask.setClickable(true);
  }

  /**
   * GONE plus non-clickable lets taps reach the login buttons again.
   */
  public void hideLoginMasks() {
    this.weichatMask.setVisibility(View.GONE);
    weichatMask.setClickable(false);

    weiboMask.setVisibility(View.GONE);
    weiboMask.setClickable(false);

    qqMask.setVisibility(View.GONE);
    qqMask.setClickable(false);
  }

  @Override protected int getLayoutId() {
    return R.layout.ag;
  }

  @Override protected void initPresenter() {
    presenter = new LoginPresenter(this);
  }

  @Optional @OnClick({
      R.id.yt, R.id.de, R.id.yx, R.id.yw, R.id.yu, R.id.n2, R.id.n1, R.id.n3
  }) public void onClick(View v) {
    switch (v.getId()) {
      case R.id.yt:  //QQ登陆
        mLoginType = 5;
        requestLoginByType();
        break;
      case R.id.de: {
        if (mContractCheckBox != null) {
          mContractCheckBox.setChecked(!mContractCheckBox.isChecked());
        }
        break;
      }
      case R.id.yx:  // 微博登陆
      case R.id.n3:
        mLoginType = 3;
        requestLoginByType();
        break;
      // This empty block has no break, so n2 falls into the yw case and starts WeChat login. n1
      // likewise falls into the agreement case below.
      case R.id.n2: {// 微信登陆
      }
      case R.id.yw: {
        // Only WeChat shows progress before the permission request. The presenter dismisses it if
        // WeChat turns out to be unavailable.
        showProgress2(false, 0);
        mLoginType = 2;
        requestLoginByType();
        break;
      }
      case R.id.n1: {
      }
      case R.id.yu: {  //阅读许可协议
        Bundle bundle = new Bundle();
        bundle.putString(WebviewActivity.EXTRA_TITLE,
            getString(R.string.oh));
        bundle.putString(WebviewActivity.EXTRA_RIGHT_TEXT,
            getString(R.string.og));
        // Opened with request code 1; the accept result comes back through onActivityResult.
        AgreementActivity.startAgreement(LoginActivity.this,
            "http://admin.pcdn.example/agreement.html", 1, bundle);
        break;
      }
    }
  }

  /**
   * Login never starts here directly. It waits for the grant callback for code 1025, which then
   * reads mLoginType.
   */
  private void requestLoginByType() {
    requestPermissions(1025,
        PermissionUtils.storagePermissions);
  }

  @Override public void onPermissionsGranted(int requestCode) {
    super.onPermissionsGranted(requestCode);
    // If the type is still 0 or any other value, no branch matches and nothing starts.
    if (requestCode == 1025) {
      if (mLoginType == 2) {
        presenter.loginWithWechat();
      } else if (mLoginType == 3) {
        presenter.loginWithWeibo();
      } else if (mLoginType == 5) {
        presenter.loginWithQq();
      }
    }
  }

  @Override protected ActivityCallbacks getPageHelper() {
    // Null until the presenter exists and its current login handler implements ActivityCallbacks.
    return presenter != null ? presenter.getLoginHelper() : null;
  }

  @Override public void onSaveInstanceState(Bundle outState, PersistableBundle persistentState) {
    super.onSaveInstanceState(outState, persistentState);
    // Both save overloads write the same key, so the type is kept whichever one the framework
    // calls.
    outState.putInt("key_login_type", mLoginType);
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("key_login_type", mLoginType);
  }

  private void initViews() {
    LayoutInflater inflater =
        LayoutInflater.from(this);
    // The views are bound on the layout inflated into contentView, not on the activity root, so
    // every binding looks only inside that subtree.
    ButterKnife.bind(this,
        inflater.inflate(R.layout.gd,
            (FrameLayout) contentView));
    // The checkbox's tap area is widened by 10dp converted to pixels.
    ViewUtils.expandTouchAreaBy(mContractCheckBox,
        DeviceInfo.dipToPx(10));
    // The listener is set before checking the box, so the presenter sees the change. hideMasks is
    // still called below because setChecked(true) fires no event when the box is already checked.
    this.mContractCheckBox.setOnCheckedChangeListener(presenter);
    this.mContractCheckBox.setChecked(true);
    presenter.hideMasks();
    StartupPagerAdapter pagerAdapt = new StartupPagerAdapter(
        getSupportFragmentManager());
    viewPager.setAdapter(pagerAdapt);
    // The adapter holds a single page, so keeping one page offscreen is enough to keep it alive.
    viewPager.setOffscreenPageLimit(1);
  }
}
