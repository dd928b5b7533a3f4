/*
 * Stores the settings of one smart subtitle as a Parcelable: a type code taken from the TYPE_
 * constants and a template id, both parceled as ints in that order. The constants give codes 1 to
 * 11 for subjects such as date, time, location, weather and name.
 */
package tv.fenvavex.xdtv.data.net.model.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @function 智能字幕配置
 */

public class SmartConfig implements Parcelable {
    // 日期
    public static final int TYPE_DATE = 1;
    // 星期
    public static final int TYPE_WEEK = 2;
    // 时间
    public static final int TYPE_TIME = 3;
    // 上午/下午
    public static final int TYPE_NOON = 4;
    // 饭点
    public static final int TYPE_FOOD_TIME = 5;
    // 城市
    public static final int TYPE_CITY = 6;
    // 位置
    public static final int TYPE_LOC = 7;
    // 天气
    public static final int TYPE_WEATHER = 8;
    // PM
    public static final int TYPE_PM = 9;

    // 姓名
    public static final int TYPE_NAME = 10;
    // 温度
    public static final int TYPE_TEM = 11;

    /**
     * No check ties type to the TYPE_ constants, so any int, 0 included, is kept and parceled as
     * given.
     */
    private int type;           // 字幕类型
    private int templateId;     // 模板ID

    /**
     * The only constructor, so instances come from CREATOR; it reads type then templateId,
     * matching the write order.
     */
    protected SmartConfig(Parcel in) {
        this.type = in.readInt();
        this.templateId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.templateId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel builds each instance through the protected Parcel constructor.
     */
    public static final Creator<SmartConfig> CREATOR = new Creator<SmartConfig>() {
        @Override
        public SmartConfig createFromParcel(Parcel in) {
            return new SmartConfig(in);
        }

        @Override
        public SmartConfig[] newArray(int size) {
            return new SmartConfig[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }
}
