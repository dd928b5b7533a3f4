/*
 * Activity that hosts a single fragment container and, on first creation, shows the fragment class
 * named by the KEY_FRAG_NAME extra with the KEY_FRAG_ARG bundle as its arguments. Its
 * getCurrentFragment override lets BaseActivity.handleBack offer back presses to the shown
 * fragment. fragmentHelper is created only after super.onCreate, so any lookup during the base
 * onCreate finds no helper.
 */
package tv.fenvavex.xdtv.presentation.module.base.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.fragment.FragmentHelper;
import tv.fenvavex.xdtv.presentation.module.base.presenter.BasePresenter;

/**
 * 基础fragment容器
 */
public abstract class FragmentContainerActivity<T extends BasePresenter> extends BaseActivity<T> {

    FragmentHelper fragmentHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.a8;
    }

    /**
     * Left empty; the container layout needs no manual binding.
     */
    @Override
    protected void bindContentView(View contentView) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When restoring from saved state, no fragment is loaded: the fragment manager has brought
        // back the one on show, and the helper picks it up from the container.
        fragmentHelper = new FragmentHelper(this, getContainerId());
        if (savedInstanceState == null) {
            loadFragmentFromIntent(getIntent());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Copies the intent extras into the saved state alongside the framework's own entries.
        if (getIntent() != null && getIntent().getExtras() != null) {
            outState.putAll(getIntent().getExtras());
        }
    }

    /**
     * 子类实现容器id
     */
    protected abstract int getContainerId();

    /**
     * Reads the same argument key that loadFragmentFromIntent passes to the first fragment.
     */
    public Bundle getFragmentArgs() {
        return getIntent() != null ? getIntent().getBundleExtra("KEY_FRAG_ARG") : null;
    }

    /**
     * 从意图加载fragment
     *
     * @return false代表没有参数
     */
    private boolean loadFragmentFromIntent(Intent intent) {
        String fragClsName = null;
        Bundle extras = null;
        if (intent != null) {
            fragClsName = intent.getStringExtra("KEY_FRAG_NAME");
            extras = intent.getBundleExtra("KEY_FRAG_ARG");
        }
        // Without an intent or a class-name extra, nothing is shown and the method returns false.
        if (fragClsName != null) {
            FragmentHelper.FragmentRequest request = new FragmentHelper.FragmentRequest(fragClsName, extras, 4);
            request.setTransitionType(-1);
            showFragment(request);
            return true;
        }
        return false;
    }

    public void showFragment(FragmentHelper.FragmentRequest request) {
        try {
            if (fragmentHelper != null) {
                // Adds action 8 to every request shown through here, including requests from
                // outside callers. Any exception from executing the request is printed and
                // swallowed, so the activity keeps running.
                request.addAction(8);
                fragmentHelper.execute(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public BaseFragment getCurrentFragment() {
        try {
            // Before fragmentHelper is set, this throws a NullPointerException, which is caught
            // here so null is returned.
            return fragmentHelper.getCurrentFragment();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
