/*
 * Describes a channel and decides whether the current user may post a video to it.
 * checkPostPermission first asks canPost whether the device's local hour falls inside
 * postTimeLimit. It then compares the channel's gender with the UserSession user's gender. On the
 * first check that fails it shows a toast and returns false. The fields also cross process
 * boundaries as a Parcel, with the constructor reading them in writeToParcel's order.
 */
package tv.fenvavex.xdtv.data.net.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.UserSession;

public class Channel implements Parcelable, Serializable {

    private String cid;
    private String title;
    private String banner;
    private String desc;
    // 性别，0全部
    private int gender;
    // 发布的时间限制
    private String postTimeLimit;
    private int status;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPostTimeLimit() {
        return postTimeLimit;
    }

    public void setPostTimeLimit(String postTimeLimit) {
        this.postTimeLimit = postTimeLimit;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cid);
        dest.writeString(this.title);
        dest.writeString(this.banner);
        dest.writeString(this.desc);
        dest.writeInt(this.gender);
        dest.writeString(this.postTimeLimit);
        dest.writeInt(this.status);
    }

    public Channel() {
    }

    protected Channel(Parcel in) {
        this.cid = in.readString();
        this.title = in.readString();
        this.banner = in.readString();
        this.desc = in.readString();
        this.gender = in.readInt();
        this.postTimeLimit = in.readString();
        this.status = in.readInt();
    }

    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        public Channel createFromParcel(Parcel source) {
            return new Channel(source);
        }

        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };

    /**
     * 检测用户是否有发视频权限
     */
    public boolean checkPostPermission() {
        if (!canPost()) {
            // The message is filled with the window in the form that postTimeLimitString gives,
            // for example "9-18".
            ToastUtils.showText(StringUtils.format(ResourceUtils.getString(R.string.ej), postTimeLimitString()));
            return false;
        }
        // A channel gender of 0 accepts every user; any other value must equal the logged-in
        // user's gender exactly.
        if (gender == 0 || UserSession.getUser().getGender() == gender) {
            return true;
        }
        ToastUtils.show(R.string.ei);
        return false;
    }

    /**
     * Turns the stored "begin,end" pair into display form, so "9,18" becomes "9-18"; a null limit
     * gives an empty string.
     */
    public String postTimeLimitString() {
        return postTimeLimit != null ? postTimeLimit.replace(",", "-") : "";
    }

    /**
     * Returns true unless a well-formed "begin,end" hour window excludes the current hour; a
     * missing or malformed limit allows posting.
     */
    public boolean canPost() {
        if (!TextUtils.isEmpty(postTimeLimit)) {
            String[] times = postTimeLimit.split(",");
            // split drops trailing empty strings, so "9," yields one element and ",18" has an
            // empty first element. Both skip the check and allow posting, as does a value with
            // three parts.
            if (times.length == 2 && !TextUtils.isEmpty(times[0]) && !TextUtils.isEmpty(times[1])) {
                try {
                    int beginTime = Integer.parseInt(times[0]);
                    int endTime = Integer.parseInt(times[1]);

                    Calendar calendar = GregorianCalendar.getInstance();
                    calendar.setTime(new Date());
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);

                    // Equal bounds, such as "8,8", are treated as no restriction.
                    if (beginTime == endTime) {
                        return true;
                    }

                    // Plain window with begin inclusive and end exclusive: with "9,18", hours 9
                    // and 17 pass and hour 18 fails.
                    if (beginTime < endTime) {
                        return hour >= beginTime && hour < endTime;
                    }
                    // Window across midnight, where only hours in [end, begin) are blocked: with
                    // "22,6", hours 23 and 3 pass and hour 10 fails.
                    if (beginTime > endTime) {
                        return !(hour < beginTime && hour >= endTime);
                    }
                } catch (Exception e) {
                    // A non-numeric bound such as "9am" makes parseInt throw, and posting is then
                    // allowed.
                    return true;
                }
                return true;
            }
        }
        return true;
    }
}
