package tv.fenvavex.xdtv.presentation.module.main.model;

import java.util.List;

import tv.fenvavex.xdtv.data.model.Tag;

/**
 * The row of top tags at the head of a list.
 */
public class TopTagModel {
    private List<Tag> topTags;

    public TopTagModel(List<Tag> topTags) {
        this.topTags = topTags;
    }

    public List<Tag> getTopTags() {
        return topTags;
    }
}
