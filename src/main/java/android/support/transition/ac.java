package android.support.transition;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Added views are kept in si. d() casts whatever aj.O returns, so that result must be an ac.
 */
class ac extends aj implements ae {

    ac(Context context, ViewGroup hostView, View requestingView) {
        super(context, hostView, requestingView);
    }

    static ac d(ViewGroup group) {
        return (ac) aj.O(group);
    }

    @Override
    public void add(View view) {
        si.add(view);
    }

    @Override
    public void remove(View view) {
        si.remove(view);
    }

}
