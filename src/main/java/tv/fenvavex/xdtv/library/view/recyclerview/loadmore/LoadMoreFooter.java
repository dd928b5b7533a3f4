package tv.fenvavex.xdtv.library.view.recyclerview.loadmore;

import android.view.View;
import android.view.ViewGroup;

/**
 * Footer shown below a list while loading more data.
 */
public abstract class LoadMoreFooter {

    public CharSequence endText;

    public CharSequence loadingText;

    /**
     * Public so subclasses read it directly; LoadMoreFooterView treats null and empty the same and
     * then uses a string resource.
     */
    public CharSequence errorText;


    /**
     * @param parent parent
     * @return FootView
     */
    abstract public View onCreateView(ViewGroup parent);


    /**
     * @param view  view
     * @param state int state
     */
    abstract public void setState(View view, int state);

}
