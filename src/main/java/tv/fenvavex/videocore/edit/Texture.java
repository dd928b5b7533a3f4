package tv.fenvavex.videocore.edit;

/**
 * A GL texture name with its target (GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES) and size.
 */
public class Texture {
    public final int textureId;
    public final int target;
    public final int width;
    public final int height;

    public Texture(int textureId, int target, int width, int height) {
        this.textureId = textureId;
        this.target = target;
        this.width = width;
        this.height = height;
    }
}
