/*
 * Pairs page data with a factory for its page; the pager uses both.
 */
package tv.fenvavex.xdtv.mvp;

public abstract class PageProvider<D, V> {

    private D data;

    public PageProvider(D data) {
        this.data = data;
    }

    public D getData() {
        return data;
    }

    public abstract V createFragment();
}
