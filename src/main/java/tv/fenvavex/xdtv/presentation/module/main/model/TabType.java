/*
 * Maps each bottom tab to a view id and back. The constructor stores the id, getTabType scans the
 * constants for a matching id, and getPosition gives a tab's index in declaration order.
 */
package tv.fenvavex.xdtv.presentation.module.main.model;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.CollectionUtils;

/**
 * 每个tab的父视图id
 */
public enum TabType {

    Home(R.id.n9),
    Channel(R.id.n7),
    Message(R.id.na),
    UserPage(R.id.ne);

    private int mChildId;

    TabType(int id) {
        mChildId = id;
    }

    public int getViewId() {
        return mChildId;
    }

    /**
     * Scans the four constants in order and returns the first one whose id equals viewId.
     */
    public static TabType getTabType(int viewId) {
        TabType[] values = TabType.values();
        for (int i = 0; i < values.length; i++) {
            final TabType tabType = values[i];
            if (tabType.getViewId() == viewId) {
                return tabType;
            }
        }
        // Any unknown id falls back to Home instead of returning null.
        return TabType.Home;
    }

    /**
     * The index follows declaration order; for example, Message gives 2.
     */
    public static int getPosition(TabType tabType) {
        return CollectionUtils.asList(TabType.values()).indexOf(tabType);
    }
}
