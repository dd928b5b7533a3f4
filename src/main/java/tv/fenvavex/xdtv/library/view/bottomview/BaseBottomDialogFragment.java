/*
 * Base for bottom-sheet dialog fragments that forward lifecycle events to a BasePresenter.
 * onCreate runs the subclass hook initView2. onCreateView inflates getLayoutId and binds
 * ButterKnife. onActivityCreated hands the fragment arguments to the presenter. onStop and
 * onDestroy relay to stop and onDestroy, and onDestroyView releases the binding. Every presenter
 * call is skipped while the shared presenter field is null.
 */
package tv.fenvavex.xdtv.library.view.bottomview;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 封装底部对话框页面，统一采取MVP模式
 */
public abstract class BaseBottomDialogFragment<T extends BasePresenter> extends BottomSheetDialogFragment {
    // ButterKnife的解绑
    protected Unbinder unbinder;

    /**
     * Assigned by subclasses; it must be set before onActivityCreated for handleArguments to
     * receive the arguments.
     */
    protected T presenter;

    public BaseBottomDialogFragment() {
        unbinder = null;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so no view exists yet and ButterKnife-bound fields are still
        // unset here.
        initView2();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the view is returned to the framework rather than added to
        // container here.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // The returned Unbinder is kept so onDestroyView can release these bindings.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle extras = getArguments();
        if (presenter != null) {
            presenter.handleArguments(extras);
        }
    }

    /**
     * 窗口停止
     */
    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.stop();
        }
    }

    /**
     * 窗体退出的时候需要去释放ButterKnife的绑定
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Cleared so that a repeated onDestroyView, before a new bind, skips unbinding a
            // second time.
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    protected abstract void initView2();

    public abstract int getLayoutId();

    /**
     * 对整个状态的滚动操作，如滚动隐藏
     */
    protected BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // Only the fully hidden state dismisses, so dragging or collapsing the sheet keeps the
            // dialog open.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
    };


}
