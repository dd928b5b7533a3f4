/*
 * Feeds the main pager with fragments whose classes come from MainActivity.fragmentClasses, one
 * page per array entry. Each getItem call builds a new instance by class name, and nothing is
 * cached here. reset removes the fragments held by the activity's support fragment manager.
 */
package tv.fenvavex.xdtv.presentation.module.main.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import tv.fenvavex.xdtv.presentation.module.main.view.MainActivity;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;

    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // The position indexes the array directly, so it must be below the array's length.
        Class<?> clazz = MainActivity.fragmentClasses[position];
        return Fragment.instantiate(mContext, clazz.getName());
    }

    @Override
    public int getCount() {
        return MainActivity.fragmentClasses.length;
    }

    /**
     * Acts only when the context is a FragmentActivity. It removes every fragment its manager
     * holds, all in one transaction.
     */
    public void reset() {
        if (mContext instanceof FragmentActivity) {
            // Uses the activity's own support manager rather than the one passed to the
            // constructor.
            FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            List<Fragment> fragments = fm.getFragments();
            // A null or empty fragment list commits nothing.
            if (fragments != null && fragments.size() > 0) {
                for (Fragment fragment : fragments) {
                    ft.remove(fragment);
                }
                // Commits even after the activity's state has been saved, so the removal can be
                // lost if that state is later restored.
                ft.commitAllowingStateLoss();
            }
        }
    }
}
