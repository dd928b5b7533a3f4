/*
 * Holds one music track's details and travels through Parcel. The six server fields are parcelled
 * in a fixed order. status and localPath are transient, so a parcelled copy comes back with status
 * 0 and localPath null. Gson also skips transient fields by default.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A background music track. status and localPath are local download state, not sent by the server.
 */
public class Bgm implements Parcelable {

    private String assetId;

    private String name;

    private String file;

    private String lastUpdate;

    private long length;

    private int volume;

    /**
     * The no-argument constructor lets a track be built empty and filled through the setters.
     */
    public Bgm() {
    }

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

    /**
     * Set locally once the file is on the device; it is not parcelled.
     */
    public transient String localPath;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes assetId, name, file, lastUpdate, length and volume, in the order the Parcel
        // constructor reads them.
        dest.writeString(this.assetId);
        dest.writeString(this.name);
        dest.writeString(this.file);
        dest.writeString(this.lastUpdate);
        dest.writeLong(this.length);
        dest.writeInt(this.volume);
    }

    /**
     * Field order mirrors writeToParcel; the transient fields keep their defaults here.
     */
    protected Bgm(Parcel in) {
        this.assetId = in.readString();
        this.name = in.readString();
        this.file = in.readString();
        this.lastUpdate = in.readString();
        this.length = in.readLong();
        this.volume = in.readInt();
    }

    public static final Creator<Bgm> CREATOR = new Creator<Bgm>() {
        @Override
        public Bgm createFromParcel(Parcel source) {
            return new Bgm(source);
        }

        @Override
        public Bgm[] newArray(int size) {
            return new Bgm[size];
        }
    };

}
