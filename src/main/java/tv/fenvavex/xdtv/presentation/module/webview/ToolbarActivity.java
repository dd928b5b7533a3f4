/*
 * A base activity that, after the parent's onCreate, sets up a toolbar in three subclass-supplied
 * steps: back button, then title, then right button.
 */
package tv.fenvavex.xdtv.presentation.module.webview;

import android.os.Bundle;

import tv.fenvavex.xdtv.presentation.module.base.view.PlainBaseActivity;

public abstract class ToolbarActivity extends PlainBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate so that subclasses configure the toolbar once the parent's
        // setup is done.
        initToolbar();
    }

    protected void initToolbar() {
        initToolbarBack();
        initTitle();
        initRightButton();
    }

    protected abstract void initToolbarBack();

    protected abstract void initTitle();

    protected abstract void initRightButton();
}
