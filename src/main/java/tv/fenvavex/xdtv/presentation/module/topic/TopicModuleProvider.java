/*
 * Renders each topic module as a row with a title, a description and, when the module has a video,
 * a 16:9 thumbnail with rounded bottom corners. The thumbnail size is computed once from the
 * screen width and shared by every row: the container height is fixed when the holder is created,
 * and the image is requested at exactly that size. The presenter passed in is handed to every
 * ViewHolder as its ItemBinder, and the holder keeps the bound module so getItem can return it.
 */
package tv.fenvavex.xdtv.presentation.module.topic;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.SimpleVideo;
import tv.fenvavex.xdtv.data.net.model.TopicModule;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.image.RoundedCornerTransformation;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.QiniuUploader;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseViewHolder;

public class TopicModuleProvider extends ItemViewBinder {

    /**
     * Screen width minus the R.dimen.co margin on both sides. Static finals are computed once when
     * the class loads, so later changes to the screen width are not picked up.
     */
    private static final int contentWidth = DeviceInfo.getScreenWidth()
        - (ResourceUtils.getDimensionPixelSize(R.dimen.co) * 2);

    /**
     * 16:9 height from contentWidth, truncated. For example, a 1080 px screen with 30 px margins
     * gives a contentWidth of 1020 and a thumbHeight of 573 (573.75 truncated).
     */
    private static final int thumbHeight = (int) (contentWidth / 16f * 9f);

    private static final int thumbRadius = ResourceUtils.getDimensionPixelSize(R.dimen.tn);

    private ItemBinder<TopicModule> presenter;

    @SuppressWarnings("unchecked")
    @Override protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        bind((ViewHolder) holder, (TopicModule) item, position);
    }

    @Override protected RecyclerView.ViewHolder onCreateViewHolder(
        LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    public TopicModuleProvider(ItemBinder<TopicModule> itemBinder) {
        this.presenter = itemBinder;
    }

    protected ViewHolder createViewHolder(LayoutInflater inflater,
        ViewGroup parent) {
        View view = inflater.inflate(R.layout.eq, parent, false);
        return new ViewHolder(view, presenter);
    }

    protected void bind(ViewHolder holder, TopicModule module, int position) {
        holder.bindModule(module);
    }

    public static class ViewHolder extends BaseViewHolder<TopicModule> {

        @BindView(R.id.l0) TextView tvTitle;

        @BindView(R.id.kx) TextView tvDesc;

        @BindView(R.id.ky) ImageView ivThumb;

        @BindView(R.id.kz) FrameLayout vThumbContainer;

        TopicModule module;

        /**
         * Returns the module from the last bindModule call, or null before the first bind.
         */
        @Override protected TopicModule getItem() {
            return getModule();
        }

        public ViewHolder(View itemView, ItemBinder<TopicModule> itemBinder) {
            super(itemView, itemBinder);

            // Set once per holder because the height is the same for every module; bindModule only
            // toggles visibility.
            vThumbContainer.getLayoutParams().height = thumbHeight;
        }

        public void bindModule(TopicModule module) {
            this.module = module;
            tvTitle.setText(module.getTitle());
            tvDesc.setText(module.getDesc());
            SimpleVideo simpleVideo = module.getVideo();

            // Without a video the whole thumbnail area is removed with GONE. Visibility is set in
            // both branches because holders are recycled between modules with and without a video.
            if (simpleVideo != null) {
                vThumbContainer.setVisibility(View.VISIBLE);
                RoundedCornerTransformation transform =
                    new RoundedCornerTransformation(ivThumb.getContext());
                transform.setCornerType(RoundedCornerTransformation.CornerType.BOTTOM);
                transform.setRadius(thumbRadius);
                // CenterCrop runs before the rounding, so the corners are cut on the already
                // cropped image. override pins the decoded size to the same contentWidth by
                // thumbHeight used for the thumbnail URL and the container.
                ImageLoader.getRequestBuilder(ivThumb.getContext(),
                    QiniuUploader.buildThumbnailUrl(simpleVideo.getThumb(),
                        contentWidth, thumbHeight))
                    .transform(new CenterCrop(ivThumb.getContext()), transform)
                    .override(contentWidth, thumbHeight)
                    .into(ivThumb);
            } else {
                vThumbContainer.setVisibility(View.GONE);
            }
        }

        protected TopicModule getModule() {
            return module;
        }
    }
}
