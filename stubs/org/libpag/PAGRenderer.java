// Stand-in for libpag's PAGRenderer (see PAGFile.java): keeps its file, progress, matrix and surface and
// draws nothing.
package org.libpag;

import android.graphics.Matrix;

public class PAGRenderer {

    private PAGFile file;
    private PAGSurface surface;
    private double progress;
    private final Matrix matrix = new Matrix();

    public void setFile(PAGFile file) {
        this.file = file;
    }

    public PAGFile getFile() {
        return file;
    }

    public void setSurface(PAGSurface surface) {
        this.surface = surface;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public double getProgress() {
        return progress;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    public boolean draw() {
        return file != null && surface != null;
    }
}
