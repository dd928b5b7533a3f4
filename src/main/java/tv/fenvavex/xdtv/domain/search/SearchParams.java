/*
 * Holds the key and page strings shared by SearchSubjects and SearchUsers.
 */
package tv.fenvavex.xdtv.domain.search;

public class SearchParams {
    public String key;
    public String page;
    
    public SearchParams(String key, String page) {
        this.key = key;
        this.page = page;
    }
}
