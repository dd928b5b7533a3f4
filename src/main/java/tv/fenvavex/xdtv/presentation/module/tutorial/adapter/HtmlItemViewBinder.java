/*
 * Binds rich-text tutorial rows to an HtmlTextView. Holders are created through inflateViewHolder.
 * Binding casts the holder back and calls bind with the adapter position. bind either renders the
 * item's content as HTML or hides the view when there is none.
 */
package tv.fenvavex.xdtv.presentation.module.tutorial.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.tutorial.model.TutorialDetailInfo;
import tv.fenvavex.xdtv.presentation.module.tutorial.view.HtmlTextView;

public class HtmlItemViewBinder extends ItemViewBinder<TutorialDetailInfo.TutorialItem,RecyclerView.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull TutorialDetailInfo.TutorialItem item) {
        int position = getPosition(holder);
        bind((HtmlViewHolder) holder, item, position);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    protected HtmlViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ew, parent, false);
        return new HtmlViewHolder(view);
    }

    /**
     * Visibility is set on every bind because holders are recycled. A row reused from a non-empty
     * item must be hidden again when this item's content is null or empty. When the content is
     * empty, setHtml is skipped, so the hidden view still carries the previous item's markup while
     * it is gone.
     */
    protected void bind(HtmlViewHolder holder, TutorialDetailInfo.TutorialItem item, int position) {
        boolean isEmpty = TextUtils.isEmpty(item.content);
        if (!isEmpty) {
            holder.htmlView.setHtml(item.content);
        }
        holder.htmlView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    static class HtmlViewHolder extends SimpleViewHolder {
        private HtmlTextView htmlView;

        public HtmlViewHolder(View itemView) {
            super(itemView);
            htmlView = (HtmlTextView) itemView.findViewById(R.id.tw);
        }
    }
}
