/*
 * Stacks a page-state view and a pull-to-refresh list from one layout and shows exactly one of
 * them, depending on the state set. setState skips repeats, and retry taps go to the state view's
 * error listener.
 */
package tv.fenvavex.xdtv.mvp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.DebouncedClickListener;
import tv.fenvavex.xdtv.mvp.view.CommonPageStateView;

public class PullToRefreshLayout extends FrameLayout {
    private CommonPageStateView stateView;
    private PullToRefreshRecyclerView recyclerView;

    /**
     * Starts at -1 so the first setState call always applies.
     */
    private int lastState = -1;


    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(context, R.layout.hf, this);

        // Both children come from layout hf; these casts fail if its ids point to other view
        // types.
        stateView = (CommonPageStateView) findViewById(R.id.pn);
        recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.tj);
    }

    public PullToRefreshRecyclerView getPullToRefreshRecyclerView() {
        return recyclerView;
    }

    public void setState(int state) {
        // Repeated states return early, so setStatus runs once per change.
        if (lastState != state) {
            // state 0 shows the list, any other state is shown by the state view
            if (state == CommonPageStateView.PAGE_STATE_NORMAL) {

                stateView.setVisibility(GONE);
                recyclerView.setVisibility(VISIBLE);
            } else {
                stateView.setVisibility(VISIBLE);
                // Any state code other than normal is passed on to the state view unchanged.
                stateView.setStatus(state);

                recyclerView.setVisibility(GONE);
            }
            lastState = state;
        }
    }

    public void setRetryClickListener(DebouncedClickListener onClickListener) {
        stateView.setOnErrorClickListener(onClickListener);
    }
}
