package tv.fenvavex.xdtv.data.net.model;

/**
 * A background music track. status and localPath are local download state, not sent by the server.
 */
public class Bgm {

    private String assetId;

    private String name;

    private String file;

    private String lastUpdate;

    private long length;

    private int volume;

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }


    /**
     * 0 not downloaded, 1 downloading, 2 downloaded.
     */
    public transient int status;

    public transient String localPath;

}
