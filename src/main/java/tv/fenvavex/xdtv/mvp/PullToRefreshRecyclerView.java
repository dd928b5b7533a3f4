/*
 * A SwipeRefreshLayout that inflates a RecyclerView inside itself and forwards layout manager and
 * adapter calls to it, so callers get the swipe gesture and the list from one view.
 */
package tv.fenvavex.xdtv.mvp;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import tv.fenvavex.xdtv.R;

public class PullToRefreshRecyclerView extends SwipeRefreshLayout {

    private RecyclerView mRecyclerView;

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // SwipeRefreshLayout pulls on its child, so the list must be inflated into this view
        // before use.
        LayoutInflater.from(context).inflate(R.layout.hi, this, true);

        mRecyclerView = (RecyclerView) findViewById(R.id.tt);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void setPullToRefreshEnabled(boolean enable) {
        // Disabling turns off the swipe gesture for the whole view.
        setEnabled(enable);
    }

    public void setAutoLoading(boolean enable) {

    }

    public void setHasMoreData(boolean hasmore) {

    }
}
