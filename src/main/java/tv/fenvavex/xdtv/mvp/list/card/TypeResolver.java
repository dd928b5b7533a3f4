/*
 * Picks a sub-type for an item; this base always returns 0.
 */
package tv.fenvavex.xdtv.mvp.list.card;

import android.util.SparseArray;

public class TypeResolver<T> {

    private SparseArray<CardCreator> creators = new SparseArray<>();

    public int getSubType(T item){
        return 0;
    }
}
