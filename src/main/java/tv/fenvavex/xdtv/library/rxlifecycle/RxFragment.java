package tv.fenvavex.xdtv.library.rxlifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.h;
import android.view.View;

import com.d.a.a.b_2;

/**
 * Each lifecycle callback passes its event to lifecycleSubject. Create-side events are passed
 * after the super call and teardown-side events before it, so observers see a teardown event while
 * the fragment is still in its earlier state.
 */
public abstract class RxFragment extends h {

    /**
     * One subject per fragment instance, created with the object.
     */
    private final io.a.i.a_2<b_2> lifecycleSubject = io.a.i.a_2.DD();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        lifecycleSubject.aH(b_2.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.aH(b_2.CREATE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.aH(b_2.CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.aH(b_2.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.aH(b_2.RESUME);
    }

    @Override
    public void onPause() {
        lifecycleSubject.aH(b_2.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.aH(b_2.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.aH(b_2.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.aH(b_2.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.aH(b_2.DETACH);
        super.onDetach();
    }
}
