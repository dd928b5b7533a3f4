/*
 * Holds a public list of strings, which the Parcel constructor fills from a string list.
 */
package tv.fenvavex.xdtv.presentation.module.edit.model;

import android.os.Parcel;

import java.util.List;

public class SmartStringWrapper {
    public List<String> contents;

    public SmartStringWrapper() {}

    protected SmartStringWrapper(Parcel in) {
        this.contents = in.createStringArrayList();
    }
}
