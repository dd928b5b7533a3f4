/*
 * Carries one device video and its picking state between screens. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order; adding a field means
 * changing both. The accessors do nothing but get and set.
 */
package tv.fenvavex.xdtv.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video file on the device, as listed for picking; the other fields are picking state.
 * Parcelable: the picks travel to the cut screen as the "video" extra.
 */
public class LocalVideo implements Parcelable {

    private String id;

    private String path;

    private String title;

    private String displayName;

    private String album;

    private String mimeType;

    private long duration;

    private int selectedId;

    private String mFilterId;

    private int mFilterPosition;

    private boolean playing;

    private boolean select;

    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * The accessor names keep the field's m prefix, so callers use getmFilterId and setmFilterId,
     * and likewise for the position.
     */
    public String getmFilterId() {
        return mFilterId;
    }

    public void setmFilterId(String mFilterId) {
        this.mFilterId = mFilterId;
    }

    public int getmFilterPosition() {
        return mFilterPosition;
    }

    public void setmFilterPosition(int mFilterPosition) {
        this.mFilterPosition = mFilterPosition;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The no-argument constructor builds an empty entry to fill through the setters; the Parcel
     * constructor is used only by CREATOR.
     */
    public LocalVideo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: six strings, a long, an int, a
     * string, an int, then three bytes. A mismatch would shift every later field.
     */
    protected LocalVideo(Parcel in) {
        id = in.readString();
        path = in.readString();
        title = in.readString();
        displayName = in.readString();
        album = in.readString();
        mimeType = in.readString();
        duration = in.readLong();
        selectedId = in.readInt();
        mFilterId = in.readString();
        mFilterPosition = in.readInt();
        // Any nonzero byte reads as true, matching the 1/0 written below.
        playing = in.readByte() != 0;
        select = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(path);
        dest.writeString(title);
        dest.writeString(displayName);
        dest.writeString(album);
        dest.writeString(mimeType);
        dest.writeLong(duration);
        dest.writeInt(selectedId);
        dest.writeString(mFilterId);
        dest.writeInt(mFilterPosition);
        // Parcel is given each boolean as a 1 or 0 byte.
        dest.writeByte((byte) (playing ? 1 : 0));
        dest.writeByte((byte) (select ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up the CREATOR field by that exact name to rebuild instances.
     */
    public static final Creator<LocalVideo> CREATOR = new Creator<LocalVideo>() {
        @Override
        public LocalVideo createFromParcel(Parcel in) {
            return new LocalVideo(in);
        }

        @Override
        public LocalVideo[] newArray(int size) {
            // Returns an array of nulls, which the Parcel code fills in.
            return new LocalVideo[size];
        }
    };
}
