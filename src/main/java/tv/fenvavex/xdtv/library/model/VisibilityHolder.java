package tv.fenvavex.xdtv.library.model;

/**
 * Wraps a single show flag fixed at construction and read via isShow.
 */
public class VisibilityHolder {
    private boolean show;

    public VisibilityHolder(boolean show){
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
