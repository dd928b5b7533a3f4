package tv.fenvavex.xdtv.presentation.module.shoot.model;

import android.graphics.Bitmap;

/**
 * A filter choice of the filter panels: the filter asset (id, name, LUT file), its icon, the
 * video frame its thumbnail is drawn from, and whether it is the selected one.
 */
public class FilterItem {
    private String id;
    private String name;
    private String filePath;
    private String thumbUrl;
    private Bitmap frame;
    private boolean selected;

    public FilterItem(String id, String name, String filePath) {
        this.id = id;
        this.name = name;
        this.filePath = filePath;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public Bitmap getFrame() {
        return frame;
    }

    public void setFrame(Bitmap frame) {
        this.frame = frame;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
