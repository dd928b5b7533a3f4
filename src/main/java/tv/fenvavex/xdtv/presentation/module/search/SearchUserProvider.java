/*
 * MultiType binder for SearchUser rows. onCreateViewHolder inflates R.layout.e5 into a ViewHolder
 * that carries the click ItemBinder. bind stores the user for getItem and loads a circular avatar
 * thumbnail. It also shows the user's name and a line built from their watched and liked counts.
 */
package tv.fenvavex.xdtv.presentation.module.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.SearchUser;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.QiniuUploader;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseViewHolder;

public class SearchUserProvider extends ItemViewBinder<SearchUser, SearchUserProvider.ViewHolder> {

    /**
     * One pixel size serves as both the width and the height of the requested avatar thumbnail,
     * giving a square image for the circle crop.
     */
    private static final int avatarSize = ResourceUtils.getDimensionPixelSize(R.dimen.re);
    /**
     * The format is expected to take two arguments, the formatted watched count followed by the
     * formatted liked count.
     */
    private static final String countFormat = ResourceUtils.getString(R.string.ol);

    private ItemBinder<SearchUser> listener;

    public SearchUserProvider(ItemBinder<SearchUser> binder) {
        listener = binder;
    }

    @Override protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup root) {
        View itemView = inflater.inflate(R.layout.e5, root, false);
        return new ViewHolder(itemView,listener);
    }

    @Override protected void onBindViewHolder(ViewHolder holder, SearchUser user) {
        int position = getPosition(holder);
        holder.bind(user);
    }

    public static final class ViewHolder extends BaseViewHolder<SearchUser> {

        @BindView(R.id.k8)
        ImageView ivAvatar;

        @BindView(R.id.k_)
        TextView tvTitle;

        @BindView(R.id.k9)
        TextView tvDesc;

        /**
         * The latest bound user; getItem returns it, so getItem reflects the row this holder
         * currently shows.
         */
        SearchUser user;

        public ViewHolder(View itemView, ItemBinder binder) {
            super(itemView,binder);
        }

        @Override
        protected SearchUser getItem()
        {
            return user;
        }

        public void bind(SearchUser user) {
            this.user=user;
            // The thumbnail URL is built from the avatar at avatarSize by avatarSize.
            // R.drawable.la is the placeholder while it loads.
            ImageLoader.loadCircleWithPlaceholder(ivAvatar.getContext(), QiniuUploader.buildThumbnailUrl(user.getAvatar(), avatarSize, avatarSize), ivAvatar, R.drawable.la);
            tvTitle.setText(user.getName());
            // Both counts pass through StringUtils.formatCount before being inserted into
            // countFormat, in watched-then-liked order.
            String descStr = StringUtils.format(countFormat, StringUtils.formatCount(user.getWatchedNum()), StringUtils.formatCount(user.getLikedNum()));
            tvDesc.setText(descStr);
        }
    }

}
