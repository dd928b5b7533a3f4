/*
 * Pairs a channel id with its name; RecommendToChannelPresenter turns it into result extras.
 */
package tv.fenvavex.xdtv.presentation.module.publish.event;

public class ChannelItem {
    public String cid;
    public String name;

    public ChannelItem(String cid, String name)
    {
        this.cid = cid;
        this.name = name;
    }
}
