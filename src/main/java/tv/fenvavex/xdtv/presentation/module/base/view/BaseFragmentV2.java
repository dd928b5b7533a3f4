/*
 * Fragment base that keeps only the visibility tracking and page reporting of BaseFragment, with
 * no presenter, view binding or loading support. Resume, pause and user-visible-hint changes feed
 * onFragmentVisible/onFragmentInvisible, which alternate through the isFragmentVisible flag.
 * Entering visibility reports a page event, and leaving reports visit info, each only when
 * isAutoReport is true.
 */
package tv.fenvavex.xdtv.presentation.module.base.view;

import android.os.Bundle;

import tv.fenvavex.xdtv.library.report.api.ReportInfo;
import tv.fenvavex.xdtv.library.report.api.ReportInfoHelper;
import tv.fenvavex.xdtv.library.report.PageVisitReporter;
import tv.fenvavex.xdtv.library.util.Logger2;
import tv.fenvavex.xdtv.library.rxlifecycle.RxFragment;

public abstract class BaseFragmentV2 extends RxFragment implements ReportInfo {
    public String TAG = "BaseFragmentV2";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // A hint already dispatched while resumed sets the flag, so resuming does not report
        // again.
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

    //当前Fragment是否在最前端
    public boolean isUserVisible() {
        return getUserVisibleHint();
    }

    //Fragment显示
    public void onFragmentVisible(){
        Logger2.info(TAG, "CommonFragment -> onFragmentVisible: " + this);
        if(isAutoReport()) {
            PageVisitReporter.reportPageEvent(this);
        }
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
        // Needs a false-to-true hint change while resumed. Before resume, onResume performs the
        // dispatch instead.
        if (!lastUserVisibleHint && isVisibleToUser && isResumed && !isFragmentVisible) {
            // 页面从不可见到可见
            onFragmentVisible();
        }
        if (lastUserVisibleHint && !isVisibleToUser && isFragmentVisible) {
            // 保证本次调用setUserVisibleHint前，页面是先执行了可见才进行的隐藏
            // 页面被隐藏了(setUserVisibleHint调用在onCreateView之前，此时isFragmentVisible=false)
            onFragmentInvisible();
        }
        // Remembered so that only changes of the hint trigger dispatch.
        lastUserVisibleHint = isVisibleToUser;
    }

    protected boolean shouldDispatchVisible() {
        return isUserVisible();
    }

    @Override
    public boolean isAutoReport() {
        return ReportInfoHelper.isAutoReportByDefault(this);
    }
}
