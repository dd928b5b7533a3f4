/*
 * Shows a cover image in its own layout and loads a square thumbnail as wide as the screen, with a
 * colour placeholder while it loads. The CoverView constructor runs initView first, so coverImage
 * is set before setCoverImage is called.
 */
package tv.fenvavex.xdtv.library.p.cover;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.QiniuUploader;

public class BorderedCoverView extends CoverView {

    public BorderedCoverView(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the inflated children part of it, so the findViewById on
        // the next line finds the image.
        inflater.inflate(R.layout.gh, this, true);
        coverImage = (ImageView) findViewById(R.id.a3u);
    }

    @Override
    public void setCoverImage(String url) {
        // Both sides are the screen width, so the thumbnail is square; for example, a
        // 1080-pixel-wide screen asks for 1080x1080.
        int video_width = DeviceInfo.getScreenWidth();
        int video_height = video_width;
        url = QiniuUploader.buildThumbnailUrl(url, video_width, video_height);
        ImageLoader.loadImageWithPlaceholder(coverImage.getContext(), url, coverImage,
                R.color.a7);
    }
}
