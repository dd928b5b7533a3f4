package android.support.transition;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;
import android.view.View;

/**
 * Four view lookups, created empty with each instance. The fields are final, so only their
 * contents change.
 */
class ab {

    final ArrayMap<View, aa> rU = new ArrayMap<>();
    final SparseArray<View> rV = new SparseArray<>();
    final LongSparseArray<View> rW = new LongSparseArray<>();
    final ArrayMap<String, View> rX = new ArrayMap<>();

}
