/*
 * Renders the SubjectFooter marker as a footer row inflated from R.layout.du. The footer carries
 * no data, so binding only attaches the click listener given to the constructor.
 */
package tv.fenvavex.xdtv.presentation.module.channel.pagelist.subjects;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

public class SubjectFooterProvider extends ItemViewBinder {
    /**
     * May be null; setOnClickListener(null) then leaves the footer row with no click handler.
     */
    private View.OnClickListener onClickListener;

    public SubjectFooterProvider(View.OnClickListener l) {
        this.onClickListener = l;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    protected FooterViewHolder inflateViewHolder(
            @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.du, parent, false);
        return new FooterViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, @NonNull Object data) {
        int position = getPosition(vh);
        // The SubjectFooter cast only checks the item's type, since the marker has no fields to
        // read.
        bindViewHolder((FooterViewHolder) vh, (SubjectFooter) data, position);
    }

    protected void bindViewHolder(
            @NonNull FooterViewHolder vh, @NonNull SubjectFooter entity, int position) {
        // Set on every bind rather than when the holder is created, so a recycled footer holder
        // always carries this provider's listener.
        vh.itemView.setOnClickListener(onClickListener);
    }

    class FooterViewHolder extends SimpleViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
