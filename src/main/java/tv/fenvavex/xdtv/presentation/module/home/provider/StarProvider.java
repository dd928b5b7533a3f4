/*
 * Row binder for followed-user items, used inside a horizontal strip. Binding loads the avatar as
 * a circle, toggles a badge from the watched flag and sets the name. The holder skips all of this
 * when the same model instance is bound again. A tap first sends a user-action report with the row
 * position and follow parameters built from the stored item. It then opens that user's profile
 * page.
 */
package tv.fenvavex.xdtv.presentation.module.home.provider;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.FansAndFollow;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.report.params.ReportParamsBuilder;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.userpage.main.UserProfileFragment;

public class StarProvider extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        bindFollow((ViewHolder) holder, (FansAndFollow) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup root) {
        return inflateViewHolder(inflater, root);
    }

    protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup root) {
        View view = inflater.inflate(R.layout.eg, root, false);
        return new ViewHolder(view);
    }

    protected void bindFollow(ViewHolder holder, FansAndFollow model, int position) {
        // The holder does the work, and the position argument is not passed into it.
        holder.bindFansAndFollow(model);
    }

    /**
     * 首页关注-关注列表-点击上报
     */
    private static void reportFollowClick(int pos, Map<String, String> params) {
        // The position is sent one-based: adapter position 0 is reported as "1", and NO_POSITION
        // (-1) becomes "0". Area, action id and type are fixed values for every click.
        UserActionReporter.reportUserAction(ActionBuilder.create().setArea("2")
                .setBigPosition(String.valueOf(pos + 1))
                .setActionId(100201).setType(8).putParams(params), "首页关注-关注列表-点击上报");
    }

    static class ViewHolder extends SimpleViewHolder {

        @BindView(R.id.hu)
        ImageView imageView;

        @BindView(R.id.a0c)
        TextView textView;

        @BindView(R.id.a3q)
        ImageView vImageView;

        /**
         * Set by bindFansAndFollow and read by the click listener, so a click uses the last item
         * bound.
         */
        private FansAndFollow fansAndFollow;

        public ViewHolder(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so it follows the row's current place in the strip.
                    int position = getAdapterPosition();
                    reportFollowClick(position,
                            ReportParamsBuilder.buildFollowParams(8,
                                    fansAndFollow));
                    // The item view's context must be an Activity, or this cast throws
                    // ClassCastException.
                    UserProfileFragment.startWithUserId((Activity) itemView.getContext(), fansAndFollow.getUid());
                }
            });

        }

        public void bindFansAndFollow(FansAndFollow model) {
            // The identity check skips reloading when the same instance is rebound; a different
            // instance with identical content still reloads the avatar and texts.
            if (fansAndFollow != model) {
                fansAndFollow = model;
                ImageLoader.loadCircle(imageView.getContext(), model.getAvatar(), imageView);
                // The badge is set both ways on each real rebind, so a recycled holder never keeps
                // an earlier item's visibility.
                if (model.getWatched()) {
                    vImageView.setVisibility(View.VISIBLE);
                } else {
                    vImageView.setVisibility(View.GONE);
                }
                textView.setText(model.getName());
            }
        }

    }
}
