/*
 * Describes the on-screen text input layout as a Parcelable: how many inputs there are, and a
 * length limit, width, type and text for each of two fixed input slots. Parceling writes and reads
 * the fields in one fixed order, interleaving text1 and text2 with the ints of their slots. No
 * value is checked, so inputNum can disagree with which slot fields are actually filled.
 */
package tv.fenvavex.xdtv.data.net.model.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @function 键盘配置
 */

public class KeyboardConfig implements Parcelable {
    /**
     * Only two slots exist; an inputNum above two has no matching fields.
     */
    private int inputNum,                   // 输入框的的数量
            maxLength1, maxWidth1, type1,   // 输入框1的配置信息
            maxLength2, maxWidth2, type2;   // 输入框2的配置信息
    /**
     * Either text can be null, and it survives parceling as null.
     */
    private String text1, text2;            // 输入框的文字

    public int getInputNum() {
        return inputNum;
    }

    public void setInputNum(int inputNum) {
        this.inputNum = inputNum;
    }

    public int getMaxLength1() {
        return maxLength1;
    }

    public void setMaxLength1(int maxLength1) {
        this.maxLength1 = maxLength1;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public int getMaxWidth1() {
        return maxWidth1;
    }

    public void setMaxWidth1(int maxWidth1) {
        this.maxWidth1 = maxWidth1;
    }

    public int getType1() {
        return type1;
    }

    public void setType1(int type1) {
        this.type1 = type1;
    }

    public int getMaxLength2() {
        return maxLength2;
    }

    public void setMaxLength2(int maxLength2) {
        this.maxLength2 = maxLength2;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public int getMaxWidth2() {
        return maxWidth2;
    }

    public void setMaxWidth2(int maxWidth2) {
        this.maxWidth2 = maxWidth2;
    }

    public int getType2() {
        return type2;
    }

    public void setType2(int type2) {
        this.type2 = type2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is inputNum, then slot 1 (maxLength, text, maxWidth, type), then slot 2 in the
        // same pattern; the Parcel constructor must read in exactly this order.
        dest.writeInt(this.inputNum);
        dest.writeInt(this.maxLength1);
        dest.writeString(this.text1);
        dest.writeInt(this.maxWidth1);
        dest.writeInt(this.type1);
        dest.writeInt(this.maxLength2);
        dest.writeString(this.text2);
        dest.writeInt(this.maxWidth2);
        dest.writeInt(this.type2);
    }

    /**
     * Needed because the Parcel constructor is protected; fields start at zero or null.
     */
    public KeyboardConfig() {
    }

    /**
     * Mirrors writeToParcel step for step; reading text1 before maxLength1, for example, would
     * misread every later field.
     */
    protected KeyboardConfig(Parcel in) {
        this.inputNum = in.readInt();
        this.maxLength1 = in.readInt();
        this.text1 = in.readString();
        this.maxWidth1 = in.readInt();
        this.type1 = in.readInt();
        this.maxLength2 = in.readInt();
        this.text2 = in.readString();
        this.maxWidth2 = in.readInt();
        this.type2 = in.readInt();
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to size typed arrays.
     */
    public static final Creator<KeyboardConfig> CREATOR = new Creator<KeyboardConfig>() {
        @Override
        public KeyboardConfig createFromParcel(Parcel source) {
            return new KeyboardConfig(source);
        }

        @Override
        public KeyboardConfig[] newArray(int size) {
            return new KeyboardConfig[size];
        }
    };
}
