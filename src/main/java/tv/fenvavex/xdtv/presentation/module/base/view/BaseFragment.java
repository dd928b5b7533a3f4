/*
 * Base fragment that runs a fixed lifecycle: onCreate calls initData, then onCreateView inflates
 * the layout, runs initViews and binds views with ButterKnife. onActivityCreated hands the
 * arguments to the presenter, and stop and destroy are forwarded to it as well. Resume state and
 * the user-visible hint are combined into paired onFragmentVisible/onFragmentInvisible calls,
 * which drive page reports. Loading indicators go either to the hosting BaseActivity or to a
 * lazily built GlobalProgressHelper.
 */
package tv.fenvavex.xdtv.presentation.module.base.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import tv.fenvavex.xdtv.state.StateHolder;
import tv.fenvavex.xdtv.library.stat.ParamMap;
import tv.fenvavex.xdtv.library.report.PageVisitReporter;
import tv.fenvavex.xdtv.library.report.api.ReportInfo;
import tv.fenvavex.xdtv.library.report.api.ReportInfoHelper;
import tv.fenvavex.xdtv.library.util.Logger2;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.library.rxlifecycle.RxFragment;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BaseFragmentPresenter;
import tv.fenvavex.xdtv.presentation.module.common.progress.GlobalProgressHelper;

/**
 * Base Fragment
 */
public abstract class BaseFragment<T extends BaseFragmentPresenter> extends RxFragment implements ReportInfo{
    protected View rootView;
    protected T presenter;
    /**
     * Replaced by the concrete class's simple name in onCreate.
     */
    public String TAG = "BaseFragment";

    public boolean isRefreshing;

    protected String mTitle;
    protected Unbinder unbinder = null;
    private StateHolder stateHolder = new StateHolder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        // Runs before any view exists, so initData must not touch views.
        initData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // The flag check stops a second report when setUserVisibleHint has already dispatched
        // visibility while resumed.
        if(shouldDispatchVisible() && !isFragmentVisible) {
            onFragmentVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        if(shouldDispatchVisible() && isFragmentVisible) {
            onFragmentInvisible();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // A title set by the subclass wins over the "KEY_FRAG_TITLE" argument. The presenter
        // receives the arguments even when they are null.
        if (mTitle == null && args != null) {
            mTitle = args.getString("KEY_FRAG_TITLE");
        }
        if (presenter != null) {
            presenter.onCreate(args);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        // initViews runs before ButterKnife.bind, so @BindView fields are still null there and
        // only the passed root view is usable.
        initViews(rootView);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Returns null when detached or when the host is not a BaseActivity; the loading methods then
     * do nothing.
     */
    public BaseActivity getParentView() {
        FragmentActivity activity = getActivity();
        if (activity != null && (getActivity() instanceof BaseActivity)) {
            return (BaseActivity) activity;
        }
        return null;
    }
    public void setLoading(boolean isLoading) {
        // Uses a fixed 200 ms delay before the parent shows its progress indicator.
        setLoadingDelayed(isLoading, 200L);
    }

    public void setLoadingDelayed(boolean isLoading, long delayTimeShowLoading) {
        BaseActivity parent = getParentView();
        if (parent != null) {
            parent.showProgress2(isLoading, delayTimeShowLoading);
        }
    }

    public void showToast(String message) {
        ToastUtils.showText(message);
    }

    public void hideLoading() {
        BaseActivity parent = getParentView();
        if (parent != null) {
            parent.hideProgress();
        }
    }

    public void dismissLoadingView() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    public void showLoadingView(boolean isShow, long delayTimeShow) {
        if (loadingView == null) {
            loadingView = createLoadingView();
        }
        // createLoadingView casts getView() to ViewGroup, so this needs a created view whose root
        // is a ViewGroup.
        loadingView.show(isShow, delayTimeShow);
    }

    public boolean handleBack(boolean backPress) {
        return false;
    }

    protected GlobalProgressHelper createLoadingView() {
        return new GlobalProgressHelper(this, (ViewGroup) getView());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The helper belongs to the destroyed view, so it is cleared here and rebuilt on the next
        // showLoadingView.
        if (loadingView != null) {
            loadingView.dismiss();
            loadingView = null;
        }
    }

    private GlobalProgressHelper loadingView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        // Unbound only after the presenter's teardown, which may still reach the views.
        if (unbinder != null) {
            unbinder.unbind();//解绑
            unbinder = null;
        }
    }

    public void onVisibilityChanged(boolean visible) {
        if (presenter != null) {
            presenter.onVisibleChanged(visible);
        }
    }

    //当前Fragment是否在最前端
    public boolean isUserVisible() {
        // Fragments outside a pager keep the platform default hint of true, so they dispatch on
        // every resume and pause.
        return getUserVisibleHint();
    }

    //Fragment显示
    public void onFragmentVisible(){
        Logger2.info(TAG, "CommonFragment -> onFragmentVisible: " + this);
        if(isAutoReport()) {
            PageVisitReporter.reportPageEvent(this);
        }
        // Set after reporting; the resume, pause and hint checks read this flag to keep visible
        // and invisible calls strictly alternating.
        isFragmentVisible = true;
    }

    //Fragment隐藏
    public void onFragmentInvisible() {
        Logger2.info(TAG, "CommonFragment -> onFragmentInVisible: " + this);
        if (isAutoReport()){
            PageVisitReporter.reportPageVisitInfo(this);
        }
        isFragmentVisible = false;
    }

    public boolean isFragmentVisible = false;
    private boolean isResumed = false;
    private boolean lastUserVisibleHint = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fires only on a false-to-true hint change while resumed. If the fragment is not yet
        // resumed, onResume dispatches it later.
        if (!lastUserVisibleHint && isVisibleToUser && isResumed && !isFragmentVisible) {
            // 页面从不可见到可见
            onFragmentVisible();
        }
        if (lastUserVisibleHint && !isVisibleToUser && isFragmentVisible) {
            // 保证本次调用setUserVisibleHint前，页面是先执行了可见才进行的隐藏
            // 页面被隐藏了(setUserVisibleHint调用在onCreateView之前，此时isFragmentVisible=false)
            onFragmentInvisible();
        }
        // Stored so the next call can detect a transition instead of reacting to repeated
        // identical hints.
        lastUserVisibleHint = isVisibleToUser;
    }

    /**
     * Overridable gate for the resume and pause dispatch.
     */
    protected boolean shouldDispatchVisible() {
        return isUserVisible();
    }

    /**
     * The ReportInfo methods all delegate to ReportInfoHelper with this fragment.
     */
    @Override
    public String getPageId() {
        return ReportInfoHelper.getPageIdOrEmpty(this);
    }

    @Override
    public boolean isAutoReport() {
        return ReportInfoHelper.isAutoReportByDefault(this);
    }

    @Override
    public boolean isExposure() {
        return ReportInfoHelper.isAutoReportEnabled(this);
    }

    @Override
    public String getRefPageId() {
        return ReportInfoHelper.getRefPageIdOrEmpty(this) ;
    }

    @Override
    public ParamMap getExtraProperties() {
        return ReportInfoHelper.createProperties(this);
    }

    protected abstract void initData();
    protected abstract int getLayoutResId();
    protected abstract void initViews(View v);
}
