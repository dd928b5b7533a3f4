/*
 * Groups a title, a description and a list of scripts, and is Parcelable so the group can be
 * passed whole between Android components. writeToParcel and the Parcel constructor keep the same
 * field order, which reading back depends on.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A titled group of visible scripts in a template.
 */
public class ScriptGroup implements Parcelable {

    private String title;

    private String desc;

    private List<VisibleScript> scripts;

    public ScriptGroup() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<VisibleScript> getScripts() {
        return scripts;
    }

    public void setScripts(List<VisibleScript> scripts) {
        this.scripts = scripts;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.desc);
        // writeTypedList writes the list size and then each item's own fields; a null list is
        // written as size -1.
        dest.writeTypedList(this.scripts);
    }

    protected ScriptGroup(Parcel in) {
        this.title = in.readString();
        this.desc = in.readString();
        // Rebuilds each script with its CREATOR; the -1 size from a null list comes back as null,
        // not as an empty list.
        this.scripts = in.createTypedArrayList(VisibleScript.CREATOR);
    }

    public static final Creator<ScriptGroup> CREATOR = new Creator<ScriptGroup>() {
        @Override
        public ScriptGroup createFromParcel(Parcel source) {
            return new ScriptGroup(source);
        }

        @Override
        public ScriptGroup[] newArray(int size) {
            return new ScriptGroup[size];
        }
    };

}
