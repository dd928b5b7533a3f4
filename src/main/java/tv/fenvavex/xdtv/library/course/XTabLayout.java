package tv.fenvavex.xdtv.library.course;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The design TabLayout whose tabs also hand out the view that shows them and its title text.
 */
public class XTabLayout extends TabLayout {

    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Tab newTab() {
        return (Tab) super.newTab();
    }

    @Override
    public Tab getTabAt(int index) {
        return (Tab) super.getTabAt(index);
    }

    @Override
    protected TabLayout.Tab createTabFromPool() {
        // Every tab of this layout is an XTabLayout.Tab, so the listeners below get that type.
        return new Tab();
    }

    @Override
    protected boolean releaseFromTabPool(TabLayout.Tab tab) {
        // The design pool is shared with plain TabLayouts, so these tabs never go back to it.
        return false;
    }

    public interface OnTabSelectedListener extends BaseOnTabSelectedListener<Tab> {
    }

    public static class Tab extends TabLayout.Tab {

        /** The view in the tab strip that shows this tab, or null before the tab is added. */
        public View getTabView() {
            if (parent == null || parent.getChildCount() == 0) {
                return null;
            }
            ViewGroup strip = (ViewGroup) parent.getChildAt(0);
            int position = getPosition();
            return position >= 0 && position < strip.getChildCount() ? strip.getChildAt(position) : null;
        }

        /** The title's TextView inside the tab view. */
        public TextView getTextView() {
            View tabView = getTabView();
            if (tabView instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) tabView;
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (group.getChildAt(i) instanceof TextView) {
                        return (TextView) group.getChildAt(i);
                    }
                }
            }
            return null;
        }
    }
}
