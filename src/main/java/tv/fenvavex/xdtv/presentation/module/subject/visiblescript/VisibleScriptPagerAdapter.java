/*
 * Supplies the two tabs of the visible-script screen. Position 0 is EditVisibleScriptFragment and
 * any other position is VisibleScriptVideoFragment, both built with the script id in their
 * arguments. Titles come from TAB_TITLES, whose length also fixes the page count.
 */
package tv.fenvavex.xdtv.presentation.module.subject.visiblescript;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;

public class VisibleScriptPagerAdapter extends FragmentStatePagerAdapter {
    private static final int[] TAB_TITLES = new int[]{R.string.oy, R.string.oz};

    private Context mContext;

    /**
     * Cache of the fragments already built; getItem appends each new one.
     */
    private List<Fragment> fragments = new ArrayList<>(TAB_TITLES.length);
    private String vsid;

    public VisibleScriptPagerAdapter(FragmentManager fm, Context context, String vsid) {
        super(fm);
        mContext = context;
        this.vsid = vsid;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ResourceUtils.getString(TAB_TITLES[position]);
    }

    @Override
    public Fragment getItem(int position) {

        Fragment f = null;
        // A cached fragment is reused; otherwise a new one is built and appended.
        if (position < fragments.size()) {
            f = fragments.get(position);
        }

        if (f == null) {
            Bundle bundle = new Bundle();
            // An empty vsid leaves the arguments without the "vsid" key.
            if (!TextUtils.isEmpty(vsid)) {
                bundle.putString("vsid", vsid);
            }

            if (position == 0) {
                f = Fragment.instantiate(mContext,
                        EditVisibleScriptFragment.class.getName(), bundle);
            } else {
                f = Fragment.instantiate(mContext,
                        VisibleScriptVideoFragment.class.getName(), bundle);
            }
            fragments.add(f);
        }

        return f;
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}
