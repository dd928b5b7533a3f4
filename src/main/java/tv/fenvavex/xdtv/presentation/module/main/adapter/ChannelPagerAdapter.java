/*
 * Supplies one ChannelListFragment page per tag and uses the tag's text as the page title.
 * Fragments are created on demand and cached by position. setTags swaps the tag list and notifies
 * the pager.
 */
package tv.fenvavex.xdtv.presentation.module.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.presentation.module.channel.list.ChannelListFragment;

public class ChannelPagerAdapter extends FragmentPagerAdapter {

    private List<Tag> tags = new ArrayList<>();

    /**
     * Created on the first getItem call with the page count at that moment as its initial
     * capacity. The SparseArray grows as more positions are added.
     */
    private SparseArray<ChannelListFragment> fragmentCache;

    public ChannelPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        if (null == fragmentCache) {
            fragmentCache = new SparseArray<>(getCount());
        }
        ChannelListFragment fragment = fragmentCache.get(position);
        if (null == fragment) {
            fragment = ChannelListFragment.newInstance();
            fragmentCache.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null when tags is null or the position is past the last tag.
        return tags != null && position <= tags.size() - 1 ? tags.get(position).getText() : null;
    }

    @Override
    public int getCount() {
        return tags == null ? 0 : tags.size();
    }
}
