/*
 * Feeds a ViewPager one page per PageProvider, titling each page with its category name and
 * building each fragment through its provider.
 */
package tv.fenvavex.xdtv.mvp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.tencent.qqlive.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.library.course.model.CourseCategory;

public class CoursePagerAdapter extends FragmentStatePagerAdapter {

    List<PageProvider<CourseCategory, Fragment>> items = new ArrayList<>();

    public CoursePagerAdapter(FragmentManager fm, List<PageProvider<CourseCategory, Fragment>> items) {
        super(fm);

        // Null or empty input becomes a fresh list, so getCount and get never see null.
        if (Utils.isEmpty(items)) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    public void setItems(List<PageProvider<CourseCategory, Fragment>> items) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }

        // The list passed in is held, not copied, so later changes to it need another
        // notifyDataSetChanged.
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page after notifyDataSetChanged, so
        // a replaced list shows up.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position).createFragment();
    }

    @Override
    public int getCount() {
        return Utils.size(items);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getData().categoryName;
    }
}
