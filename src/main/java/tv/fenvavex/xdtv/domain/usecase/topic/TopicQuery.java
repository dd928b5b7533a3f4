/*
 * Immutable pair of id and sort key, set once in the constructor and read through getters.
 */
package tv.fenvavex.xdtv.domain.usecase.topic;

public class TopicQuery {
  private String id;
  private String sortKey;

  public TopicQuery(String id, String sortKey) {
    this.id = id;
    this.sortKey = sortKey;
  }

  public String getId() {
    return id;
  }

  public String getSortKey() {
    return sortKey;
  }
}
