/*
 * Holds one chosen time range as mutable data: start, duration, maxDuration, the fixed and
 * showTime flags and an opaque tag. clone delegates to copyData, which builds a new instance field
 * by field, so the tag is shared by reference between copies.
 */
package tv.fenvavex.xdtv.library.view.timepicker;

public class TimeRangeData {
    /** 选择区域起始时间 **/
    public long start;
    /** 选择区域时长 **/
    public long duration;
    /** 边界限制 **/
    public long maxDuration = Long.MAX_VALUE;
    /**
     * 作为不可改变的固定时间，在拖动的时候，只改变位置不会改变长度
     **/
    public boolean fixed;
    public boolean showTime = false;

    public Object tag;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copyData();
    }

    protected TimeRangeData copyData() throws CloneNotSupportedException {
        TimeRangeData d = new TimeRangeData();
        d.start = start;
        d.duration = duration;
        d.maxDuration = maxDuration;
        d.fixed = fixed;
        d.showTime = showTime;
        d.tag = tag;
        return d;
    }
}
