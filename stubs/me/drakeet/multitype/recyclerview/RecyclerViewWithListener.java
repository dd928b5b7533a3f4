// Stand-in for MultiType's RecyclerViewWithListener (no served release has it); the app uses it as a plain
// RecyclerView.
package me.drakeet.multitype.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RecyclerViewWithListener extends RecyclerView {

    public RecyclerViewWithListener(Context context) {
        super(context);
    }

    public RecyclerViewWithListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewWithListener(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
