/*
 * MultiType item binder for BannerItem rows. onCreateViewHolder inflates the banner layout into a
 * ViewHolder. onBindViewHolder casts the item and passes it, with its position, to bindBanner,
 * which loads the banner image with rounded corners. Tapping a row routes the banner's scheme
 * through DeepLinkRouter. Protected create and bind hooks let subclasses change either step.
 */
package tv.fenvavex.xdtv.presentation.module.channel.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.domain.model.BannerItem;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.router.DeepLinkRouter;

public class ChannelBannerProvider extends ItemViewBinder {
  @Override protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
      int position = getPosition(holder);
    // The casts need a BannerItem and this provider's ViewHolder; anything else throws
    // ClassCastException.
    bindBanner((ViewHolder) holder, (BannerItem) item, position);
  }

  @NonNull @Override protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    return createBannerViewHolder(inflater, parent);
  }

  protected ViewHolder createBannerViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    View root = inflater.inflate(R.layout.cw, parent, false);
    return new ViewHolder(root);
  }

  protected void bindBanner(ViewHolder holder, BannerItem item, int position) {
    // The default binding ignores position.
    holder.bind(item);
  }

  public static int getItemWidth() {
    // Integer division: a 1080-pixel-wide screen gives 360.
    return DeviceInfo.getScreenWidth() / 3;
  }

  public static class ViewHolder extends SimpleViewHolder {
    @BindView(R.id.hu) ImageView imageView;
    /**
     * Last banner bound, read by the click listener and by bind to skip reloads.
     */
    BannerItem banner;

    public void bind(BannerItem banner) {
      // Identity check: binding the same BannerItem object again skips the image reload, but an
      // equal yet distinct object still reloads.
      if (this.banner != banner) {
        this.banner = banner;
        ImageLoader.loadRoundedImage(imageView.getContext(), banner.getUrl(), imageView);
      }
    }

    public ViewHolder(View itemView) {
      super(itemView);
      // One listener per holder reads the current banner at click time, so it follows rebinding
      // without being set again.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Nothing is routed before the first bind or when the scheme is null or empty.
          if (ViewHolder.this.banner != null &&
            !TextUtils.isEmpty(ViewHolder
                                 .this
                                 .banner
                                 .getScheme())) {
            DeepLinkRouter.getInstance().parseUri(ViewHolder.this.banner.getScheme()).route(v
                                                                                              .getContext());
          }
        }
      });
    }
  }
}
