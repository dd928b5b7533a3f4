/*
 * Holds one tag's id, text and banner. Equality and hashing look only at tagId, so collections
 * treat tags with the same id as one tag. It travels through Parcel as three strings in a fixed
 * order.
 */
package tv.fenvavex.xdtv.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A tag: channel, video or bgm tag, by tagId.
 */
public class Tag implements Parcelable {

    private String tagId;

    private String text;

    private String banner;

    public Tag() {
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }


    @Override
    public boolean equals(Object o) {
        // text and banner are ignored, and TextUtils.equals makes two tags whose tagId is null
        // equal to each other.
        return o instanceof Tag && TextUtils.equals(tagId, ((Tag) o).tagId);
    }

    @Override
    public int hashCode() {
        // Null maps to 0, so equal tags, including two with null ids, always share a hash.
        return tagId == null ? 0 : tagId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order tagId, text, banner must match the Parcel constructor below.
        dest.writeString(this.tagId);
        dest.writeString(this.text);
        dest.writeString(this.banner);
    }

    protected Tag(Parcel in) {
        this.tagId = in.readString();
        this.text = in.readString();
        this.banner = in.readString();
    }

    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel source) {
            return new Tag(source);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };

}
