/*
 * Shows a blank page from layout c9 whose whole root posts a FilterPageClickEvent on the default
 * EventBus when tapped, so subscribers react to a touch anywhere on it. There is nothing to load,
 * so initData is empty.
 */
package tv.fenvavex.xdtv.presentation.module.shoot.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseBlankFragment;
import tv.fenvavex.xdtv.presentation.module.shoot.event.FilterPageClickEvent;

public class ShootShootFilterPageFragment extends BaseBlankFragment {

    @Override
    protected int getLayoutResId() {
        return R.layout.c9;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the page; the listener then goes on the returned root view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new FilterPageClickEvent());
            }
        });
        return view;
    }

    @Override
    protected void initData() {

    }

}
