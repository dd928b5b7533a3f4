/*
 * Renders a location-selection header row. The adapter hands each SelectLocHeader to
 * onBindViewHolder, which goes through bindItem to the holder's setContent, where the content
 * string is placed into a shared format pattern before display. The provider's only job besides
 * that is passing its ItemBinder into each holder it creates. The holder keeps the raw content, so
 * getItem returns the model's string rather than the formatted text.
 */
package tv.fenvavex.xdtv.presentation.module.edit.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseViewHolder;
import tv.fenvavex.xdtv.presentation.module.edit.model.SelectLocHeader;

public class SelectLocHeaderProvider extends ItemViewBinder<SelectLocHeader, SelectLocHeaderProvider.ViewHolder>{

    /**
     * Read once when the class loads, so resources must be reachable by then, and every header
     * shares the same pattern.
     */
    private final static String headerFormat = ResourceUtils.getString(R.string.lz);
    private ItemBinder listener;

    public SelectLocHeaderProvider(ItemBinder listener) {
        this.listener = listener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, SelectLocHeader model) {
        // The position is looked up and passed on, but this bindItem reads only the model.
        int position = getPosition(holder);
        bindItem(holder, model, position);
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.e6, parent, false), this.listener);
    }

    protected void bindItem(ViewHolder holder, SelectLocHeader location, int position) {
        holder.setContent(location.content);
    }

    static class ViewHolder extends BaseViewHolder {

        @BindView(R.id.ka)
        TextView mTvContent;

        private String content;

        public ViewHolder(View itemView, ItemBinder listener) {
            super(itemView, listener);
        }

        @Override
        protected Object getItem() {
            return getContent();
        }

        /**
         * Stores the unformatted value before formatting, so getItem reports the model's content
         * rather than the displayed string.
         */
        public void setContent(String content) {
            this.content = content;
            mTvContent.setText(StringUtils.format(headerFormat, content));
        }

        protected String getContent() {
            return content;
        }
    }
}
