/*
 * Backs a two-page home pager whose titles and fragment classes come from two static lists indexed
 * by position. getItem instantiates the class at a position by name through Fragment.instantiate
 * and caches the result, so repeated calls for one position return the same fragment.
 */
package tv.fenvavex.xdtv.presentation.module.main.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.main.view.HomePopularFragment;
import tv.fenvavex.xdtv.presentation.module.main.view.HomeWatchFeedFragment;

public class HomePagerAdapter extends FragmentPagerAdapter {

    /**
     * Resolved once, when the class loads. Entry i must match entry i of fragmentClasses, and this
     * list's size sets getCount.
     */
    private static final List<String> titles = new ArrayList<String>() {
        {
            add(ResourceUtils.getString(R.string.gt));
            add(ResourceUtils.getString(R.string.gn));
        }
    };

    /**
     * Order sets the pages: position 0 is HomePopularFragment and position 1 is
     * HomeWatchFeedFragment.
     */
    private static final List<Class<?>> fragmentClasses = new ArrayList<Class<?>>() {
        {
            add(HomePopularFragment.class);
            add(HomeWatchFeedFragment.class);
        }
    };

    private SparseArray<Fragment> fragmentCache;
    private Context mContext;

    public HomePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (null == fragmentCache) {
            fragmentCache = new SparseArray<>(getCount());
        }
        Fragment fragment = fragmentCache.get(position);
        if (null == fragment) {
            // A position at or past the list size throws IndexOutOfBoundsException.
            Class<?> clazz = fragmentClasses.get(position);
            fragment = Fragment.instantiate(mContext, clazz.getName());
            fragmentCache.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same index as getItem, so titles and pages stay paired.
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }
}
