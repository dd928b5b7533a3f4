/*
 * Keeps a static registry of tab views keyed by tag and changes how they look on request. register
 * gives each tab other than TAB_MESSAGE extra padding, a PointDrawable background and its tag,
 * while TAB_MESSAGE is stored without decoration. setSelected shows or hides the point on a
 * decorated tab's background, and setBadgeCount writes a count into the TAB_MESSAGE view, which it
 * treats as a TextView. The map is static and shared by all callers until destroy empties it.
 */
package tv.fenvavex.xdtv.presentation.module.main;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ViewUtils;
import tv.fenvavex.xdtv.library.view.drawables.PointDrawable;

/**
 * 管理Tab装饰视图
 */

public class TabIndicators {
    public static boolean enabled = false;

    private static Map<String, View> views = new HashMap<>();

    /**
     * Read once when the class loads and added on all four sides of each decorated tab.
     */
    private static final int tabPadding = ResourceUtils.getDimensionPixelSize(R.dimen.cp);

    /**
     * A null root is ignored. Registering a tag again replaces the stored view, and decorating the
     * same view twice adds the padding twice.
     */
    public static void register(String tabTag, View root) {
        if (root == null) return;

        // 消息Tab不加装饰，只登记
        if ("TAB_MESSAGE".equals(tabTag)) {
            views.put(tabTag, root);
        } else {
            decorate(root, tabTag);
            views.put(tabTag, root);
        }
    }

    private static void decorate(View root, String tabTag) {
        if (root == null) return;
        root.setPadding(root.getPaddingLeft() + tabPadding,
                root.getPaddingTop() + tabPadding,
                root.getPaddingRight() + tabPadding,
                root.getPaddingBottom() + tabPadding);

        root.setBackground(new PointDrawable());
        root.setTag(tabTag);
    }

    /**
     * Only decorated tabs respond. The message tab, unknown tags and views without a
     * PointDrawable background are ignored.
     */
    public static void setSelected(String tabId, boolean selection) {
        if (tabId == null || tabId == "TAB_MESSAGE") return;

        View tabItemView = views.get(tabId);
        if (tabItemView == null) return;

        Drawable bg = tabItemView.getBackground();

        if (bg == null || !(bg instanceof PointDrawable)) return;

        PointDrawable tabBackground = (PointDrawable) bg;
        tabBackground.setPointVisible(selection);

        bg.invalidateSelf();
    }

    public static void setBadgeCount(String tabId, int badgeCount) {
        // Only the TAB_MESSAGE entry takes a badge, and its registered view must be a TextView or
        // the cast throws ClassCastException.
        if (tabId == null || !"TAB_MESSAGE".equals(tabId)) return;

        TextView countText = (TextView) views.get(tabId);

        // A count of zero hides the badge.
        if (badgeCount == 0 || countText == null) {
            ViewUtils.setVisibility(countText, false);
            return;
        }

        ViewUtils.setVisibility(countText, true);
        // Counts below 100 show as digits, so 42 shows "42", while 100 or more shows "99+".
        if (badgeCount < 100) {
            countText.setText(badgeCount + "");
        } else {
            countText.setText("99+");
        }
    }

    public static void destroy() {
        views.clear();
    }

}
