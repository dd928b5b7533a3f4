/*
 * Shows a URL from its launching intent in an in-app WebView under a custom toolbar. Static
 * helpers build the intent, putting the url under EXTRA_URL and, optionally, a bundle under
 * EXTRA_BUNDLE that holds a toolbar title and right-button text. onCreate first runs the inherited
 * toolbar setup, then installs the web clients and loads the url. A bundle title, when present,
 * wins over the page's own title; without one, the page title fills the toolbar as it arrives.
 */
package tv.fenvavex.xdtv.presentation.module.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;

public class WebviewActivity extends ToolbarActivity {

    /**
     * Keys for the launching intent. EXTRA_TITLE and EXTRA_RIGHT_TEXT are read from the nested
     * EXTRA_BUNDLE bundle, not from the intent itself.
     */
    public static final String EXTRA_URL = "url";

    public static final String EXTRA_BUNDLE = "bundle";

    public static final String EXTRA_TITLE = "title";

    public static final String EXTRA_RIGHT_TEXT = "right_text";

    @BindView(R.id.a5f) WebView webView;

    @BindView(R.id.a0y) CustomToolbar toolbar;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as an application
     * context, start this screen.
     */
    public static void startNewTask(Context context, Intent i) {
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public static void startForResultNewTask(Activity activity, Intent i, int requestCode) {
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(i, requestCode);
    }

    public static void startUrl(Context context, String url) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        startNewTask(context, intent);
    }

    /**
     * Only the new-task branch adds FLAG_ACTIVITY_NEW_TASK, so the other branch suits callers
     * whose context is an activity.
     */
    public static void startUrlMaybeNewTask(Context context, String url, boolean isNewTask) {

    	if(isNewTask) {

    		Intent intent = new Intent(context, WebviewActivity.class);
    		intent.putExtra(EXTRA_URL, url);
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		startNewTask(context, intent);
		} else {
			Intent intent = new Intent(context, WebviewActivity.class);
			intent.putExtra(EXTRA_URL, url);
			context.startActivity(intent);
		}
	}

    @Override
    protected int getLayoutId() {
        return R.layout.b3;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // super.onCreate runs ToolbarActivity's initToolbar, so the title and buttons are set
        // before the web clients below are installed.
        super.onCreate(savedInstanceState);
        setupWebView();
        // A missing extras bundle or url leaves the web view blank rather than failing.
        String url = getIntent().getExtras() != null ? getIntent().getExtras().getString(EXTRA_URL) : null;

        if (url != null)
            webView.loadUrl(url);
    }

    @Override
    protected void initToolbarBack() {

        // Each toolbar step does nothing when the toolbar field is null.
        if (toolbar != null) {
            toolbar.setLeftBackImage(R.drawable.pi);
            toolbar.setLeftButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void initTitle() {

        // Example: a bundle with title "Terms" shows "Terms" here, and onReceivedTitle below then
        // leaves it alone.
        if (getBundleTitle() != null && toolbar != null) {
            toolbar.setTitle(getBundleTitle());
        }
    }

    @Override
    protected void initRightButton() {
        if (getBundleRightText() != null && toolbar != null) {
            toolbar.setRightText(getBundleRightText());
        }
    }

    private void setupWebView() {

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {

                super.onReceivedTitle(view, title);

                // Without a bundle title, the toolbar follows each page title as it arrives,
                // including after in-page navigation.
                if (getBundleTitle() == null && toolbar != null)
                    toolbar.setTitle(title);
            }
        });
    }

    /**
     * Null when the intent carries no EXTRA_BUNDLE or when that bundle has no title.
     */
    private String getBundleTitle() {
        return  getIntent().getBundleExtra(EXTRA_BUNDLE) == null ? null :getIntent().getBundleExtra(EXTRA_BUNDLE).getString(EXTRA_TITLE);
    }

    private String getBundleRightText() {
        return  getIntent().getBundleExtra(EXTRA_BUNDLE) == null ? null :getIntent().getBundleExtra(EXTRA_BUNDLE).getString(EXTRA_RIGHT_TEXT);

    }

}
