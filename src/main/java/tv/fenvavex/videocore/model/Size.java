/*
 * Holds a mutable integer width and height; clone and copySize both return a new Size with the
 * same values.
 */
package tv.fenvavex.videocore.model;

/**
 * 尺寸
 */
public class Size {
    public int width;
    public int height;

    public Object clone() throws CloneNotSupportedException {
        return this.copySize();
    }

    public Size() {
        this(0, 0);
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Size copySize() {
        return new Size(this.width, this.height);
    }
}
