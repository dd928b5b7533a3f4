/*
 * Renders artist rows in a multitype list. The provider inflates the row layout and builds a
 * ViewHolder that shares the provider's ItemBinder callback. On each bind it hands the ArtistModel
 * to the holder, which colours and fills both labels from the model's check flag, artist name and
 * number.
 */
package tv.fenvavex.xdtv.presentation.module.preview.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseViewHolder;
import tv.fenvavex.xdtv.presentation.module.preview.model.ArtistModel;

public class ArtistProvider extends ItemViewBinder {
    public static class ViewHolder extends BaseViewHolder {
        @BindView(R.id.ik)
        TextView tvName;

        @BindView(R.id.kl)
        TextView tvCount;

        ArtistModel model;

        /**
         * Returns the model from the most recent bind, so it is null until bind has run once.
         */
        @Override
        protected Object getItem() {
            return getModel();
        }

        public ViewHolder(View itemView, ItemBinder binder) {
            super(itemView, binder);
        }

        protected ArtistModel getModel() {
            return model;
        }

        /**
         * Both label colours are set on every call, so a recycled holder never keeps the colours
         * of the row it showed before.
         */
        public void bind(ArtistModel model) {
            this.model = model;
            if(model.check){
                tvName.setTextColor(ResourceUtils.getColor(R.color.ap));
                tvCount.setTextColor(ResourceUtils.getColor(R.color.ap));
            }else{
                tvName.setTextColor(ResourceUtils.getColor(R.color.e2));
                tvCount.setTextColor(ResourceUtils.getColor(R.color.c2));
            }
            tvName.setText(model.artist);
            // The count label is the number, one space, then the string resource; for example,
            // number 12 gives "12 " followed by that text.
            tvCount.setText(model.number+" "+ResourceUtils.getString(R.string.h2));
        }
    }

    private ItemBinder<ArtistModel> callback;

    public ArtistProvider(ItemBinder<ArtistModel> binder) {
        this.callback = binder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // getPosition reads the holder's adapter position at the moment of binding.
        int position = getPosition(holder);
        bindArtist((ViewHolder) holder, (ArtistModel) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createArtistHolder(inflater, parent);
    }



    protected ViewHolder createArtistHolder(LayoutInflater inflater, ViewGroup parent){
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself, while the
        // parent still supplies layout params.
        View itemview = inflater.inflate(R.layout.cq, parent, false);
        return new ViewHolder(itemview, callback);
    }

    protected void bindArtist(ViewHolder holder, ArtistModel item, int position){
        holder.bind(item);
    }

}
