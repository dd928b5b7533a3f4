/*
 * Supplies channel detail pages to a ViewPager from an array of fragment classes. Each page is
 * created once, with the channel id, a fixed page type and the start timestamp as arguments.
 * Created fragments are cached by position and returned on later requests. The page count is the
 * length of the class array, and titles come from a fixed two-entry string table.
 */
package tv.fenvavex.xdtv.presentation.module.channel.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;

public class ChannelDetailPagerAdapter extends FragmentStatePagerAdapter {

  private long eventContext;
  private String mChannelId;
  private Context mContext;

  private List<Fragment> fragments = new ArrayList<>();

  /**
   * Titles by position; the table has two entries, so positions 0 and 1 have titles.
   */
  private static final int[] tabTitleIds = new int[]{

      R.string.o2,
      R.string.on};

  private Class<?>[] pageClasses;

  public ChannelDetailPagerAdapter(FragmentManager fm, Context context, String channelId, Class[] pages, long timestamp) {
    super(fm);

    mContext = context;
    mChannelId = channelId;
    pageClasses = pages;
    // Start time of the screen, passed to each page as its event_context argument.
    eventContext = timestamp;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return ResourceUtils.getString(tabTitleIds[position]);
  }

  @Override
  public Fragment getItem(int position) {
    Fragment fragment = null;

    // A new fragment is stored at its own position, so cached fragments match positions in any
    // request order.
    if (position < fragments.size()) {
      fragment = fragments.get(position);
    }

    if (fragment == null) {
      Bundle args = new Bundle();
      args.putString("channel_id", mChannelId);
      // Every page gets page type 1, whatever its class.
      args.putInt("channel_page_all_type", 1);
      args.putLong("event_context", eventContext);

      fragment = Fragment.instantiate(mContext, pageClasses[position].getName(), args);
      // Pads with nulls up to the requested index, e.g. requesting position 1 first leaves [null,
      // fragment].
      while (fragments.size() <= position) {
        fragments.add(null);
      }
      fragments.set(position, fragment);
    }

    return fragment;
  }

  @Override
  public int getCount() {
    return pageClasses.length;
  }
}
