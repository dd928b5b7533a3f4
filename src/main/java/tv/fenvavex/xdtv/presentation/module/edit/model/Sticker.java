/*
 * Describes a sticker, subtitle or interlude overlay placed by centre and width ratios, with a
 * duration, looping, text layer ids and custom text settings. An optional StickerConfig answers
 * the keyboard, secondary-style and smart-config queries, and each of those returns a negative or
 * null answer when the config is missing. The string getters turn null or empty values into "" and
 * store that back into the field. writeToParcel and the Parcel constructor use the same field
 * order.
 */
package tv.fenvavex.xdtv.presentation.module.edit.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.data.net.model.config.SmartConfig;
import tv.fenvavex.xdtv.data.net.model.config.StickerConfig;

public class Sticker implements Parcelable {

    public enum Type {
        /**
         * desc always equals the constant's own name.
         */
        sticker("sticker"), subtitle("subtitle"), interlude("interlude");

        public final String desc;

        Type(String type) {
            desc = type;
        }
    }

    /**
     * Parcelled as its ordinal, with -1 for null, so reordering the Type constants changes how
     * stored stickers are read.
     */
    public Type type;

    public String id;

    public String styleName;

    public String thumbUrl;

    public String localUrl;

    // 中心点比例
    public float centerX;

    public float centerY;

    // 宽度占屏幕的比率
    public float width;

    // 宽高比
    public float aspectRatio;

    /**
     * For transition shots this is the value Shot.getDuration returns.
     */
    public long duration;

    // 循环播放
    public boolean loop;
    // 时长可以拉伸
    public boolean lengthCanSet;

    public List<Integer> textLayerIds;

    // 文字的自定义配置参数
    public List<TextConfigCustomData> textCustomDatas;

    public StickerConfig config;

    public boolean isShowing;

    public boolean isTitleSub;

    /**
     * The normalisation writes "" back into the field, so after any call id is never null.
     */
    public String getId() {
        if (TextUtils.isEmpty(id)) {
            id = "";
        }
        return id;
    }

    public String getStyleName() {
        if (TextUtils.isEmpty(styleName)) {
            styleName = "";
        }
        return styleName;
    }

    public String getThumbUrl() {
        if (TextUtils.isEmpty(thumbUrl)) {
            thumbUrl = "";
        }
        return thumbUrl;
    }

    public String getLocalUrl() {
        if (TextUtils.isEmpty(localUrl)) {
            localUrl = "";
        }
        return localUrl;
    }

    /**
     * Height as a share of the screen, from width divided by aspect ratio: width 0.5 with ratio 2
     * gives 0.25. A ratio of zero or less falls back to width, treating the sticker as square.
     */
    public float getHeight() {
        if (aspectRatio <= 0) {
            return width;
        }
        return width / aspectRatio;
    }

    public boolean isSupportKeyboard() {
        return config != null && config.isSupportKeyboard();
    }

    public boolean canShowPreview() {
        if (config != null) {
        }
        return false;
    }

    /**
     * Needs a config that supports secondary style, a non-null secondary style, and at least one
     * of colour, font or size set on it.
     */
    public boolean isSupportSecondaryStyle() {
        return config != null && config.isSupportSecondaryStyle() && config.getSecondaryStyle() != null
                && (config.getSecondaryStyle().isSetColor() || config.getSecondaryStyle().isSetFont()
                        || config.getSecondaryStyle().isSetSize());
    }

    public List<SmartConfig> getSmartConfigs() {
        return config == null ? null : config.getSmart();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Sticker() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.id);
        dest.writeString(this.styleName);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.localUrl);
        dest.writeFloat(this.centerX);
        dest.writeFloat(this.centerY);
        dest.writeFloat(this.width);
        dest.writeFloat(this.aspectRatio);
        dest.writeLong(this.duration);
        dest.writeByte(this.loop ? (byte) 1 : (byte) 0);
        dest.writeByte(this.lengthCanSet ? (byte) 1 : (byte) 0);
        dest.writeList(this.textLayerIds);
        dest.writeList(this.textCustomDatas);
        dest.writeParcelable(this.config, flags);
        dest.writeByte(this.isShowing ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTitleSub ? (byte) 1 : (byte) 0);
    }

    /**
     * Both lists are created empty before readList fills them; the fields must be read in the
     * order writeToParcel wrote them.
     */
    protected Sticker(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.id = in.readString();
        this.styleName = in.readString();
        this.thumbUrl = in.readString();
        this.localUrl = in.readString();
        this.centerX = in.readFloat();
        this.centerY = in.readFloat();
        this.width = in.readFloat();
        this.aspectRatio = in.readFloat();
        this.duration = in.readLong();
        this.loop = in.readByte() != 0;
        this.lengthCanSet = in.readByte() != 0;
        this.textLayerIds = new ArrayList<>();
        in.readList(this.textLayerIds, Integer.class.getClassLoader());
        this.textCustomDatas = new ArrayList<>();
        in.readList(this.textCustomDatas, TextCustomData.class.getClassLoader());
        this.config = in.readParcelable(StickerConfig.class.getClassLoader());
        this.isShowing = in.readByte() != 0;
        this.isTitleSub = in.readByte() != 0;
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel source) {
            return new Sticker(source);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };
}
