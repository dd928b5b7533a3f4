/*
 * Runs one axis of a two-pass blur as a GL filter. initShaders builds a 9-tap fragment shader on
 * the shared vertex shader, choosing the sampler from the texture target. setupDrawState sets a
 * one-texel step along the pass's axis and the mix intensity. VERTEX_SHADER and samplerHeader are
 * also used by BitmapVideoFilter.
 */
package tv.fenvavex.videocore.filter;

import android.opengl.GLES20;

import tv.fenvavex.videocore.edit.Texture;

/**
 * One pass of the beauty (skin smoothing) filter: a 9-tap blur along one axis, horizontal for the
 * first pass and vertical for the second, mixed into the frame by intensity.
 */
class FilterPass extends GlFilter {
    /**
     * aPosition is in pixels. It is moved by uMatrix, divided by uScreenSize and mapped from 0..1
     * to −1..1, so x = 540 on a 1080-wide screen lands at 0. The texture coordinate is aPosition /
     * uTextureSize, transformed by stMatrix.
     */
    static final String VERTEX_SHADER = "uniform vec2 uScreenSize;\nuniform vec2 uTextureSize;\nuniform mat3 uMatrix;\nuniform mat3 stMatrix;\nattribute vec2 aPosition;\nvarying vec2 vTextureCoord;\nvoid main() {\n  vec3 position = uMatrix * vec3(aPosition, 1);\n  vec2 clipSpace = (position.xy / uScreenSize) * 2.0 - 1.0;\n  gl_Position = vec4(clipSpace, 0, 1);\n  vec3 coord = vec3(aPosition / uTextureSize, 1);\n  vTextureCoord = (stMatrix * coord).xy;\n}\n";

    /**
     * The sampler declaration and name for the texture's target (OES or 2D).
     */
    static String samplerHeader(Texture texture) {
        // A target equal to 36197 gets samplerExternalOES with its extension line; any other
        // target gets sampler2D.
        if (texture.target == 36197) {
            return "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nuniform samplerExternalOES sTexture;\n";
        }
        return "precision mediump float;\nuniform sampler2D sTexture;\n";
    }

    float intensity;
    private final boolean vertical;

    FilterPass(boolean vertical) {
        this.vertical = vertical;
    }

    @Override
    protected void initShaders(Texture texture) {
        // The weights are 0.2 + 2 × (0.15 + 0.12 + 0.08 + 0.05) = 1.0, so the blur keeps
        // brightness. uIntensity 0 leaves the centre pixel unblurred.
        initProgram(VERTEX_SHADER, samplerHeader(texture)
                + "varying vec2 vTextureCoord;\nuniform float uAlpha;\nuniform vec2 uStep;\nuniform float uIntensity;\n"
                + "void main() {\n"
                + "  vec4 center = texture2D(sTexture, vTextureCoord);\n"
                + "  vec4 sum = center * 0.2;\n"
                + "  sum += texture2D(sTexture, vTextureCoord + uStep) * 0.15;\n"
                + "  sum += texture2D(sTexture, vTextureCoord - uStep) * 0.15;\n"
                + "  sum += texture2D(sTexture, vTextureCoord + 2.0 * uStep) * 0.12;\n"
                + "  sum += texture2D(sTexture, vTextureCoord - 2.0 * uStep) * 0.12;\n"
                + "  sum += texture2D(sTexture, vTextureCoord + 3.0 * uStep) * 0.08;\n"
                + "  sum += texture2D(sTexture, vTextureCoord - 3.0 * uStep) * 0.08;\n"
                + "  sum += texture2D(sTexture, vTextureCoord + 4.0 * uStep) * 0.05;\n"
                + "  sum += texture2D(sTexture, vTextureCoord - 4.0 * uStep) * 0.05;\n"
                + "  vec4 color = mix(center, sum, uIntensity);\n"
                + "  gl_FragColor = mix(vec4(0,0,0,1), color, uAlpha);\n"
                + "}\n");
    }

    @Override
    protected void setupDrawState(Texture texture, float[] matrix) {
        super.setupDrawState(texture, matrix);
        // A zero size falls back to 1, so the step below never divides by zero.
        float w = texture.width > 0 ? texture.width : 1;
        float h = texture.height > 0 ? texture.height : 1;
        // One texel along the pass's axis: a 1920-wide texture in the horizontal pass gets a step
        // of (1/1920, 0).
        GLES20.glUniform2f(GLES20.glGetUniformLocation(programHandle, "uStep"), vertical ? 0f : 1f / w, vertical ? 1f / h : 0f);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(programHandle, "uIntensity"), intensity);
    }

    @Override
    public GlFilter copyFilter() {
        // The copy keeps the axis and intensity, and the filters after it are copied recursively.
        FilterPass copy = new FilterPass(vertical);
        copy.intensity = intensity;
        if (next != null) {
            copy.setNext(next.copyFilter());
        }
        return copy;
    }
}
