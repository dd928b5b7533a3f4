/*
 * Supplies the login pager with StartupFragment pages. NUM_ITEM is 1, so position 0 is the only
 * page. getItem creates the cache lazily, sized by getCount, and makes a fragment for a position
 * only when none is cached there. Repeated calls for position 0 therefore return the same
 * instance.
 */
package tv.fenvavex.xdtv.presentation.module.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

public class StartupPagerAdapter extends FragmentPagerAdapter {
  private static final int NUM_ITEM = 1;
  private SparseArray<StartupFragment> fragmentCache;

  public StartupPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override public Fragment getItem(int position) {
    if (fragmentCache == null) {
      fragmentCache = new SparseArray<>(getCount());
    }
    StartupFragment f = fragmentCache.get(position);
    if (f == null) {
      f = StartupFragment.newInstance();
      fragmentCache.put(position, f);
    }
    return f;
  }

  @Override public int getCount() {
    return NUM_ITEM;
  }

}
