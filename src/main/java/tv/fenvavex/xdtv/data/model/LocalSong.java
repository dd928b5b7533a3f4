/*
 * Carries one song's metadata (duration, artist, album, paths, year, size, names, MIME type)
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor handle the
 * same ten fields in the same order, and equals and hashCode rest on filepath alone. The public
 * check flag is not parcelled, so a copy rebuilt from a Parcel always starts with check false.
 */
package tv.fenvavex.xdtv.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地音乐数据
 */

public class LocalSong implements Parcelable{
    private long duration;   //播放长度 long   时长 读
    private String artist;  //歌手 String   演唱者 读
    private String album; //专辑  String   专辑名 读
    private String album_path;  //专辑路径 String 专辑路径 读
    private long year; //年代 long   年代 读
    private String filepath; //路径 String  播放路径 读
    private long size; //大小 long    大小 读
    private String display_name; // 文件名 String 显示名字 读
    private String title; //标题 String  歌曲标题 读
    private String mime_type; // 类型  String 歌曲类型 读

    /**
     * Selection state kept out of the parcelled fields and out of equals, so two entries for the
     * same file compare equal even when only one is checked.
     */
    public boolean check = false;//是否选中

    public String getAlbum_path() {
        return album_path;
    }

    public void setAlbum_path(String album_path) {
        this.album_path = album_path;
    }

    public LocalSong() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Longs and strings interleave,
     * so moving one read without its matching write shifts every later field; album_path comes
     * last on both sides.
     */
    protected LocalSong(Parcel in) {
        duration = in.readLong();
        artist = in.readString();
        album = in.readString();
        year = in.readLong();
        filepath = in.readString();
        size = in.readLong();
        display_name = in.readString();
        title = in.readString();
        mime_type = in.readString();
        album_path = in.readString();
    }

    /**
     * Required by the Parcelable contract: Android looks up this static CREATOR field to rebuild
     * single instances and arrays.
     */
    public static final Creator<LocalSong> CREATOR = new Creator<LocalSong>() {
        @Override
        public LocalSong createFromParcel(Parcel in) {
            return new LocalSong(in);
        }

        @Override
        public LocalSong[] newArray(int size) {
            return new LocalSong[size];
        }
    };

    /**
     * Two songs are equal when their filepath strings match, whatever the other fields hold.
     * filepath must be set first, since a null filepath on this side throws NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocalSong song = (LocalSong) o;

        return filepath.equals(song.filepath);

    }

    /**
     * Hashes only filepath so it stays consistent with equals, and hash-based sets keep one entry
     * per path.
     */
    @Override
    public int hashCode() {
        return filepath.hashCode();
    }

    /**
     * The key printed as data carries filepath, and each entry ends with a newline so a printed
     * list shows one song per line.
     */
    @Override
    public String toString() {
        return "LocalSong{" +
                ", duration=" + duration +
                ", artist='" + artist + '\'' +
                ", album='" + album + '\'' +
                ", album_path='" + album_path + '\'' +
                ", year=" + year +
                ", data='" + filepath + '\'' +
                ", size=" + size +
                ", display_name='" + display_name + '\'' +
                ", title='" + title + '\'' +
                ", mime_type='" + mime_type + '\'' +
                '}' + "\n";
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }

    public void setYear(long year) {
        this.year = year;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public long getYear() {
        return year;
    }

    public String getFilepath() {
        return filepath;
    }

    public long getSize() {
        return size;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getTitle() {
        return title;
    }

    public String getMime_type() {
        return mime_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(duration);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeLong(year);
        dest.writeString(filepath);
        dest.writeLong(size);
        dest.writeString(display_name);
        dest.writeString(title);
        dest.writeString(mime_type);
        dest.writeString(album_path);
    }
}
