/*
 * Supplies the three subject pages, each a SubjectDetailPageFragment, with titles taken from the
 * TAB_TITLES string resources. The page count is fixed by TAB_TITLES. Each page's arguments carry
 * the subject id, a SubjectOrder for its position and the screen's event context. The fragments
 * list caches built pages by position, so a page is built only once per position.
 */
package tv.fenvavex.xdtv.presentation.module.subject.main;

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

public class SubjectDetailPagerAdapter extends FragmentStatePagerAdapter {
    private Context mContext;
    private List<Fragment> fragments;
    private String subjectId;
    /**
     * The activity's start time, copied into every page's arguments as event_context.
     */
    private long eventContext;

    private static final int TAB_TITLES[] = new int[] {
            R.string.k8,
            R.string.k_,
            R.string.k9
    };

    public SubjectDetailPagerAdapter(FragmentManager fragmentManager, Context context,
                                     String subjectId, long eventContext) {
        super(fragmentManager);
        fragments = new ArrayList<>(TAB_TITLES.length);
        mContext = context;
        this.subjectId = subjectId;
        this.eventContext = eventContext;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position must be 0 to 2; any other value throws from the array lookup.
        return ResourceUtils.getString(TAB_TITLES[position]);
    }

    @Override
    public Fragment getItem(int position) {
        // Reuses a page already built and kept in fragments. Otherwise it builds a new one and
        // stores it at its position.
        Fragment fragment = null;
        if (position < fragments.size()) {
            fragment = fragments.get(position);
        }
        if (fragment == null) {
            Bundle bundle = new Bundle();
            bundle.putString(SubjectDetailPresenter.TAG_SUBJECT_ID, subjectId);
            // The page's sort order comes from its position through SubjectOrder.instance.
            bundle.putSerializable("page_type", SubjectOrder.instance(position));
            bundle.putLong("event_context", eventContext);
            fragment = Fragment.instantiate(mContext,
                    SubjectDetailPageFragment.class.getName(), bundle);
            // The list is padded with nulls so set() can reach the position. For example, position
            // 2 on an empty list adds three nulls, giving size 3, then fills index 2.
            while (fragments.size() <= position) {
                fragments.add(null);
            }
            fragments.set(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}
