/*
 * Feeds the filter pager from the filter list held by AssetManager2, read once when the adapter is
 * built. That list sets the page count and each page title. Every page is a new
 * ShootShootFilterPageFragment created without arguments.
 */
package tv.fenvavex.xdtv.presentation.module.shoot.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.asset.model.AssetModel;
import tv.fenvavex.xdtv.presentation.module.shoot.view.ShootShootFilterPageFragment;

public class FilterPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private List<AssetModel> mFilters;

    public FilterPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.mContext = context;
        // Kept as the single source for getCount and getPageTitle, so both agree on how many pages
        // exist.
        mFilters = AssetManager2.getInstance().getFilters();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = Fragment.instantiate(mContext, ShootShootFilterPageFragment.class.getName(), null);
        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Guards against a null list, an index past its end and a null entry; any of these gives a
        // null title instead of an exception.
        if(mFilters != null && position < mFilters.size() && mFilters.get(position) != null ) {
            return mFilters.get(position).getName();
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return mFilters == null ? 0 : mFilters.size();
    }
}
