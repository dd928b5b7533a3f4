/*
 * Carries a header image, a detail image, an activity link and a count of days left for an
 * operations page, and passes them as a Parcel. Its only constructor reads from a Parcel, and no
 * field has an accessor in this class.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @className OperationDetailData
 * 运营页面数据模型
 */
public class OperationDetailData implements Parcelable {
    private String headPic;
    private String detailPic;
    private String activityURL;
    private int leftDay;

    /**
     * Reads the three strings, then leftDay, in the order writeToParcel writes them.
     */
    protected OperationDetailData(Parcel in) {
        this.headPic = in.readString();
        this.detailPic = in.readString();
        this.activityURL = in.readString();
        this.leftDay = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.headPic);
        dest.writeString(this.detailPic);
        dest.writeString(this.activityURL);
        dest.writeInt(this.leftDay);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the Parcel framework rebuild single objects and arrays of this type.
     */
    public static final Parcelable.Creator<OperationDetailData> CREATOR = new Parcelable.Creator<OperationDetailData>() {
        @Override
        public OperationDetailData createFromParcel(Parcel source) {
            return new OperationDetailData(source);
        }

        @Override
        public OperationDetailData[] newArray(int size) {
            return new OperationDetailData[size];
        }
    };
}
