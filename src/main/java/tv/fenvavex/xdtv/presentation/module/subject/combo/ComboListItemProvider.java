/*
 * Item binder that shows one Combo per RecyclerView row, with a thumbnail, the author's name and
 * avatar, and a formatted like count. The adapter sends rows to it because the page fragment
 * registers it for Combo.class. Creation inflates the row layout into a ViewHolder, and binding
 * casts the item to Combo and lets the holder fill its views. The protected create and bind
 * methods take the concrete types, so a subclass can change either step without casting.
 */
package tv.fenvavex.xdtv.presentation.module.subject.combo;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.domain.model.Combo;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.view.ComboThumbView.ComboThumbView;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

public class ComboListItemProvider extends ItemViewBinder {
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Delegates so the concrete ViewHolder type is produced in one overridable place.
        return createViewHolder(inflater, parent);
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only to supply layout params.
        View rootView = inflater.inflate(R.layout.d8, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The adapter position is passed on for subclasses; this class's bindViewHolder does not
        // use it.
        int position = getPosition(holder);
        // The casts hold as long as this binder stays registered only for Combo items.
        bindViewHolder((ViewHolder) holder, (Combo) item, position);
    }

    protected void bindViewHolder(ViewHolder holder, Combo item, int position) {
        holder.bind(item);
    }

    static class ViewHolder extends SimpleViewHolder {
        @BindView(R.id.jl)
        ComboThumbView comboView;
        @BindView(R.id.ji)
        TextView tvAuthorName;
        @BindView(R.id.jk)
        TextView tvLikeCount;
        @BindView(R.id.jj)
        ImageView ivAvatar;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(Combo item) {
            comboView.bindCombo(item, false);
            // getAuthor() must not be null, since both the name here and the avatar below
            // dereference it.
            tvAuthorName.setText(item.getAuthor().getName());
            // The count goes through formatCount first and is then substituted into the
            // R.string.ct format string.
            tvLikeCount.setText(StringUtils.format(ResourceUtils.getString(R.string.ct), StringUtils.formatCount(item.getLikeCount())));
            // Loading uses the avatar view's own context and draws the image as a circle.
            ImageLoader.loadCircle(ivAvatar.getContext(), item.getAuthor().getAvatarUrl(), ivAvatar);
        }
    }
}
