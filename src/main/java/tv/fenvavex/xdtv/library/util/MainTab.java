package tv.fenvavex.xdtv.library.util;

/**
 * State of the main screen's bottom tabs. position is the boot tab (1 Home, 2 Discover) from the
 * boot config; currentTab is the page on show. The tags name the page that a re-tap of its tab
 * refreshes; they start empty, so a re-tap before any page set one refreshes nothing.
 */
public final class MainTab {

    public enum Tab {
        HOME, DISCOVER, MESSAGE, USERPAGE
    }

    public static int position = 1;

    public static Tab currentTab = Tab.HOME;

    /** Home: the visible feed fragment. */
    public static String sourceTag = "";
    /** Discover. */
    public static String channelSourceTag = "";
    /** Message and Me. */
    public static String refTag = "";

    private MainTab() {
    }

    /** Pager index (0..3) to tab; anything else is Home. */
    public static Tab tabFromIndex(int index) {
        Tab[] tabs = Tab.values();
        return index >= 0 && index < tabs.length ? tabs[index] : Tab.HOME;
    }
}
