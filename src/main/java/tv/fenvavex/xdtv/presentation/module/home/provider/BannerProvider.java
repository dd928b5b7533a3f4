/*
 * List-row binder for banner items: it inflates the banner row layout and, on each bind, hands the
 * model's banner list to the row's auto-scroll view. Creation goes through inflateViewHolder and
 * binding through bindBanner, so subclasses can override either step.
 */
package tv.fenvavex.xdtv.presentation.module.home.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.view.AutoScrollView.AutoScrollView;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.home.model.HomeBannerModel;

public class BannerProvider extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The position is looked up from the holder at bind time and passed on alongside the cast
        // model.
        int position = getPosition(holder);
        bindBanner((ViewHolder) holder, (HomeBannerModel) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup root) {
        return inflateViewHolder(inflater, root);
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup root) {
        // attachToRoot is false because the RecyclerView adds the returned item view itself;
        // passing true would attach it twice and return the parent instead of the row.
        View view = inflater.inflate(R.layout.dk, root, false);
        return new ViewHolder(view);
    }

    protected void bindBanner(final ViewHolder holder, HomeBannerModel model, int position) {
        // The whole list is replaced on every bind, so a recycled holder never shows the banners
        // of a previous model.
        holder.autoScrollView.setData(model.getHomeBannerList());
    }

    static class ViewHolder extends SimpleViewHolder {
        @BindView(R.id.ha)
        AutoScrollView autoScrollView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
