/*
 * Load-more footer that inflates one layout, keeps its progress bar, loading row, end text and
 * hint text, and switches among them by state code. onCreateView must run before setState or any
 * show method, because those methods use the view fields that onCreateView fills. setState uses
 * the passed view only to reach resources, so each instance drives the footer it last inflated.
 */
package tv.fenvavex.xdtv.library.view.recyclerview.loadmore;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.fenvavex.xdtv.R;

public class LoadMoreFooterView extends LoadMoreFooter {

    private TextView endTextView;
    private LinearLayout loadingView;

    private TextView hintText;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.g9, parent, false);
        progressBar = (ProgressBar) view.findViewById(R.id.ue);
        loadingView = (LinearLayout) view.findViewById(R.id.uf);
        endTextView = (TextView) view.findViewById(R.id.uc);
        hintText = (TextView) view.findViewById(R.id.ud);
        return view;
    }

    // state 1: loading view with hint, 0: end text, 4: hide everything.
    @Override
    public void setState(View rootView, int state) {

        // Any state other than 1, 0 or 4 matches no branch and leaves the footer unchanged.
        if (state == 1) {
            // State 1 shows errorText when it is set and the string resource otherwise, so an
            // empty errorText falls back to that resource.
            if (TextUtils.isEmpty(errorText)) {
                showHint(rootView.getContext().getResources().getString(R.string.jw));
            } else {
                showHint(errorText);
            }
        } else if (state == 0) {
            showEndText(endText);
        } else if (state == 4) {
            hideAll();
        }
    }

    public void showHint(CharSequence hint) {
        endTextView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        // An empty or null hint hides the hint text while the loading row stays visible.
        if (!TextUtils.isEmpty(hint)) {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(hint);
        } else {
            hintText.setVisibility(View.GONE);
        }

    }


    public void hideAll() {
        endTextView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
    }

    public void showEndText(CharSequence text) {
        endTextView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        endTextView.setText(text);
    }
}
