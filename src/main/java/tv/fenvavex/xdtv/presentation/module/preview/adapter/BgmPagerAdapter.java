/*
 * Supplies a ViewPager with one BgmListFragment page per tag, titled with that tag's text. setTags
 * replaces the tag list and notifies the pager. getItem builds each page's fragment from the tag
 * id at its position and keeps it in a cache keyed by position.
 */
package tv.fenvavex.xdtv.presentation.module.preview.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import java.util.List;

import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.presentation.module.preview.view.BgmListFragment;

/**
 * 背景音乐标签 viewpager
 */

public class BgmPagerAdapter extends FragmentPagerAdapter {
    private List<Tag> tags;

    private SparseArray<BgmListFragment> bgmFragments;

    public BgmPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;

        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // The cache is rebuilt empty whenever its entry count differs from getCount, which drops
        // every fragment cached before.
        if (bgmFragments == null || bgmFragments.size() != getCount()) {
            bgmFragments = new SparseArray<>(getCount());
        }

        BgmListFragment fragment = bgmFragments.get(position);
        if (fragment == null) {
            // A missing tag list, an out-of-range position or a null tag entry gives the fragment
            // an empty tag id.
            fragment = BgmListFragment.newInstance((tags != null && position <= tags.size() - 1 && tags.get(position) != null) ? tags.get(position).getTagId() : "");
            bgmFragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags != null && position <= tags.size() - 1 ? tags.get(position).getText() : null;
    }

    @Override
    public int getCount() {
        return tags == null ? 0 : tags.size();
    }
}
