/*
 * Backs a fragment state pager whose page count and titles come from titles. getItem first looks
 * for a fragment it created earlier and otherwise builds one by class name with its own arguments
 * bundle. When both args and a PageTypeProvider are given, each page's bundle also carries that
 * page's type under page_type.
 */
package tv.fenvavex.xdtv.presentation.module.base.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.library.util.CollectionUtils;

/**
 * One page per title, each an instance of fragmentClass; created fragments are stored in
 * fragments at their page position.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private Context mContext;
    private List<String> titles;
    private List<Fragment> fragments = new ArrayList<>();

    private Class<?> fragmentClass;
    private PageTypeProvider pageTypeProvider;
    private Bundle args;

    public TabPagerAdapter(FragmentManager fm, Context context, List<String> titles, Class<?> fragmentClass,
                           PageTypeProvider pageTypeProvider, Bundle args) {
        super(fm);
        this.mContext = context;
        this.titles = titles;
        this.fragmentClass = fragmentClass;
        this.pageTypeProvider = pageTypeProvider;
        this.args = args;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty titles list gives no title; otherwise position must lie within titles.
        return CollectionUtils.isEmpty(titles) ? null : titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions past the end of the cached list count as not yet created.
        if (position < fragments.size()) {
            fragment = fragments.get(position);
        }
        if (fragment == null) {
            // Each new page gets its own copy of args, so page_type holds this
            // position's value when the fragment is instantiated.
            Bundle pageArgs = args == null ? null : new Bundle(args);
            // With null args no bundle is built, so the page type is dropped even when a provider
            // is set.
            if (pageArgs != null && pageTypeProvider != null)
                pageArgs.putSerializable("page_type", pageTypeProvider.getPageType(position));
            fragment = Fragment.instantiate(mContext, fragmentClass.getName(), pageArgs);
            // Pads with nulls so set can succeed; e.g. a first request for position 2 on an empty
            // list adds three nulls and stores the fragment at index 2.
            while (fragments.size() <= position)
                fragments.add(null);
            fragments.set(position, fragment);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Null titles gives zero pages.
        return titles == null ? 0 : titles.size();
    }

    /**
     * Maps a page position to the value stored under page_type in that page's arguments.
     */
    public interface PageTypeProvider {
        Serializable getPageType(int position);
    }

}
