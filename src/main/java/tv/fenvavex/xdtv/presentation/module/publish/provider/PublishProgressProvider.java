/*
 * Renders PublishProgressItem entries as rows of three texts in a multitype list. The raw-typed
 * onCreateViewHolder and onBindViewHolder forward to the typed createViewHolder and bindViewHolder
 * hooks, which subclasses can override. The holder copies head, content and desc into its text
 * views and tints all three according to the selected flag.
 */
package tv.fenvavex.xdtv.presentation.module.publish.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.publish.model.PublishProgressItem;

public class PublishProgressProvider extends ItemViewBinder {

    /**
     * Both colors are resolved once, when the class loads, rather than on each bind.
     */
    private static final int colorSelected = ResourceUtils.getColor(R.color.e2);
    private static final int colorUnselected = ResourceUtils.getColor(R.color.c2);


    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int index = getPosition(holder);
        // The casts assume this binder is registered only for PublishProgressItem; any other item
        // type throws ClassCastException here.
        bindViewHolder((ViewHolder) holder, (PublishProgressItem) item, index);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.e1, parent, false);
        return new ViewHolder(view);
    }

    protected void bindViewHolder(ViewHolder viewHolder, PublishProgressItem item, int index) {
        viewHolder.bind(item);
    }


    public static class ViewHolder extends SimpleViewHolder {

        @BindView(R.id.tm)
        TextView tvStepTitle;

        @BindView(R.id.tk)
        TextView tvStepContent;

        @BindView(R.id.tl)
        TextView tvStepDesc;


        public ViewHolder(View itemView) {
            super(itemView);
        }


        public void bind(PublishProgressItem item) {
            tvStepTitle.setText(item.head);
            tvStepContent.setText(item.content);
            tvStepDesc.setText(item.desc);

            // The color is set on every bind, not only for selected items, because a recycled
            // holder keeps the color of the item it showed before.
            int textColor = item.selected ? PublishProgressProvider.colorSelected : PublishProgressProvider.colorUnselected;

            tvStepTitle.setTextColor(textColor);
            tvStepContent.setTextColor(textColor);
            tvStepDesc.setTextColor(textColor);
        }

    }
}
