/*
 * Configures a CardListFragment page whose toolbar and pagView are looked up by id rather than
 * bound. The page has a left-aligned bold title and an unpadded list. setToolbarTitle is public
 * for outside callers, but it needs initRecyclerView to have assigned mToolbar first, or it hits a
 * null toolbar.
 */
package tv.fenvavex.xdtv.presentation.module.main.view;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.TxPAGView;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.card.CardListFragment;
import tv.fenvavex.xdtv.presentation.module.main.presenter.SeriDetailPresenter;

public class SeriDetailFragment extends CardListFragment<SeriDetailPresenter> {

    CustomToolbar mToolbar;

    @Override
    public String getCardSource() {
        // Fixed source label that CardListFragment receives for this page's cards.
        return "连载详情页";
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();

        mToolbar = (CustomToolbar) rootView.findViewById(R.id.wn);
        pagView = (TxPAGView) rootView.findViewById(R.id.wm);
        mToolbar.setLeftBackImage(R.drawable.pi);
        mToolbar.setLeftButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the host activity directly rather than going through
                // ActivityNavigator.
                getActivity().finish();
            }
        });
        mToolbar.setTitleTextGravity(Gravity.START);
        mToolbar.setTitleTextStyle(Typeface.BOLD);

        // Removes any padding that the base setup or the layout applied to the list.
        mRecyclerView.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void registerProviders() {
        super.registerProviders();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.c7;
    }

    @Override
    protected void initData() {
        presenter = new SeriDetailPresenter(this);
    }

    public void setToolbarTitle(String title) {
        mToolbar.setTitle(title);
    }
}
