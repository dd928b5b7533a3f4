/*
 * Supplies the two tabs of the operation detail pager. Each tab is a SubjectDetailPageFragment
 * whose "page_type" argument is the SubjectOrder for that tab index. The titles and the page count
 * both come from TAB_TITLES, so adding a string id there adds a tab. getItem reuses a fragment
 * cached at that position when one exists, and otherwise creates one and appends it to the list.
 */
package tv.fenvavex.xdtv.library.operation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.subject.SubjectOrder;
import tv.fenvavex.xdtv.presentation.module.subject.pagelist.SubjectDetailPageFragment;

public class OperationPagerAdapter extends FragmentStatePagerAdapter {

    private static final int[] TAB_TITLES = new int[]{
            R.string.k_, R.string.k9
    };

    /**
     * This list only grows by appending, so its index matches the tab position only when getItem
     * is first called for positions in ascending order.
     */
    private List<Fragment> fragments = new ArrayList<>(TAB_TITLES.length);

    private Context mContext;

    public OperationPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        mContext = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ResourceUtils.getString(TAB_TITLES[position]);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position < fragments.size()) {
            fragment = fragments.get(position);
        }
        if (fragment == null) {
            Bundle bundle = new Bundle();
            // SubjectOrder.instance(position) turns the tab index, 0 or 1, into the ordering that
            // the fragment reads from its arguments.
            bundle.putSerializable("page_type", SubjectOrder.instance(position));
            fragment = Fragment.instantiate(mContext, SubjectDetailPageFragment.class.getName(), bundle);
            fragments.add(fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}
