/*
 * Supplies the video screen's two pages. Position 0 plays the video from startPos, and any other
 * position shows a profile page built from the same vid. Live fragments are recorded in
 * instantiateItem and dropped in destroyItem, so getFragment returns only pages currently
 * attached.
 */
package tv.fenvavex.xdtv.presentation.module.viewvideo;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import tv.fenvavex.xdtv.presentation.module.userpage.main.UserProfileFragment;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoPageFragment;

/**
 * The two pages of the video screen: the video (page 0) and its author's profile (page 1).
 */
public class ViewVideoFrgPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final String vid;
    private final long startPos;
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public ViewVideoFrgPagerAdapter(FragmentManager fm, Context context, String vid, long startPos) {
        super(fm);
        this.context = context;
        this.vid = vid;
        this.startPos = startPos;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return ViewVideoPageFragment.newInstance(context, vid, startPos);
        }
        // Every position other than 0 gets the profile page, created from the video id rather than
        // a user id.
        return UserProfileFragment.newInstance(context, vid);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter can reuse a fragment already held by the FragmentManager without
        // calling getItem. The instance is therefore captured here, not in getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        fragments.remove(position);
    }

    /**
     * The page's fragment once the pager has created it, else null.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
