/*
 * Renders plain location strings as list rows. onCreateViewHolder and onBindViewHolder delegate to
 * the protected hooks inflateViewHolder and bindItem, so a subclass can change the layout or the
 * binding by overriding those. It inflates the same row layout as the header provider but shows
 * the string unformatted. Each holder receives the provider's ItemBinder and reports its string
 * through getItem.
 */
package tv.fenvavex.xdtv.presentation.module.edit.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseViewHolder;

public class SelectLocProvider extends ItemViewBinder<String, SelectLocProvider.ViewHolder>{

    private ItemBinder listener;

    public SelectLocProvider(ItemBinder listener) {
        this.listener = listener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, String model) {
        int position = getPosition(holder);
        bindItem(holder, model, position);
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Passing the parent with attachToRoot false gives the row layout params from the parent
        // without adding it; the RecyclerView attaches it later.
        return new ViewHolder(inflater.inflate(R.layout.e6, parent, false), this.listener);
    }

    protected void bindItem(ViewHolder holder, String location, int position) {
        holder.setContent(location);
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

        public void setContent(String content) {
            this.content = content;
            mTvContent.setText(content);
        }

        protected String getContent() {
            return content;
        }
    }
}
