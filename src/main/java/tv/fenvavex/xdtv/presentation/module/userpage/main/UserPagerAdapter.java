/*
 * Supplies the profile page's tabs. On the user's own page there are three tabs, video, drafts and
 * settings, each created on first request with the user id and self flag in its arguments and then
 * cached by position. On another user's page there is a single guest video tab. Tab titles come
 * from string resources, and the video and draft tab titles have counts appended.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.settings.more.SettingsFragment;
import tv.fenvavex.xdtv.presentation.module.userpage.draft.UserDraftFragment;
import tv.fenvavex.xdtv.presentation.module.userpage.pagevideo.UserPageGuestVideoFragment;
import tv.fenvavex.xdtv.presentation.module.userpage.pagevideo.UserPageVideoFragment;

public class UserPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Indexed in parallel with tabFragmentClasses, so position n has title tabTitleIds[n] and
     * fragment tabFragmentClasses[n].
     */
    private static final int[] tabTitleIds = new int[]{
            R.string.ou, R.string.dx, R.string.h9

    };
    private static final Class<?>[] tabFragmentClasses = new Class<?>[]{
            UserPageVideoFragment.class, UserDraftFragment.class,
            SettingsFragment.class
    };

    private Context mContext;
    /**
     * Keyed by position, so getItem returns the same instance every time for a given position.
     */
    private SparseArray<Fragment> fragmentCache;
    private String userId;
    private boolean selfFlag;

    public UserPagerAdapter(FragmentManager fm, Context context, String uid,
                            boolean isSelf) {
        super(fm);
        this.mContext = context;
        this.fragmentCache = new SparseArray<>(tabFragmentClasses.length);
        this.userId = uid;
        this.selfFlag = isSelf;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragmentCache.get(position);
        if (fragment == null) {
            Bundle args = new Bundle();
            args.putString("key_user_id", userId);
            // Every tab receives the same two arguments, whichever fragment class is built.
            args.putBoolean("KEY_SELF_FLAG", selfFlag);
            // Guests only see the video tab
            if (!selfFlag) {
                fragment = Fragment.instantiate(mContext,
                        UserPageGuestVideoFragment.class.getName(),
                        args);
            } else {
                fragment = Fragment.instantiate(mContext,
                        tabFragmentClasses[position].getName(), args);
            }
            // Cached so that a second call for this position does not instantiate a new fragment.
            fragmentCache.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Own page: three tabs. Anyone else's page: one.
        return selfFlag ? tabTitleIds.length : 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The video tab title appends the session user's channel, alone and act counts added
        // together, so 2, 1 and 0 give the title plus " 3". With a total of zero or no session
        // user, or on another user's page, only the title is shown.
        if(position == 0){
            int count = 0;
            if(selfFlag && UserSession.getUser() != null) {
                count = UserSession.getUser().getChannelVideoNum() + UserSession.getUser().getAloneVideoNum() + UserSession.getUser().getActNum();
            }
            return count > 0 ? ResourceUtils.getString(tabTitleIds[position]) + " " + count : ResourceUtils.getString(tabTitleIds[position]);
        }else if (position == 1){
            // For example, two unpublished drafts give the title plus " 2"; a list reported empty
            // gives only the title.
            if (CollectionUtils.isEmpty(DraftManager.getInstance().getUnpublishedDrafts())) {
                return ResourceUtils.getString(tabTitleIds[position]);
            } else {
                int count = DraftManager.getInstance().getUnpublishedDrafts().size();
                if (count != 0) {
                    return ResourceUtils.getString(tabTitleIds[position]) + " " + count;
                } else {
                    return ResourceUtils.getString(tabTitleIds[position]);
                }
            }
        }
        // Position 2, the settings tab, never shows a count.
        return ResourceUtils.getString(tabTitleIds[position]);
    }
}
