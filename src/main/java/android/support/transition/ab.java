package android.support.transition;

import android.util.SparseArray;
import android.view.View;

/**
 * Four view lookups, created empty with each instance. The fields are final, so only their
 * contents change.
 */
class ab {

    final android.support.v4.g.a_2<View, aa> rU = new android.support.v4.g.a_2<>();
    final SparseArray<View> rV = new SparseArray<>();
    final android.support.v4.g.f<View> rW = new android.support.v4.g.f<>();
    final android.support.v4.g.a_2<String, View> rX = new android.support.v4.g.a_2<>();

}
