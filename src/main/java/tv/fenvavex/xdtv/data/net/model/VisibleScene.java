/*
 * Describes one scene as two Sub objects, a start and end position, a filter string, and
 * transition, shift, resize, mirror, rotate and mute settings, and carries it across Android
 * Parcels. writeToParcel and the protected Parcel constructor use the same field order.
 * VisibleScript rebuilds lists of these through CREATOR.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import tv.fenvavex.xdtv.data.net.model.script.Sub;

public class VisibleScene implements Parcelable {

    private Sub interludeSub;

    private Sub sub;

    private long start;

    private long end;

    private String filter;

    private int transition;

    private float shift;

    private float resize;

    private int mirror;

    private int rotate;

    private boolean isMute;

    /**
     * Each Sub is read with Sub's class loader so the framework can resolve that nested
     * Parcelable; a null written by writeParcelable reads back as null. Every read here must stay
     * in step with writeToParcel.
     */
    protected VisibleScene(Parcel in) {
        interludeSub = in.readParcelable(Sub.class.getClassLoader());
        sub = in.readParcelable(Sub.class.getClassLoader());
        // start and end are stored as longs; nothing here checks that start comes before end.
        start = in.readLong();
        end = in.readLong();
        filter = in.readString();
        transition = in.readInt();
        shift = in.readFloat();
        resize = in.readFloat();
        mirror = in.readInt();
        rotate = in.readInt();
        isMute = in.readByte() != 0;
    }

    /**
     * Looked up by name by the framework; createFromParcel delegates to the protected constructor.
     */
    public static final Creator<VisibleScene> CREATOR = new Creator<VisibleScene>() {
        @Override
        public VisibleScene createFromParcel(Parcel in) {
            return new VisibleScene(in);
        }

        @Override
        public VisibleScene[] newArray(int size) {
            return new VisibleScene[size];
        }
    };

    public Sub getInterludeSub() {
        return interludeSub;
    }

    public void setInterludeSub(Sub interludeSub) {
        this.interludeSub = interludeSub;
    }

    public Sub getSub() {
        return sub;
    }

    public void setSub(Sub sub) {
        this.sub = sub;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public int getTransition() {
        return transition;
    }

    public void setTransition(int transition) {
        this.transition = transition;
    }

    public float getShift() {
        return shift;
    }

    public void setShift(float shift) {
        this.shift = shift;
    }

    public float getResize() {
        return resize;
    }

    public void setResize(float resize) {
        this.resize = resize;
    }

    public int getMirror() {
        return mirror;
    }

    public void setMirror(int mirror) {
        this.mirror = mirror;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

	public boolean isMute() {
		return isMute;
	}

	public void setMute(boolean mute) {
		isMute = mute;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // flags is passed on to the nested Sub writes. The primitives follow in constructor order,
        // and isMute goes last as a 1 or 0 byte.
        dest.writeParcelable(interludeSub, flags);
        dest.writeParcelable(sub, flags);
        dest.writeLong(start);
        dest.writeLong(end);
        dest.writeString(filter);
        dest.writeInt(transition);
        dest.writeFloat(shift);
        dest.writeFloat(resize);
        dest.writeInt(mirror);
        dest.writeInt(rotate);
        dest.writeByte((byte) (isMute ? 1 : 0));
	}
}
