/*
 * Fluent builder for a statistics event: build() writes the event id as text, the position fields
 * and any extras into a ParamMap, then wraps it under the key client_data.
 */
package tv.fenvavex.xdtv.library.stat;

import android.text.TextUtils;

import tv.fenvavex.xdtv.library.util.CollectionUtils;

public class EventBuilder {
    private int eventId;
    private String area;
    private String bigPosition;
    private String smallPosition;
    private String pageExtra;
    private ParamMap extras = new ParamMap();


    public static EventBuilder create() {
        return new EventBuilder();
    }

    public EventBuilder setEventId(int eventId) {
        this.eventId = eventId;
        return this;
    }

    public EventBuilder setPageExtra(String pageExtra) {
        this.pageExtra = pageExtra;
        return this;
    }

    public EventBuilder setExtras(ParamMap extras) {
        this.extras = extras;
        return this;
    }

    /**
     * area and page_extra are added only when non-empty, while big_position and small_position are
     * always added and become empty strings through ParamMap when unset. An eventId never set is
     * sent as "0", and extras come last, overwriting keys of the same name.
     */
    public ParamMap build() {
        ParamMap map = new ParamMap();
        map.put("event", String.valueOf(eventId));

        if (!TextUtils.isEmpty(area)) {
            map.put("area", area);
        }
        map.put("big_position", bigPosition);
        map.put("small_position", smallPosition);

        if (!TextUtils.isEmpty(pageExtra)) {
            map.put("page_extra", pageExtra);
        }

        if (!CollectionUtils.isEmpty(extras)) {
            map.putAll(extras);
        }
        ParamMap out = new ParamMap();
        out.put("client_data", map);
        return out;
    }
}
