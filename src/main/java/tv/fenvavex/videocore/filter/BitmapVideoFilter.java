/*
 * Builds a GL filter that recolours each frame through a lookup-table bitmap. initShaders composes
 * the fragment shader on the shared vertex shader. On the first draw, setupDrawState uploads the
 * bitmap to a texture on unit 1. On every draw it binds that texture and sets intensity. release
 * deletes the texture in its own context. Copies share the bitmap but upload their own texture,
 * and equality compares the bitmap reference, intensity and the next filters.
 */
package tv.fenvavex.videocore.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import tv.fenvavex.videocore.edit.Texture;

/**
 * A colour filter by lookup table: a 512x512 bitmap of 8x8 tiles of 64x64, blue picking the tile
 * and red/green the cell. intensity mixes the looked-up colour into the frame (1 = full).
 * lookupBitmapPath is where the table came from, kept for drafts.
 */
public class BitmapVideoFilter extends GlFilter {
    private final Bitmap lookupBitmap;
    public float intensity = 1.0f;
    public String lookupBitmapPath;
    /**
     * Stays 0 until the first draw uploads the bitmap, and release sets it back to 0.
     */
    private int lookupTexture = 0;

    public BitmapVideoFilter(Bitmap lookupBitmap) {
        this(lookupBitmap, 1.0f);
    }

    public BitmapVideoFilter(Bitmap lookupBitmap, float intensity) {
        this.lookupBitmap = lookupBitmap;
        this.intensity = intensity;
    }

    public Bitmap getLookupBitmap() {
        return lookupBitmap;
    }

    @Override
    protected void initShaders(Texture texture) {
        // blue*63 gives the tile position; q1 and q2 are the tiles below and above it, each split
        // into row = index/8 and column = index − row*8. For b = 0.5, blue = 31.5: tile 31 is row
        // 3, column 7, and tile 32 is row 4, column 0, mixed half and half. Red and green are
        // scaled to 0.125 − 1/512 and offset by half a texel, so samples stay on texel centres
        // inside a tile. uAlpha fades the result toward opaque black.
        initProgram(FilterPass.VERTEX_SHADER, FilterPass.samplerHeader(texture)
                + "varying vec2 vTextureCoord;\nuniform float uAlpha;\nuniform sampler2D sLookup;\nuniform float uIntensity;\n"
                + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  float blue = color.b * 63.0;\n"
                + "  vec2 q1;\n  q1.y = floor(floor(blue) / 8.0);\n  q1.x = floor(blue) - q1.y * 8.0;\n"
                + "  vec2 q2;\n  q2.y = floor(ceil(blue) / 8.0);\n  q2.x = ceil(blue) - q2.y * 8.0;\n"
                + "  vec2 t1 = q1 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n"
                + "  vec2 t2 = q2 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n"
                + "  vec4 lut = mix(texture2D(sLookup, t1), texture2D(sLookup, t2), fract(blue));\n"
                + "  vec4 result = mix(color, vec4(lut.rgb, color.a), uIntensity);\n"
                + "  gl_FragColor = mix(vec4(0,0,0,1), result, uAlpha);\n"
                + "}\n");
    }

    @Override
    protected void setupDrawState(Texture texture, float[] matrix) {
        super.setupDrawState(texture, matrix);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // The upload happens on first draw, when a GL context is current. A null or recycled
        // bitmap leaves the name at 0, so sLookup then samples texture 0.
        if (lookupTexture == 0 && lookupBitmap != null && !lookupBitmap.isRecycled()) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            lookupTexture = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, lookupBitmap, 0);
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
        // sLookup reads unit 1, leaving unit 0 for the frame texture.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(programHandle, "sLookup"), 1);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programHandle, "uIntensity"), intensity);
        // Unit 0 is made active again so that later binds reach the frame's unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void release() {
        // eglContext is made current first, so the delete reaches the context that holds the
        // texture.
        if (lookupTexture != 0 && eglContext != null) {
            eglContext.makeCurrent();
            GLES20.glDeleteTextures(1, new int[]{lookupTexture}, 0);
        }
        lookupTexture = 0;
        super.release();
    }

    @Override
    public GlFilter copyFilter() {
        // The copy shares the same bitmap and uploads its own texture on its first draw; the
        // filters after it are copied recursively.
        BitmapVideoFilter copy = new BitmapVideoFilter(lookupBitmap, intensity);
        copy.lookupBitmapPath = lookupBitmapPath;
        if (next != null) {
            copy.setNext(next.copyFilter());
        }
        return copy;
    }

    /**
     * Equal filters use the same table bitmap and intensity, and equal next filters.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof BitmapVideoFilter)) {
            return false;
        }
        BitmapVideoFilter f = (BitmapVideoFilter) other;
        // The bitmap is compared by reference and intensity by exact float equality.
        return f.lookupBitmap == lookupBitmap && f.intensity == intensity && super.equals(other);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + (lookupBitmap != null ? lookupBitmap.hashCode() : 0);
    }
}
