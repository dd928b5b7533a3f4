/*
 * Renders the transition actions offered in the preview. The provider inflates each row and makes
 * a ViewHolder that shares its ItemBinder. bind shows the action's icon and name, using the
 * selected icon and highlight colour when the PreviewTransAction is selected and the normal ones
 * otherwise.
 */
package tv.fenvavex.xdtv.presentation.module.preview.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseViewHolder;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewTransAction;

public class PreviewTransActionProvider extends ItemViewBinder {
    /**
     * Declared inner rather than static, so a holder can only be built from a provider instance,
     * as createTransActionHolder does.
     */
    class ViewHolder extends BaseViewHolder {
        @BindView(R.id.k4)
        ImageView ivIcon;

        @BindView(R.id.k5)
        TextView tvName;

        private PreviewTransAction action;

        @Override
        protected Object getItem() {
            return getAction();
        }

        public ViewHolder(View itemView, ItemBinder<PreviewTransAction> binder) {
            super(itemView, binder);
        }

        protected PreviewTransAction getAction() {
            return action;
        }

        /**
         * Icon and text colour both follow isSelected and are reset on every bind, so a recycled
         * row that changes selection shows the state of its new item.
         */
        public void bind(PreviewTransAction transAction){
            action = transAction;

            ivIcon.setImageResource(transAction.isSelected()?transAction.action.getSelectedRes():transAction.action.getNormalRes());
            tvName.setText(transAction.action.getNameRes());
            tvName.setTextColor(transAction.isSelected()? ResourceUtils.getColor(R.color.ap):ResourceUtils.getColor(R.color.e2));
        }
    }

    private ItemBinder<PreviewTransAction> callback;

    public PreviewTransActionProvider(ItemBinder<PreviewTransAction> binder) {
        this.callback = binder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // position is the holder's adapter position, passed on to bindAction with the item.
        int position = getPosition(holder);
        bindAction((ViewHolder) holder, (PreviewTransAction) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createTransActionHolder(inflater, parent);
    }



    protected ViewHolder createTransActionHolder(LayoutInflater inflater, ViewGroup parent){
        // The row is inflated against the parent without being attached, and the RecyclerView adds
        // it later.
        View itemview = inflater.inflate(R.layout.dy, parent, false);
        return new ViewHolder(itemview, callback);
    }

    protected void bindAction(ViewHolder holder, PreviewTransAction item, int position){
        holder.bind(item);
    }
}
