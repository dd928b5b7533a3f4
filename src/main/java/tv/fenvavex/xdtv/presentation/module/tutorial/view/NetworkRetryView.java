/*
 * Shows a network-failure prompt with a retry count in an activity. The constructors inflate its
 * layout into a vertical, horizontally centred column. show attaches the view to a container or
 * the activity's content view and updates the text, and hide detaches it again. Attaching only
 * happens when the view's own Context is an Activity.
 */
package tv.fenvavex.xdtv.presentation.module.tutorial.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import tv.fenvavex.xdtv.R;

/**
 *
 * 网络连接失败重试
 */

public class NetworkRetryView extends LinearLayout{
    private TextView retryText;

    public NetworkRetryView(Context context) {
        this(context, null);
    }

    public NetworkRetryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.fo, this, true);

        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);

        retryText = (TextView) findViewById(R.id.ok);
    }

    /**
     * Looks up containerId in the activity. If the context is not an Activity, or the id does not
     * resolve to a ViewGroup, nothing happens.
     */
    public void showInActivity(int retryCount, int containerId, ViewGroup.LayoutParams params) {
        Context context = getContext();
        if (context instanceof Activity) {
            View view = ((Activity) context).findViewById(containerId);
            if (view instanceof ViewGroup)
                show(retryCount, (ViewGroup) view, params);
        }
    }

    public void show(int retryCount, ViewGroup container, ViewGroup.LayoutParams params) {
        // Attaches only while unattached, so repeated calls just refresh the count. A null
        // container falls back to the activity's content view.
        if (getParent() == null) {
            Context context = getContext();
            if (context instanceof Activity) {
                ViewGroup parent = container;
                if (container == null)
                    parent = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);

                if (parent != null) {
                    if (params != null) {
                        parent.addView(this, params);
                    } else {
                        parent.addView(this);
                    }
                }
            }
        }

        setVisibility(VISIBLE);

        // Locale.ENGLISH keeps the formatted count in ASCII digits whatever the device locale is.
        retryText.setText(String.format(Locale.ENGLISH, "网络连接失败，点击重试(%d)", retryCount));
    }

    public void hide() {
        // Removing the view as well as hiding it lets the next show attach it afresh, possibly to
        // another container.
        setVisibility(GONE);
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
    }
}
