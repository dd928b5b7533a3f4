/*
 * Handles taps on the hidden settings rows: bind casts the item to SettingsModel and
 * handleItemClick compares its title with the R.string.dv text. A match resets the guide
 * preferences and shows a toast, while other titles are ignored. loadData is empty, so a refresh
 * through RefreshPresenter loads nothing.
 */
package tv.fenvavex.xdtv.presentation.module.settings;

import android.text.TextUtils;
import android.view.View;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ToastUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.presenter.RefreshPresenter;
import tv.fenvavex.xdtv.presentation.module.guide.GuidePrefs;
import tv.fenvavex.xdtv.presentation.module.settings.more.model.SettingsModel;

public class DarkMagicPresenter extends RefreshPresenter<DarkMagicActivity> implements ItemBinder {
    public DarkMagicPresenter(DarkMagicActivity darkMagicActivity) {
        super(darkMagicActivity);
    }

    @Override
    public void loadData() {

    }

    public void handleItemClick(View view, int position, SettingsModel item) {
        // Matching is by displayed text, so any row carrying the same title triggers the reset.
        if (TextUtils.equals(item.getTitle(), ResourceUtils.getString(R.string.dv))) {
            GuidePrefs.reset();
            ToastUtils.showText("You got it!");
        }
    }

    @Override
    public void bind(View view, int position, Object item) {
        // An item that is not a SettingsModel fails here with a ClassCastException.
        handleItemClick(view, position, (SettingsModel) item);
    }
}
