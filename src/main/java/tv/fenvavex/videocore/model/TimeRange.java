/*
 * Stores a time span as a start and a duration, with the end derived as their sum; units are
 * whatever the caller uses. sameAs compares both fields, and copyRange or clone return an
 * independent copy.
 */
package tv.fenvavex.videocore.model;

/**
 * 时间范围: 起点和时长
 */
public class TimeRange {
    private long start;
    private long _duration;

    public Object clone() throws CloneNotSupportedException {
        return this.copyRange();
    }

    public TimeRange() {

    }

    public TimeRange(long start, long duration) {
        this.start = start;
        _duration = duration;
    }

    public long getStart() {
        return this.start;
    }

    public long duration() {
        return this._duration;
    }

    /**
     * Derived, not stored: start 1000 with duration 500 ends at 1500, and a sum past
     * Long.MAX_VALUE wraps negative.
     */
    public long getEnd() {
        return this.start + this._duration;
    }

    public void setRange(long start, long duration) {
        this.start = start;
        _duration = duration;
    }

    /**
     * Null is never the same; equals and hashCode are not overridden, so collections compare by
     * identity, not by this check.
     */
    public boolean sameAs(TimeRange range) {
        boolean result = true;
        if(range != this) {
            if(range == null) {
                result = false;
            } else if(this.start != range.start) {
                result = false;
            } else if(this._duration != range._duration) {
                result = false;
            }
        }

        return result;
    }

    public TimeRange copyRange() {
        return new TimeRange(this.start, this._duration);
    }
}
