/*
 * Plain data for one step row in the publish progress list, which PublishProgressProvider binds to
 * its three text views.
 */
package tv.fenvavex.xdtv.presentation.module.publish.model;

public class PublishProgressItem {
    public String head;
    public String content;
    public String desc;

    /**
     * Chooses between the selected and unselected text color for all three texts of the row.
     */
    public boolean selected;

    public PublishProgressItem(String head, String content, String desc, boolean selected) {
        this.head = head;
        this.content = content;
        this.desc = desc;
        this.selected = selected;
    }
}
