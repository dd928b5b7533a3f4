/*
 * Base screen that pairs a presenter with an inflated layout and adds reporting hooks, back
 * handling, runtime permissions, a lazy progress helper and touch blocking. onCreate calls the
 * subclass hooks in a fixed order and then either starts presenter.onCreate with the intent extras
 * or defers it until onPermissionsGranted sees request code 1024. Lifecycle, result and new-intent
 * callbacks go to the page helper only when hasPageHelper is true, meaning the helper exists and
 * canFinish is false. The ReportInfo methods pass this activity to ReportInfoHelper.
 */
package tv.fenvavex.xdtv.presentation.module.base.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.lifecycle.ActivityCallbacks;
import tv.fenvavex.xdtv.library.stat.ParamMap;
import tv.fenvavex.xdtv.library.report.api.ReportDispatcher;
import tv.fenvavex.xdtv.library.report.api.ReportInfo;
import tv.fenvavex.xdtv.library.report.api.ReportInfoHelper;
import tv.fenvavex.xdtv.library.report.PageVisitReporter;
import tv.fenvavex.xdtv.library.rxlifecycle.RxAppCompatActivity;
import tv.fenvavex.xdtv.library.utils.ArrayUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.library.util.permission.PermissionUtils;
import tv.fenvavex.xdtv.presentation.module.base.model.PermissionsResult;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;
import tv.fenvavex.xdtv.presentation.module.common.progress.GlobalProgressHelper;

/**
 * 基类activity
 */
public abstract class BaseActivity<T extends BasePresenter> extends RxAppCompatActivity implements ReportInfo {

    /**
     * Replaced in onCreate by the subclass's simple class name, which then tags the permission log
     * lines.
     */
    public String TAG = "BaseActivity";

    /**
     * Set by the subclass in initPresenter and may stay null, in which case bindIntentExtras skips
     * it. onDestroy destroys it and clears it.
     */
    protected T presenter;
    protected View contentView;
    /**
     * Receives every onRequestPermissionsResult outcome once set; with none set, those results are
     * dropped.
     */
    private PermissionsCallback permissionCallback;

    protected Unbinder unbinder = null;

    /**
     * Created on the first showProgress2 call, so hideProgress does nothing before that call.
     */
    private GlobalProgressHelper commonHelper;

    /**
     * Each reporting getter below delegates to ReportInfoHelper with this activity as the
     * argument.
     */
    @Override
    public boolean isAutoReport() {
        return ReportInfoHelper.isAutoReportByDefault(this);
    }

    @Override
    public boolean isExposure() {
        return ReportInfoHelper.isAutoReportEnabled(this);
    }

    @Override
    public String getPageId() {
        return ReportInfoHelper.getPageIdOrEmpty(this);
    }

    @Override
    public String getRefPageId() {
        return ReportInfoHelper.getRefPageIdOrEmpty(this);
    }

    @Override
    public ParamMap getExtraProperties() {
        return ReportInfoHelper.createProperties(this);
    }

    protected abstract int getLayoutId();

    protected abstract void initPresenter();

    protected abstract void bindContentView(View contentView);

    /**
     * initPresenter runs before inflation so the presenter already exists when bindIntentExtras
     * runs at the end. bindContentView receives the inflated root before ButterKnife binds the
     * annotated fields.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();

        initPresenter();

        // Inflated with no parent, so this same root view is handed to both setContentView and
        // bindContentView.
        contentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        setContentView(contentView);

        bindContentView(contentView);
        // The Unbinder is kept so onDestroy can release the bindings.
        unbinder = ButterKnife.bind(this);

        // Runs after setContentView, because findViewById can only locate the back view once the
        // content is attached.
        setupBackButton();
        // If isPermissionRequired is true but getPermissions is null or empty, requestPermissions
        // returns early and presenter.onCreate is never called.
        if (isPermissionRequired()) {
            requestRequiredPermissions();
        } else {
            bindIntentExtras();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ReportDispatcher is notified on every resume and pause, whether or not a page helper is
        // active.
        ReportDispatcher.getInstance().onResume();
        if (hasPageHelper()) {
            getPageHelper().onResume();
        }
        // Page event is sent on resume and visit info on pause, so each visit produces both
        // reports.
        PageVisitReporter.reportPageEvent(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportDispatcher.getInstance().onPause();
        if (hasPageHelper()) {
            getPageHelper().onPause();
        }
        PageVisitReporter.reportPageVisitInfo(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (hasPageHelper()) {
            getPageHelper().onStop();
        }
    }

    /**
     * A backButtonId of 0 disables this, and a missing view is ignored. A click first offers the
     * back to handleBack and calls onBackPressed only when nothing consumed it.
     */
    private void setupBackButton() {
        int backButtonId = getBackButtonId();
        if (backButtonId != 0) {
            View backView = findViewById(backButtonId);
            if (backView != null) {
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!handleBack(false)) {
                            onBackPressed();
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed when handleBack returns true; otherwise default key
        // handling, including finishing, proceeds.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (handleBack(false)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Subclasses can override this to use another view, or return 0 to skip the back-button
     * listener.
     */
    protected int getBackButtonId() {
        return R.id.o8;
    }

    /**
     * 结束之前的最后一次处理
     *
     * @param backPress 如果直接返回键
     * @return true代表已经处理，Activity不应该finish
     */
    protected boolean handleBack(boolean backPress) {
        // Both the fragment and the page helper are always queried, because canBack is computed
        // even when the fragment already handled the back. Unlike hasPageHelper, this check
        // ignores canFinish.
        BaseFragment fragment = getCurrentFragment();
        boolean processedByFragment = fragment != null && fragment.handleBack(backPress);
        boolean canBack = getPageHelper() != null && getPageHelper().canHandleBack();
        return processedByFragment || canBack;
    }

    /**
     * 暂时只有fragment容器有这个方法
     */
    public BaseFragment getCurrentFragment() {
        // Returns null here, so handleBack consults only the page helper unless a subclass
        // overrides this.
        return null;
    }

    private void bindIntentExtras() {
        if (presenter != null) {
            // Passes null to presenter.onCreate when there is no intent or the intent has no
            // extras.
            Bundle bundle = getIntent() != null ? getIntent().getExtras() : null;
            presenter.onCreate(bundle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }

        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        // A helper whose canFinish is true gets no onDestroy, matching the other forwarded
        // callbacks.
        if (hasPageHelper()) {
            getPageHelper().onDestroy();
        }
    }

    public void setPermissionCallback(PermissionsCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (hasPageHelper()) {
            getPageHelper().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (hasPageHelper()) {
            getPageHelper().onNewIntent(intent);
        }
    }

    /**
     * Passes the show flag and delay straight to the helper, creating the helper first on the
     * first call.
     */
    public void showProgress2(boolean show, long delayMillis) {
        if (commonHelper == null) {
            commonHelper = createCommonHelper();
        }
        commonHelper.show(show, delayMillis);
    }

    /**
     * Subclasses can override this factory to supply a different progress helper.
     */
    protected GlobalProgressHelper createCommonHelper() {
        return new GlobalProgressHelper(this);
    }

    public void hideProgress() {
        if (commonHelper != null) {
            commonHelper.hide();
        }
    }

    public interface PermissionsCallback {
        void onResult(int code, PermissionsResult permissionsResult);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The flags are derived from the permission names only and are bundled with the raw grant
        // results for the callback.
        final boolean[] canDialog = PermissionUtils.getDeniedPermissions(this, permissions);
        if (permissionCallback != null) {
            PermissionsResult result = new PermissionsResult(permissions, canDialog, grantResults);
            permissionCallback.onResult(requestCode, result);
        }
    }

    /**
     * Returns null here, so requestRequiredPermissions ends at the empty-input guard unless a
     * subclass supplies a list.
     */
    protected String[] getPermissions() {
        return null;
    }

    public boolean isPermissionRequired() {
        return false;
    }

    public void requestPermissions(final int requestCode, String[] permissions) {
        // Null or empty input returns without calling either onPermissionsGranted or
        // onPermissionsDenied.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        boolean[] canDialog;
        // Null from checkPermissions is taken as all granted, and the grant is reported
        // synchronously. Null denial flags report a denial without any dialog. Otherwise the
        // system request's callback routes to granted or denied by isSuccess.
        if (PermissionUtils.checkPermissions(permissions) == null) {
            DebugLog.debugTagged(TAG, "已经获取所需所有权限");
            onPermissionsGranted(requestCode);
        } else if ((canDialog = PermissionUtils.getDeniedPermissions(this, permissions)) == null) {
            //权限不完整，但用户已经不让您打开任何权限了
            DebugLog.debugTagged(TAG, "权限不完整，但用户已经不让您打开任何权限了");
            onPermissionsDenied(requestCode, new PermissionsResult(permissions));
        } else {
            DebugLog.debugTagged(TAG, "canDialog--" + ArrayUtils.join(ArrayUtils.toBooleans(canDialog)));
            PermissionUtils.requestPermissions(requestCode, BaseActivity.this, new PermissionsCallback() {
                @Override
                public void onResult(int code, PermissionsResult permissionsResult) {
                    if (permissionsResult.isSuccess()) {
                        DebugLog.debugTagged(TAG, "权限回调成功");
                        onPermissionsGranted(code);
                    } else {
                        DebugLog.debugTagged(TAG, "权限回调失败-->" + permissionsResult);
                        onPermissionsDenied(code, permissionsResult);
                    }
                }
            }, permissions);
        }
    }

    /**
     * Code 1024 is the one onPermissionsGranted matches to resume the deferred presenter start.
     */
    protected void requestRequiredPermissions() {
        requestPermissions(1024, getPermissions());
    }

    public void onPermissionsGranted(int requestCode) {
        // Grants for other codes do nothing here; subclasses override this method to react to
        // them.
        if (requestCode == 1024 && isPermissionRequired()) {
            bindIntentExtras();
        }
    }

    public void onPermissionsDenied(int requestCode, PermissionsResult result) {
        // The toast text depends on isForceCannotShowPermissionDialog: the settings-page hint when
        // true, a retry prompt otherwise.
        ToastUtils.showText("获取权限失败，" + (result.isForceCannotShowPermissionDialog() ? "只能自行到权限设置页面去开启" : "请重试"));
    }

    /**
     * Returns null here, which makes hasPageHelper false so no lifecycle forwarding happens.
     */
    protected ActivityCallbacks getPageHelper() {
        return null;
    }

    protected boolean hasPageHelper() {
        ActivityCallbacks pageHelper = getPageHelper();
        return pageHelper != null && !pageHelper.canFinish();
    }

    /**
     * When true, dispatchTouchEvent reports every touch as consumed before any view receives it;
     * key events are not affected.
     */
    private boolean touchBlocked = false;

    public void setTouchBlocked(boolean blocked) {
        this.touchBlocked = blocked;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchBlocked) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
