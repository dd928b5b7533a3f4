/*
 * MultiType item binder for ChannelPageItem rows. It inflates a row into a ViewHolder and binds
 * the item, which sets the title, loads a square thumbnail and shows up to two text lines. Tapping
 * the row opens the channel detail with its id, title and description. Tapping the thumbnail opens
 * the subject given by the item's banner tid. Both click listeners read the item that is bound at
 * click time.
 */
package tv.fenvavex.xdtv.presentation.module.channel.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.model.ChannelPageItem;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.QiniuUploader;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.channel.detail.ChannelDetailActivity;
import tv.fenvavex.xdtv.presentation.module.subject.main.SubjectDetailActivity;

public class ChannelListProvider extends ItemViewBinder {
  /**
   * Evaluated once when the class loads and used as both width and height, so the thumbnail
   * request is square.
   */
  private static final int THUMB_SIZE =
    ResourceUtils.getDimensionPixelSize(
      R.dimen.br);

  @Override protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
      int position = getPosition(holder);
    // The casts need a ChannelPageItem and this provider's ViewHolder; anything else throws
    // ClassCastException.
    bindChannel((ViewHolder) holder, (ChannelPageItem) item, position);
  }

  @NonNull @Override protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    return createChannelViewHolder(inflater, parent);
  }

  protected ViewHolder createChannelViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    View root = inflater.inflate(R.layout.cy, parent, false);
    return new ViewHolder(root);
  }

  protected void bindChannel(ViewHolder holder, ChannelPageItem channel, int position) {
    // The default binding ignores position; subclasses can override this hook.
    holder.bind(channel);
  }

  public static class ViewHolder extends SimpleViewHolder {
    @BindView(R.id.jb) ImageView mIvThumb;
    @BindView(R.id.jc) TextView mTvTitle;
    @BindView(R.id.ja) TextView mTvTag;
    @BindView(R.id.j_) TextView mTvDesc;
    ChannelPageItem item;

    public ViewHolder(View itemView) {
      super(itemView);
      // Listeners are set once per holder and read item when tapped. Rebinding changes their
      // target without new listeners, and before the first bind they do nothing.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (ViewHolder.this.item != null) {
            ChannelDetailActivity.startWithDesc(v.getContext()
              , ViewHolder.this
                                                  .item.getCid(),
                                                ViewHolder.this
                                                  .item.getTitle()
              , ViewHolder.this
                                                  .item.getDesc());
          }
        }
      });
      // The thumbnail handles its own clicks, so a tap on it opens the subject instead of the
      // channel detail.
      mIvThumb.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (ViewHolder.this.item != null) {
            SubjectDetailActivity.startById(v.getContext(),
                                            ViewHolder.this
                                              .item.getBannerTid());
          }
        }
      });
    }

    public void bind(ChannelPageItem item) {
      this.item = item;
      mTvTitle.setText(item.getTitle());
      // The banner is requested through the thumbnail URL builder at THUMB_SIZE on each side.
      ImageLoader.loadImage(mIvThumb.getContext(),
                            QiniuUploader.buildThumbnailUrl(item.getBanner(),
                                                            THUMB_SIZE,
                                                            THUMB_SIZE),
                            mIvThumb);
      // The text count picks the layout. Two or more entries show the first as tag and the second
      // as description, and the rest are ignored. One entry shows only the tag, and an empty list
      // hides both. Visibility is set in every branch so a recycled holder drops the previous
      // row's state. Example: ["A","B","C"] shows tag A and description B.
      if (this.item.getTexts().size() > 1) {
        mTvTag.setVisibility(View.VISIBLE);
        mTvDesc.setVisibility(View.VISIBLE);
        mTvTag.setText(this.item.getTexts().get(0));
        mTvDesc.setText(this.item.getTexts().get(1));
      } else if (this.item.getTexts().size() > 0) {
        mTvTag.setVisibility(View.VISIBLE);
        mTvDesc.setVisibility(View.GONE);
        mTvTag.setText(this.item.getTexts().get(0));
      } else {
        mTvTag.setVisibility(View.GONE);
        mTvDesc.setVisibility(View.GONE);
      }

    }
  }
}
