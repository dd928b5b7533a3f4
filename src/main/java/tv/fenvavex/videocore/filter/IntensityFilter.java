/*
 * Runs two internal passes, primary then secondary, that share one intensity value. Drawing,
 * context and release go to the primary pass, which is chained to the secondary, and a successor
 * given to setNext is attached after the secondary pass. The inherited next field is never set
 * here, so getNext returns null.
 */
package tv.fenvavex.videocore.filter;

import android.graphics.Matrix;

import tv.fenvavex.videocore.edit.EglContext;
import tv.fenvavex.videocore.edit.Texture;
import tv.fenvavex.videocore.model.FloatRect;

public class IntensityFilter extends GlFilter {
    /**
     * Chained to secondaryPass in the constructor, so one drawFrame on it reaches both passes.
     */
    private FilterPass primaryPass = new FilterPass(false);
    private FilterPass secondaryPass = new FilterPass(true);

    public IntensityFilter() {
        this(0.6F);
    }

    public IntensityFilter(float intensity) {
        this.primaryPass.setNext(this.secondaryPass);
        this.setIntensity(intensity);
    }

    public float getIntensity() {
        return this.primaryPass.intensity;
    }

    /**
     * Both passes must hold the same value, since getIntensity reads only the primary.
     */
    public void setIntensity(float intensity) {
        this.primaryPass.intensity = intensity;
        this.secondaryPass.intensity = intensity;
    }

    public void setContext(EglContext context) {
        this.primaryPass.setContext(context);
    }

    public void setNext(GlFilter filter) {
        this.secondaryPass.setNext(filter);
    }

    public void drawFrame(Texture texture, Matrix matrix, Matrix stMatrix, FloatRect rect, float alpha) {
        this.primaryPass.drawFrame(texture, matrix, stMatrix, rect, alpha);
    }

    public void release() {
        this.primaryPass.release();
    }

    /**
     * Copies the intensity and the chain after the secondary pass; the copy builds its own new
     * passes.
     */
    public GlFilter copyFilter() {
        IntensityFilter copy = new IntensityFilter(this.getIntensity());
        if(this.secondaryPass.next != null) {
            copy.setNext(this.secondaryPass.next.copyFilter());
        }

        return copy;
    }

    /**
     * Intensities are compared with exact float equality, then the inherited check compares the
     * inherited next fields.
     */
    public boolean equals(Object other) {
        boolean result = true;
        if(other == this) {
            result = true;
        } else if(other != null && other.getClass() == this.getClass()) {
            if(this.getIntensity() != ((IntensityFilter)other).getIntensity()) {
                result = false;
            } else {
                result = super.equals(other);
            }
        } else {
            result = false;
        }

        return result;
    }
}
