/*
 * Drives the two-tab shoot screen pager. tabTitleIds and pageClasses are parallel arrays: index 0
 * pairs the first title with ShootVideosFragment, and index 1 pairs the second with
 * ShootShootFragment. getItem builds each page on its first request with Fragment.instantiate and
 * keeps it in a list for later calls. getCount takes its value from the title array.
 */
package tv.fenvavex.xdtv.presentation.module.shoot.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.shoot.view.ShootShootFragment;
import tv.fenvavex.xdtv.presentation.module.shoot.view.ShootVideosFragment;

public class ShootPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Its length sets getCount, so pageClasses must have at least as many entries or getItem would
     * index past its end.
     */
    private static final int[] tabTitleIds = new int[]{R.string.on
            , R.string.ng
    };
    private static final Class<?>[] pageClasses = new Class<?>[]{ShootVideosFragment.class
            , ShootShootFragment.class};
    private Context mContext;
    /**
     * Indexed by page position; slots for pages not yet built hold null.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public ShootPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        if (position < fragments.size()) {
            f = fragments.get(position);
        }
        // Pages are created lazily and cached
        if (f == null) {
            f = Fragment.instantiate(mContext, pageClasses[position].getName(), null);
            // Pads the list with nulls up to the position so that set() has a slot; for example, a
            // first request for position 1 on an empty list leaves [null, page].
            while (fragments.size() <= position) {
                fragments.add(null);
            }
            fragments.set(position, f);
        }
        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ResourceUtils.getString(tabTitleIds[position]);
    }

    @Override
    public int getCount() {
        return tabTitleIds.length;
    }
}
