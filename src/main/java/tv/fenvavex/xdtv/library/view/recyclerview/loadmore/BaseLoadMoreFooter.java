package tv.fenvavex.xdtv.library.view.recyclerview.loadmore;

import android.view.View;
import android.view.ViewGroup;

public abstract class BaseLoadMoreFooter {

    CharSequence text;

    /**
     * Starts at -1, outside the 0, 1 and 4 values LoadMoreFooterView.setState handles.
     */
    int state = -1;

    /**
     * @param parent parent
     * @return FootView
     */
    abstract View onCreateView(ViewGroup parent);

    /**
     * @param view view
     */
    abstract void onBindView(View view);

}
