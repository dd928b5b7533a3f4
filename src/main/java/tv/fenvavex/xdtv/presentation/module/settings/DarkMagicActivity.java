/*
 * Shows a hidden settings list of two rows titled from string resources and handled by
 * DarkMagicPresenter. Rows are added after the base recycler setup, and initContent registers
 * SettingsProvider for SettingsModel items so that a tap on a row reaches the presenter.
 */
package tv.fenvavex.xdtv.presentation.module.settings;

import android.app.Activity;
import android.content.Intent;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseRecyclerViewWithToolbarActivity;
import tv.fenvavex.xdtv.presentation.module.settings.more.SettingsProvider;
import tv.fenvavex.xdtv.presentation.module.settings.more.model.SettingsModel;

public class DarkMagicActivity extends BaseRecyclerViewWithToolbarActivity<DarkMagicPresenter> {
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, DarkMagicActivity.class));
    }

    @Override
    public void setupRecyclerView() {
        super.setupRecyclerView();
        // Only the row titled R.string.dv has an action in the presenter; the second row does
        // nothing when tapped.
        items.add(new SettingsModel(ResourceUtils.getString(R.string.dv)));
        items.add(new SettingsModel(ResourceUtils.getString(R.string.dw)));
    }

    @Override
    protected void initContent() {
        // The presenter is passed as the ItemBinder, so row clicks reach its bind.
        adapter.register(SettingsModel.class, new SettingsProvider(presenter));
    }

    @Override
    protected void initPresenter() {
        presenter = new DarkMagicPresenter(this);
    }
}
