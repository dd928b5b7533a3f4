/*
 * MultiType binder for SearchSubject rows. onCreateViewHolder inflates R.layout.e4 and hands the
 * click ItemBinder to each ViewHolder. onBindViewHolder then passes the subject to bind, which
 * stores it and shows its title and description.
 */
package tv.fenvavex.xdtv.presentation.module.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.SearchSubject;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseViewHolder;

public class SearchSubjectProvider extends ItemViewBinder<SearchSubject, SearchSubjectProvider.ViewHolder> {

    private ItemBinder<SearchSubject> listener;

    public SearchSubjectProvider(ItemBinder<SearchSubject> binder) {
        listener = binder;
    }

    @Override protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup root) {
        View itemView = inflater.inflate(R.layout.e4, root, false);
        return new ViewHolder(itemView, listener);
    }

    @Override protected void onBindViewHolder(ViewHolder holder, SearchSubject subject) {
        int position = getPosition(holder);
        holder.bind(subject);
    }

    public static final class ViewHolder extends BaseViewHolder<SearchSubject> {

        @BindView(R.id.k6) TextView tvDesc;
        @BindView(R.id.k7) TextView tvTitle;

        /**
         * Holds the subject from the latest bind, which getItem returns to BaseViewHolder. A
         * recycled holder therefore always reports its current row.
         */
        SearchSubject subject;

        public ViewHolder(View itemView, ItemBinder binder) {
            super(itemView, binder);
        }

        @Override
        protected SearchSubject getItem() {
            return subject;
        }

        /**
         * The subject is stored before the text is set, so getItem matches what is on screen.
         */
        public void bind(SearchSubject subject) {
            this.subject = subject;
            tvTitle.setText(subject.getTitle());
            tvDesc.setText(subject.getDesc());
        }
    }
}
