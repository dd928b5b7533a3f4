package tv.fenvavex.xdtv.library.rxlifecycle;

import android.os.Bundle;
import android.support.v7.app.c_2;

import com.d.a.a.a_2;

/**
 * Same ordering as RxFragment: create-side events after super, teardown-side events before super,
 * with one subject per activity.
 */
public abstract class RxAppCompatActivity extends c_2 {

    private final io.a.i.a_2<a_2> lifecycleSubject = io.a.i.a_2.DD();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.aH(a_2.CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.aH(a_2.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.aH(a_2.RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleSubject.aH(a_2.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.aH(a_2.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.aH(a_2.DESTROY);
        super.onDestroy();
    }
}
