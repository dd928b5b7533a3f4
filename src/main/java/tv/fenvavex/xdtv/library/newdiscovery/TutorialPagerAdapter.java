/*
 * Supplies pager pages for a list of tutorial items, creating a TutorialItemView for each position
 * and using that view itself as the page key.
 */
package tv.fenvavex.xdtv.library.newdiscovery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TutorialPagerAdapter extends PagerAdapter {
    protected Context mContext;
    protected List<TutorialItem> tutorial = new ArrayList<>();

    public TutorialPagerAdapter(Context mContext, List<TutorialItem> tutorials) {
        this.mContext = mContext;
        this.tutorial = tutorials;
    }

    @Override public int getCount() {
        // A null list gives zero pages, so the pager asks instantiateItem for none.
        return (tutorial != null ? tutorial.size() : 0);
    }

    @Override public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the very view it added to the container.
        return (view == object);
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
        TutorialItemView itemView = new TutorialItemView(mContext, null, tutorial.get(position), position);
        container.addView(itemView);
        return itemView;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
