/*
 * Groups a video key, a thumbnail key, txVid and a nested UploadToYooModel that carries its own
 * ret code and msg.
 */
package tv.fenvavex.xdtv.data.net.model;

public class UploadVideoResponseModel {
    // mbkey,用户视频
    private String mbKey;

    private UploadToYooModel retYooData;

    private String txVid;

    private String thumbKey;

    public void setRetYooData(UploadToYooModel retYooData) {
        this.retYooData = retYooData;
    }

    public UploadToYooModel getRetYooData() {
        return retYooData;
    }

    public String getTxVid() {
        return txVid;
    }

    public void setTxVid(String txVid) {
        this.txVid = txVid;
    }

    /**
     * getVideoKey and setVideoKey read and write the mbKey field despite the different name.
     */
    public String getVideoKey() {
        return mbKey;
    }

    public void setVideoKey(String mbKey) {
        this.mbKey = mbKey;
    }

    public String getThumbKey() {
        return thumbKey;
    }

    public void setThumbKey(String thumbKey) {
        this.thumbKey = thumbKey;
    }
}
