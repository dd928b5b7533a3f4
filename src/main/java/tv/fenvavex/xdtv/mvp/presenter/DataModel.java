/*
 * Holds a lazily created item list shared with presenters and views, and leaves loading to the
 * Loadable observables that subclasses supply.
 */
package tv.fenvavex.xdtv.mvp.presenter;

import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.mvp.common.ListResult;

import java.util.ArrayList;
import java.util.List;

public abstract class DataModel implements Loadable<ListResult>{

    private ArrayList items;

    public List getItems(){
        if (items == null){
            items = new ArrayList();
        }
        return items;
    }

    protected void clearItems(){
        CollectionUtils.clear(items);
    }
}
