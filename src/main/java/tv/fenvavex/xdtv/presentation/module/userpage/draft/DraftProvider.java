/*
 * Renders each DraftBrief in a multi-type RecyclerView list as a row with a thumbnail, a title and
 * a line showing clip count and duration. DraftProvider inflates the row and creates a ViewHolder
 * tied to the hosting fragment. Binding fills the views and sends row taps to the supplied
 * ItemBinder. A separate view inside the row opens a list dialog whose first entry deletes the
 * draft through DraftManager.
 */
package tv.fenvavex.xdtv.presentation.module.userpage.draft;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.draft.model.DraftBrief;
import tv.fenvavex.xdtv.library.util.DialogUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.settings.regret.MyRegretFragment;

public class DraftProvider extends ItemViewBinder<DraftBrief, DraftProvider.ViewHolder> {

    private Fragment fragment;

    private ItemBinder itemListener;

    public DraftProvider(Fragment fragment, ItemBinder itemListener) {
        this.fragment = fragment;
        this.itemListener = itemListener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.db, parent, false);
        return new ViewHolder(view, fragment);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, DraftBrief brief) {
        int position = getPosition(holder);
        holder.bindBrief(brief);
        // The listener is replaced on every bind and reads getAdapterPosition at tap time, so it
        // reports the row's current position even after items above it have moved or been removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.bind(holder.itemView, holder.getAdapterPosition(), brief);
            }
        });
    }

    static class ViewHolder extends SimpleViewHolder {

        @BindView(R.id.hu)
        ImageView imageView;

        @BindView(R.id.a0t)
        TextView titleTextView;

        @BindView(R.id.fn)
        TextView descTextView;

        private DraftBrief brief;

        private Fragment fragment;

        public ViewHolder(View itemView, Fragment fragment) {
            super(itemView);
            this.fragment = fragment;
        }

        public void bindBrief(final DraftBrief brief) {
            // The check compares references, so rebinding the same DraftBrief instance skips
            // decoding the thumbnail again, while a different instance with equal contents is
            // redrawn.
            if (this.brief != brief) {
                this.brief = brief;

                // A null or empty image byte array clears the bitmap, so a recycled row does not
                // keep the previous draft's thumbnail.
                if (brief.realmGet$image() != null && brief.realmGet$image().length != 0) {
                    imageView.setImageBitmap(BitmapFactory.decodeByteArray(brief.realmGet$image(), 0, brief.realmGet$image().length));
                } else {
                    imageView.setImageBitmap(null);
                }

                titleTextView.setText(brief.realmGet$title());
                // The duration is divided by 1000 twice before formatting with the clip count;
                // e.g. 12,500,000 becomes 12.5.
                descTextView.setText(StringUtils.format(ResourceUtils.getString(R.string.e0),
                        brief.realmGet$clipsCount(), brief.realmGet$duration() / 1000d / 1000));
            }
        }

        @OnClick(R.id.o0)
        public void onClick(View v) {
            String[] items = ResourceUtils.getStringArray(R.array.a);
            // The regret list offers its own set of menu items
            if (fragment instanceof MyRegretFragment) {
                items = ResourceUtils.getStringArray(R.array.d);
            }

            DialogUtils.showListDialog(fragment.getActivity(), items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only index 0 has an action, which deletes the brief last bound to this
                    // holder; other entries do nothing here.
                    switch (which) {
                        case 0:
                            DraftManager.getInstance().deleteDraft(brief);
                            break;
                    }
                }
            });
        }
    }
}
