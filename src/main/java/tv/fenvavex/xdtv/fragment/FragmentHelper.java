package tv.fenvavex.xdtv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import tv.fenvavex.xdtv.presentation.module.base.view.BaseFragment;

/**
 * Shows fragments, named by class, in one container of an activity, and remembers the one on show
 * (at first, the one the activity restored there).
 */
public class FragmentHelper {

    /** Request action bits: 4 puts the fragment in place of the container's content, 8 commits even after state was saved. */
    public static final int ACTION_REPLACE = 4;
    public static final int ACTION_ALLOW_STATE_LOSS = 8;

    private final FragmentActivity activity;
    private final int containerId;
    private Fragment currentFragment;

    public FragmentHelper(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
        this.currentFragment = activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    public void execute(FragmentRequest request) {
        Fragment fragment = Fragment.instantiate(activity, request.className, request.args);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (request.transitionType >= 0) {
            transaction.setTransition(request.transitionType);
        }
        if ((request.actions & ACTION_REPLACE) != 0) {
            transaction.replace(containerId, fragment, request.className);
        } else {
            transaction.add(containerId, fragment, request.className);
        }
        if ((request.actions & ACTION_ALLOW_STATE_LOSS) != 0) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
        currentFragment = fragment;
    }

    /** The fragment last shown, when it is a BaseFragment; else null. */
    public BaseFragment getCurrentFragment() {
        return currentFragment instanceof BaseFragment ? (BaseFragment) currentFragment : null;
    }

    public static class FragmentRequest {
        private final String className;
        private final Bundle args;
        private int actions;
        private int transitionType = -1;

        public FragmentRequest(String className, Bundle args, int actions) {
            this.className = className;
            this.args = args;
            this.actions = actions;
        }

        /** A negative type shows the fragment with no transition. */
        public void setTransitionType(int transitionType) {
            this.transitionType = transitionType;
        }

        public void addAction(int action) {
            actions |= action;
        }
    }
}
