/*
 * Frame layout that lays loading, error and empty layouts over a page and switches between them by
 * a numeric state. setStatus records the new state at once and posts it to a StateHandler. When
 * the handler processes the message on its looper, it hides the other two layouts and shows the
 * one for that state. Each layout lives in a ViewStub and is inflated only the first time it is
 * needed. A loading state is posted with a 500 ms delay so that quick loads never flash the
 * spinner, and any later non-loading state cancels that pending message.
 */
package tv.fenvavex.xdtv.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.DebouncedClickListener;

/**
 * 主页面加载状态的VIEW
 */

public class CommonPageStateView extends FrameLayout {
    /**
     * 加载中
     */
        public static final int PAGE_STATE_LOADING = 3;

        /**
         * 加载错误
         */
        public static final int PAGE_STATE_ERROR = 2;

    /**
     * 加载正常
     */
        public static final int PAGE_STATE_NORMAL = 0;

        /**
     * 加载为空
     */
        public static final int PAGE_STATE_EMPTY = 1;

      /**
     * 加载动画
     */
      private View loadingLayout;


    /**
     * 错误重新加载
     */
    private View errorLayout;

       /**
     * 显示内容为空
     */
    private View emptyLayout;

    /**
     * 当前页面状态
     */
    private int pageState = -1;

    /**
     * The click wrapper is attached only if this is already set when the error layout is first
     * inflated, so set it before the error state is first shown.
     */
    private View.OnClickListener errorClickListener;

    private ViewStub emptyStub;

    private ViewStub errorStub;

    private ViewStub loadingStub;

    /**
     * Holds the view only weakly, so a delayed loading message still in the queue does not keep a
     * detached view alive.
     */
    private Handler handler = new StateHandler(this);

    /**
     * When true, the loading layout appears after a 500 ms delay instead of immediately.
     */
    private boolean delayLoading = true;

    public CommonPageStateView(Context context) {
        this(context, null);
    }

    public CommonPageStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonPageStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflates the container that holds the three ViewStubs into this view; the stubs are
        // looked up once here and inflated lazily by the getOrInit methods.
        LayoutInflater.from(context).inflate(R.layout.ff, this);

        loadingStub = (ViewStub) findViewById(R.id.mx);
        errorStub = (ViewStub) findViewById(R.id.gg);
        emptyStub = (ViewStub) findViewById(R.id.ga);
    }

    /**
     * 设置状态并更新
     *
     * @param state
     */
    public void setStatus(final int state) {
        // Asking for the current state again does nothing, so no duplicate messages are queued.
        if (pageState != state) {
            Message message = Message.obtain();
            // Normalises the state: -1, empty, loading and normal pass through unchanged, and any
            // other value, for example 2 or 7, becomes PAGE_STATE_ERROR.
            switch (state) {
                case -1:
                case PAGE_STATE_EMPTY:
                case PAGE_STATE_LOADING:
                case PAGE_STATE_NORMAL:
                    message.what = state;
                    break;
                default:
                    message.what = PAGE_STATE_ERROR;
                    break;
            }

            // pageState changes now, before the message is handled, so getPageState and
            // showLoading see the latest request even while loading is still delayed.
            pageState = message.what;

            // 加载时延迟提示
            if (state == PAGE_STATE_LOADING && delayLoading) {
                // The message waits 500 ms; if normal, empty or error arrives first, the else
                // branch removes it and the spinner never appears.
                handler.sendMessageDelayed(message, 500);
            } else {
                // Drops any pending delayed loading message, matched by what ==
                // PAGE_STATE_LOADING, so it cannot override this newer state; for example, loading
                // at 0 ms followed by normal at 200 ms shows nothing.
                handler.removeMessages(PAGE_STATE_LOADING);
                handler.sendMessage(message);
            }
        }
    }


    /**
     * 显示加载动画
     */
    private void showLoading() {
        // Second guard: if the state moved on while the delayed message waited, the spinner stays
        // hidden.
        if (pageState == PAGE_STATE_LOADING) {
            getOrInitLoadingLayout();
            loadingLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏加载动画
     */
    private void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(GONE);
        }
    }

    /**
     * 显示错误提示语和错误图标到页面上
     */
    private void showError() {
        getOrInitErrorLayout();
        errorLayout.setVisibility(VISIBLE);
    }

    /**
     * 隐藏错误提示语和错误图标
     */
    private void hideError() {
        if (errorLayout != null) {
            errorLayout.setVisibility(GONE);
        }
    }

    /**
     * 显示空数据布局
     */
    private void showEmpty() {
        getOrInitEmptyLayout();
        emptyLayout.setVisibility(VISIBLE);
    }

    /**
     * 隐藏空数据布局
     */
    private void hideEmpty() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(GONE);
        }
    }

    public View getOrInitLoadingLayout() {
        if (loadingLayout == null) {
            // A ViewStub can be inflated only once; the null check makes this branch run a single
            // time, and later calls reuse the inflated view.
            loadingLayout = loadingStub.inflate();

            // Starts hidden so that inflating it never shows it by itself; callers set VISIBLE.
            loadingLayout.setVisibility(GONE);
        }

        return loadingLayout;
    }

    public View getOrInitErrorLayout() {
        if (errorLayout == null) {
            errorLayout = errorStub.inflate();

            errorLayout.setVisibility(GONE);

            // The wrapper reads errorClickListener at each click, so a listener replaced later
            // still takes effect; no wrapper is attached if the field is null at this point.
            if (errorClickListener != null) {
                errorLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorClickListener.onClick(v);
                    }
                });
            }
        }

        return errorLayout;
    }

    public void setOnErrorClickListener(DebouncedClickListener clickListener) {
        this.errorClickListener = clickListener;
    }

    public View getOrInitEmptyLayout() {
        if (emptyLayout == null) {
            // Uses the same one-time inflation as the loading layout.
            emptyLayout = emptyStub.inflate();

            emptyLayout.setVisibility(GONE);
        }

        return emptyLayout;
    }

    public int getPageState() {
        return pageState;
    }

    /**
     * 状态处理的Handler
     */
    private static class StateHandler extends Handler {
        /**
         * This is null when the handler was built with a null view, and handleMessage then ignores
         * every message.
         */
        private WeakReference<CommonPageStateView> viewRef;

        public StateHandler(CommonPageStateView view) {
            if (view != null) {
                viewRef = new WeakReference<>(view);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef != null) {
                CommonPageStateView stateView = viewRef.get();
                if (stateView != null) {
                    Context context = stateView.getContext();
                    // Runs the switch unless the context is an Activity that is finishing; a null
                    // or non-Activity context always goes ahead.
                    if (context == null || !(context instanceof Activity) || !(((Activity)context).isFinishing())) {
                        // Each case hides the other layouts before showing its own, leaving only
                        // that one visible; -1 and normal hide all three.
                        switch (msg.what) {
                            case -1:
                            case PAGE_STATE_NORMAL:
                                stateView.hideLoading();
                                stateView.hideError();
                                stateView.hideEmpty();
                                break;

                            case PAGE_STATE_LOADING:
                                stateView.hideError();
                                stateView.hideEmpty();
                                stateView.showLoading();
                                break;

                            case PAGE_STATE_ERROR:
                                stateView.hideLoading();
                                stateView.hideEmpty();
                                stateView.showError();
                                break;

                            case PAGE_STATE_EMPTY:
                                stateView.hideLoading();
                                stateView.hideError();
                                stateView.showEmpty();
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }
}
