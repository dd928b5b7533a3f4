/*
 * Bottom-anchored DialogFragment base that turns subclass hooks into window setup over three
 * lifecycle steps. onCreate applies a no-title style with the subclass style resource.
 * onCreateView configures the dialog, inflates the subclass layout and passes it to
 * onContentViewCreated. onStart then writes dim, size and gravity into the window attributes. The
 * overridable getters default to full width, content height, bottom gravity, 0.2 dim and cancel on
 * outside touch.
 */
package tv.fenvavex.xdtv.library.view.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, getStyleResId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // requestFeature only takes effect before content is set, and the returned view is
        // attached after this method, so the call has to come first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(isCancelOnTouchOutside());

        if (isLayoutNoLimits()) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }

        View view = inflater.inflate(getLayoutResId(), container, false);
        onContentViewCreated(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // These attributes are written after super.onStart, when the dialog window is already
        // shown, so they replace the values the style gave it.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = getDimAmount();
        params.width = getWidth();
        params.height = getHeight();
        params.gravity = getGravity();
        window.setAttributes(params);
    }


    public abstract int getLayoutResId();

    public abstract int getStyleResId();

    public abstract boolean isLayoutNoLimits();

    public abstract void onContentViewCreated(View view);


    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public boolean isCancelOnTouchOutside() {
        return true;
    }

    public float getDimAmount() {
        return 0.2f;
    }

    public int getGravity() {
        return Gravity.BOTTOM;
    }


    public void showIn(FragmentManager fm) {
        // Every instance is shown under this same fragment tag.
        show(fm, "BaseDialog");
    }
}
