package tv.fenvavex.xdtv.presentation.module.userpage.editer.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class CropEditInfo implements Parcelable {
    private File cropEdImg;

    /**
     * Stays -1 until setGender is called, and survives a parcel round trip unchanged.
     */
    private int gender = -1;

    private String userName;


    public CropEditInfo() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: image, gender, then userName.
     * If one order changes without the other, unparcelling breaks.
     */
    protected CropEditInfo(Parcel in) {
        cropEdImg = (File) in.readSerializable();
        gender = in.readInt();
        userName = in.readString();
    }

    public static final Creator<CropEditInfo> CREATOR = new Creator<CropEditInfo>() {
        @Override
        public CropEditInfo createFromParcel(Parcel in) {
            return new CropEditInfo(in);
        }

        @Override
        public CropEditInfo[] newArray(int size) {
            return new CropEditInfo[size];
        }
    };

    public File getCropEdImg() {
        return cropEdImg;
    }

    public void setCropEdImg(File cropEdImg) {
        this.cropEdImg = cropEdImg;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // File is Serializable but not Parcelable, so it goes through writeSerializable.
        dest.writeSerializable(cropEdImg);
        dest.writeInt(gender);
        dest.writeString(userName);
    }
}
