/*
 * Receives upload progress as bytes written divided by total body length.
 */
package tv.fenvavex.xdtv.data.net.upload;

public interface UploadProgressListener {

    public void onProgress(float progress);
}
