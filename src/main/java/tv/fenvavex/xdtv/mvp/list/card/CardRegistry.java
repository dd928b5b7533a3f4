/*
 * Maps items to view types and view types to CardCreators. An item's class selects a TypeResolver,
 * whose sub-type picks an entry in that class's view-type table.
 */
package tv.fenvavex.xdtv.mvp.list.card;

import android.support.v4.util.ArrayMap;
import android.util.SparseArray;
import android.util.SparseIntArray;

public class CardRegistry {

    private SparseArray<CardCreator> creators = new SparseArray<>();

    private ArrayMap<Class, TypeResolver> resolvers = new ArrayMap<>();
    private ArrayMap<Class, SparseIntArray> viewTypes = new ArrayMap<>();

    public CardCreator getCreator(int viewType) {
        CardCreator creator = creators.get(viewType);
        if (creator == null) {
            throw new NullPointerException("viewType can not find Card");
        }
        return creator;
    }

    public int getViewType(Object item){
        if (item == null) {
            throw new NullPointerException("item can not be null");
        }

        Class clazz = item.getClass();
        TypeResolver resolver = resolvers.get(clazz);

        if (resolver == null)
            throw new CardNotRegisteredException(item.getClass());

        int subType = resolver.getSubType(item);

        // The sub-type is used as an index, not a key: valueAt(0) returns the first stored view
        // type for the class, whatever its key.
        return viewTypes.get(item.getClass()).valueAt(subType);
    }
}
