/*
 * Pages a list of tags, building one RecommendChannelPageFragment per position with that tag's id
 * and using the tag text as the page title. setTags replaces the list, drops the cached fragments
 * and bumps a generation counter that is folded into every item id. Because getItemPosition
 * returns POSITION_NONE as well, a new list makes the pager discard its old pages and create fresh
 * fragments instead of reusing ones stored under old ids.
 */
package tv.fenvavex.xdtv.presentation.module.publish.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import java.util.List;

import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.presentation.module.publish.view.RecommendChannelPageFragment;

public class ChannelPagerAdapter extends FragmentPagerAdapter {
    private List<Tag> tags;
    private SparseArray<RecommendChannelPageFragment> fragmentCache;
    /**
     * Counts setTags calls from 0; it is the only part of an item id that differs between tag
     * lists.
     */
    private long tagsGeneration;

    public ChannelPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTags(List<Tag> channels) {
        this.tags = channels;
        fragmentCache = null;
        tagsGeneration++;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The high 32 bits hold the generation and the low 32 bits the position, so position 3 in
        // generation 2 gives 0x200000003. FragmentPagerAdapter finds existing fragments by this
        // id, so a new generation makes getItem run again.
        return (tagsGeneration << 32) | position;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports that no page keeps its place after notifyDataSetChanged, so every page is
        // removed and rebuilt.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // Fragments are cached by position and built lazily. setTags clears this cache, so a
        // position keeps the fragment built for its tag until the tag list is replaced.
        if (fragmentCache == null) {
            fragmentCache = new SparseArray<>(getCount());
        }
        RecommendChannelPageFragment fragment = fragmentCache.get(position);
        if (fragment == null) {
            String placeHoderId = "";
            // A position past the end of the list, or a null tag, gets an empty id, so a fragment
            // is still created for it.
            if (tags != null && position <= tags.size() - 1
                    && tags.get(position) != null) {
                placeHoderId = tags.get(position).getTagId();
            }
            fragment = RecommendChannelPageFragment
                    .newInstance(placeHoderId);
            fragmentCache.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside the list have no title.
        if (tags != null && position <= tags.size() - 1) {
            return tags.get(position).getText();
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return tags == null ? 0 : tags.size();
    }
}
