/*
 * Single-list tab page that shows the combos of one subject for the page type given in its
 * arguments. Its presenter starts the load when the view is created and hands results back through
 * addCombos. initContent registers the row binder for Combo items.
 */
package tv.fenvavex.xdtv.presentation.module.subject.combo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fenvavex.xdtv.domain.model.Combo;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseSingleRecyclerViewFragment;

public class ComboListPageFragment extends BaseSingleRecyclerViewFragment<ComboListPagePresenter> {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The load starts only after the base class has built the view, so items and adapter exist
        // when results arrive.
        presenter.loadCombos();
        return rootView;
    }

    public void addCombos(List<Combo> combos) {
        // Results are appended, so each call to loadCombos adds rows instead of replacing them;
        // notifyDataSetChanged then redraws the whole list.
        items.addAll(combos);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        // The presenter constructor reads getArguments(), so the arguments must be set before this
        // runs.
        presenter = new ComboListPagePresenter(this);
    }

    @Override
    protected void initContent() {
        adapter.register(Combo.class, new ComboListItemProvider());
    }
}
