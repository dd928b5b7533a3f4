/*
 * Shows an agreement page in the inherited web view screen and reports a result to the caller. The
 * right toolbar button finishes with RESULT_FIRST_USER. The inherited back button finishes without
 * setting a result, which Android reports as RESULT_CANCELED.
 */
package tv.fenvavex.xdtv.presentation.module.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tv.fenvavex.xdtv.R;

public class AgreementActivity extends WebviewActivity {

    /**
     * Opens the agreement page for a result. bundle may carry the title and right-button text that
     * WebviewActivity reads.
     */
    public static void startAgreement(Activity activity, String url, int requestCode, Bundle bundle) {

        // The url and bundle go into the same extras that WebviewActivity reads, so page loading
        // and toolbar text come from the parent unchanged.
        Intent intent = new Intent(activity, AgreementActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_BUNDLE, bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initRightButton() {
        // super runs first so that any right-button text from the bundle is set before its color
        // and click handler are applied here.
        super.initRightButton();
        toolbar.setRightTextColor(getResources().getColor(R.color.be));
        toolbar.setRightButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_FIRST_USER);
                finish();
            }
        });
    }
}
