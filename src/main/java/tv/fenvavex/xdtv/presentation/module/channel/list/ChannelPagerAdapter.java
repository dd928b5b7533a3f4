/*
 * Supplies the fragments and tab titles for the channel pager from two parallel static lists
 * indexed by page position, where the title list sets the page count. Fragments are built by class
 * name on first request and cached per position, so later calls for the same page return the same
 * instance.
 */
package tv.fenvavex.xdtv.presentation.module.channel.list;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;

/**
 * 频道
 */

public class ChannelPagerAdapter extends FragmentPagerAdapter {

    private static final List<String> TITLES = new ArrayList<String>() {
        {
            add(ResourceUtils.getString(R.string.cn));
        }
    };

    private static final List<Class<?>> FRAGMENT_CLASSES = new ArrayList<Class<?>>() {
        {
            add(ChannelListFragment.class);
        }
    };

    private SparseArray<Fragment> fragmentCache;

    private Context mContext;

    public ChannelPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (fragmentCache == null) {
            // Created lazily and sized to the page count; FRAGMENT_CLASSES must have an entry for
            // every title, or get fails for the missing position.
            fragmentCache = new SparseArray<>(getCount());
        }
        Fragment fragment = fragmentCache.get(position);
        if (fragment == null) {
            Class<?> fragmentClass = FRAGMENT_CLASSES.get(position);
            fragment = Fragment.instantiate(mContext, fragmentClass.getName());
            fragmentCache.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES.get(position);
    }

    @Override
    public int getCount() {
        return TITLES.size();
    }
}
