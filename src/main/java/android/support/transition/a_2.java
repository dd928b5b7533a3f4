package android.support.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;

/**
 * Picks the animator helper once per process by API level: c_2 from 19 on, b_2 below.
 */
class a_2 {

    private static d_2 pY;

    static {
        if (Build.VERSION.SDK_INT >= 19) {
            pY = new c_2();
        } else {
            pY = new b_2();
        }
    }

    static void a(Animator animator, AnimatorListenerAdapter listener) {
        pY.a(animator, listener);
    }

    static void b(Animator animator) {
        pY.b(animator);
    }

    static void c(Animator animator) {
        pY.c(animator);
    }

}
