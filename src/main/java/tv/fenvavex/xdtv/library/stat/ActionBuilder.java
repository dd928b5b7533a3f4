/*
 * Fluent builder for a statistics action: each setter stores a field and returns the builder so
 * calls chain, and build() flattens the fields plus the extra params into a ParamMap nested under
 * the key client_data.
 */
package tv.fenvavex.xdtv.library.stat;

import java.util.Map;

public class ActionBuilder {
    private String area;
    private String bigPosition;
    private String smallPosition;
    private Integer actionId;
    private Integer actionStatus;
    private String actionExtra;
    private Integer type;
    /**
     * Merged last by build(), so a key here such as area overrides the named field; putParams
     * calls accumulate, and a later value replaces an earlier one for the same key.
     */
    private Map<String, String> params = new android.support.v4.util.ArrayMap<String, String>();


    public static ActionBuilder create() {
        return new ActionBuilder();
    }

    public ActionBuilder setArea(String area) {
        this.area = area;
        return this;
    }


    public ActionBuilder setBigPosition(String bigPosition) {
        this.bigPosition = bigPosition;
        return this;
    }


    public ActionBuilder setSmallPosition(String smallPosition) {
        this.smallPosition = smallPosition;
        return this;
    }

    public ActionBuilder setActionId(int actionId) {
        this.actionId = actionId;
        return this;
    }

    public ActionBuilder setActionStatus(int actionStatus) {
        this.actionStatus = actionStatus;
        return this;
    }

    public ActionBuilder setActionExtra(String actionExtra) {
        this.actionExtra = actionExtra;
        return this;
    }

    public ActionBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public ActionBuilder putParams(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    /**
     * Unset fields are null, and ParamMap.put stores null as an empty string, so every standard
     * key is always present; numbers go in as Integer objects, not text. Example: only
     * setActionId(7) gives action_id 7, with area, type and the rest as empty strings.
     */
    public ParamMap build() {
        ParamMap map = new ParamMap();
        map.put("area", area);
        map.put("big_position", bigPosition);
        map.put("small_position", smallPosition);

        map.put("action_id", actionId);
        map.put("action_status", actionStatus);
        map.put("action_extra", actionExtra);

        map.put("type", type);
        map.putAll(params);

        ParamMap out = new ParamMap();
        out.put("client_data", map);
        return out;
    }
}
