/*
 * Groups a topic page's header, its ordered list of modules and its footer; all three are set once
 * through the constructor and exposed as public fields.
 */
package tv.fenvavex.xdtv.data.net.model;

import java.util.List;

public class TopicDetail {
    public TopicHeader header;

    public List<TopicModule> moduleList;

    public TopicFooter footer;

    public TopicDetail(TopicHeader header, List<TopicModule> moduleList, TopicFooter footer) {
        this.header = header;
        this.moduleList = moduleList;
        this.footer = footer;
    }
}
