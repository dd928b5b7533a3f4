/*
 * A card feed built on BaseRvFragment. After the base setup it pads the list, finds the PAG view
 * used for the heart animation and hands the recycler view to the presenter. It then registers a
 * CardItemProvider for CardItemModel that takes the presenter as its action listener and uses the
 * presenter's play controller. Public methods show share and more dialogs as child fragments, play
 * the heart animation one run at a time, and refresh the sound icon of visible card holders.
 * Visibility from setUserVisibleHint and onVisibilityChanged is forwarded to the presenter and to
 * the card provider.
 */
package tv.fenvavex.xdtv.presentation.module.card;

import android.animation.Animator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import java.util.List;

import org.libpag.PAGFile;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.data.net.model.CardItemModel;
import tv.fenvavex.xdtv.library.util.PagUtil;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.TxPAGView;
import tv.fenvavex.xdtv.presentation.module.base.view.recyclerview.BaseRvFragment;
import tv.fenvavex.xdtv.presentation.module.common.more.MoreView;
import tv.fenvavex.xdtv.presentation.module.common.share.ShareView;
import tv.fenvavex.xdtv.presentation.module.home.provider.CardItemProvider;

public abstract class CardListFragment<T extends CardListPresenter> extends BaseRvFragment<T> implements Animator.AnimatorListener {
    private static final String TAG = CardListFragment.class.getSimpleName();
    protected TxPAGView pagView;
    CardItemProvider cardProvider;
    /**
     * Blocks overlapping heart plays: it is set before the PAG file is loaded and reset only in
     * onAnimationEnd.
     */
    private boolean animating = false;
    ShareView shareView;
    MoreView moreView;

    @Override
    protected void initRecyclerView() {
        // super has already called registerProviders (empty here), so any subclass providers are
        // registered before CardItemModel.
        super.initRecyclerView();
        mRecyclerView.setPadding(0, ResourceUtils.getDimensionPixelSize(R.dimen.s_), 0, ResourceUtils.getDimensionPixelSize(R.dimen.s_));
        pagView = (TxPAGView) rootView.findViewById(R.id.c4);
        presenter.bindRecyclerView(mRecyclerView);

        // The presenter must implement CardItemProvider.ItemActionListener or this cast throws
        // ClassCastException; getCardSource and isProviderEnabled let subclasses change what the
        // provider receives.
        cardProvider = new CardItemProvider((CardItemProvider.ItemActionListener) presenter, isProviderEnabled(), presenter.getPlayController(), getCardSource(), getContext());

        adapter.register(CardItemModel.class, cardProvider);
    }

    public String getCardSource() {
        return null;
    }

    @Override
    protected void registerProviders() {

    }

    public void playHeartAnimation() {
        if (!animating && pagView != null) {
            animating = true;
            PAGFile heart = PagUtil.loadPag("heart.pag", true);
            if (heart != null) {
                PagUtil.playAnimation(pagView, heart, false, this);
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (pagView != null) {
            pagView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animating = false;
        if (pagView != null) {
            pagView.setVisibility(View.GONE);
            // Detaches this fragment after each run; playHeartAnimation passes it in again for the
            // next one.
            pagView.removeListener(this);
        }
    }

    @Override public void onAnimationCancel(Animator animation) {
    }

    @Override public void onAnimationRepeat(Animator animation) {
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public void showShareDialog(CardItemModel cardItemModel) {
        shareView = ShareView.newInstance(getActivity(), cardItemModel, getPageId());
        shareView.show(getChildFragmentManager(), shareView.getTag());
    }

    public void showMoreDialog(String vid, String thumb, int type, float ratio, List<Tag> tags, MoreView.TagsListener tagsListener) {
        moreView = MoreView.newInstance(getActivity(), vid, thumb, type, ratio, false);
        moreView.setTagsListener(tagsListener);
        moreView.setTags(tags);
        moreView.show(getChildFragmentManager(), moreView.getTag());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Together with BaseRvFragment.onResume and onPause, the presenter can receive resume and
     * pause both from the lifecycle and from this visibility hint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchUserVisible(isVisibleToUser);
    }

    public void dispatchUserVisible(boolean isVisibleToUser) {
        // The hint can arrive while presenter is still null, in which case it is dropped.
        if (presenter != null) {
            if (isVisibleToUser) {
                presenter.onResume();
            } else {
                presenter.onPause();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.gn;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public boolean isProviderEnabled(){
        return true;
    }

    /**
     * Walks every position from the first to the last visible one inclusive and skips holders that are not card
     * holders.
     */
    public void releaseVisibleHolders() {
        if (mRecyclerView != null) {
            // Relies on the LinearLayoutManager from BaseRvFragment.getLayoutManager, and another
            // manager would fail this cast; with first visible 2 and last 5 it checks positions 2,
            // 3, 4 and 5.
            LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            int start = manager.findFirstVisibleItemPosition();
            int end = manager.findLastVisibleItemPosition();
            while (start <= end) {
                if (mRecyclerView.findViewHolderForAdapterPosition(start) instanceof CardItemProvider.ViewHolder) {
                    ((CardItemProvider.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(start)).refreshSoundIcon();
                }
                start++;
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // cardProvider is assigned only in initRecyclerView, so this must not be reached before
        // it.
        cardProvider.setVideoPlaying(visible);
    }
}
