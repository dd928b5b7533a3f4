/*
 * Renders a tappable tip row in a multi-type RecyclerView list, whose size depends on how many
 * channels the user watches. Binding and view attachment both call updateLayoutParams. It shows
 * the row at full height while the watch count is under five and collapses it to zero height
 * otherwise. Each holder subscribes to the default EventBus only while attached, re-sizes itself
 * on UserDetailHolder events, and posts a FollowTipTapEvent when tapped.
 */
package tv.fenvavex.xdtv.presentation.module.home.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.home.model.FollowTipModel;
import tv.fenvavex.xdtv.presentation.module.main.model.FollowTipTapEvent;
import tv.fenvavex.xdtv.presentation.module.userpage.main.UserDetailHolder;

public class FollowTipProvider extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // bind reads neither the model nor the position; the row's layout depends only on
        // UserSession.
        int position = getPosition(holder);
        bind((FollowTipViewHolder) holder, (FollowTipModel) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return newViewHolder(inflater, parent);
    }

    protected FollowTipViewHolder newViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.dh, parent, false);
        return new FollowTipViewHolder(view);
    }

    protected void bind(FollowTipViewHolder holder, FollowTipModel model, int position) {
        holder.updateLayoutParams();
    }

    static class FollowTipViewHolder extends SimpleViewHolder {

        public FollowTipViewHolder(View itemView) {
            super(itemView);
            // Each holder registers itself with the default EventBus while its view is attached, so
            // every holder on screen receives UserDetailHolder events.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The guard avoids a second register call, which EventBus rejects for a
                    // subscriber that is already registered.
                    if (!EventBus.getDefault().isRegistered(FollowTipViewHolder.this)) {
                        EventBus.getDefault().register(FollowTipViewHolder.this);
                    }
                    // Catches up on events missed while detached (a cached holder is not rebound).
                    updateLayoutParams();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    EventBus.getDefault().unregister(FollowTipViewHolder.this);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new FollowTipTapEvent());
                }
            });
        }

        /**
         * Changes the params in place and does not request layout, so a caller outside a bind or
         * attach pass must call requestLayout itself, as onUserInfoUpdate does. A watch count of 4
         * gives margins (m, m, m, 0) and the t2 height. A count of 5 or more gives a zero top
         * margin and zero height, which hides the row while keeping it in the adapter.
         */
        public void updateLayoutParams() {
            RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) itemView.getLayoutParams();
            int margin = ResourceUtils.getDimensionPixelSize(R.dimen.s_);
            if (UserSession.getWatchChannelNum() < 5) {
                layoutParams.setMargins(margin, margin, margin, 0);
                layoutParams.height = ResourceUtils.getDimensionPixelSize(R.dimen.t2);
            } else {
                layoutParams.setMargins(margin, 0, margin, 0);
                layoutParams.height = 0;
            }
        }

        /**
         * Runs on the posting thread under EventBus's default thread mode, so UserDetailHolder
         * must be posted on the main thread for these view changes.
         */
        @Subscribe
        public void onUserInfoUpdate(final UserDetailHolder userDetailHolder) {
            updateLayoutParams();
            itemView.requestLayout();
        }

        @Override
        protected void finalize() throws Throwable {
            EventBus.getDefault().unregister(this);
            super.finalize();
        }
    }

    /**
     * Returns a fixed 48 dp converted to pixels; it does not read the R.dimen.t2 height that
     * updateLayoutParams applies.
     */
    public static int getTipHeight() {
        return DeviceInfo.dipToPx(48);
    }

}
