/*
 * Pairs a local audio file path with a list of short sample values, read and replaced through
 * plain getters and setters.
 */
package tv.fenvavex.xdtv.presentation.module.preview.model;

import java.util.ArrayList;
import java.util.List;

public class AudioSampleModel {

    //音乐的本地路径
    private String mLocalPath;

    /**
     * Starts empty, so getSampleList returns a list until setSampleList stores a caller's list, or
     * null, by reference.
     */
    private List<Short> sampleList = new ArrayList<>();


    public List<Short> getSampleList() {
        return sampleList;
    }

    public void setSampleList(List<Short> sampleList) {
        this.sampleList = sampleList;
    }

    public String getmLocalPath() {
        return mLocalPath;
    }

    public void setmLocalPath(String mLocalPath) {
        this.mLocalPath = mLocalPath;
    }
}
