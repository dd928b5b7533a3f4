/*
 * Base class that holds a mutable download status among needDownload, downloading and downloaded;
 * it starts at needDownload, and the setter imposes no order between states.
 */
package tv.fenvavex.xdtv.library.asset.model;

public class Downloadable {
    public enum DownloadStatus {
        needDownload, downloading, downloaded
    }

    protected DownloadStatus downloadStatus ;

    public Downloadable() {
        downloadStatus = DownloadStatus.needDownload;
    }

    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(DownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

}
