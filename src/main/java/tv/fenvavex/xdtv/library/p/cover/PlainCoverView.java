/*
 * Loads the same square, screen-wide thumbnail as the bordered variant, but inflates a different
 * layout and shows no placeholder while the image loads.
 */
package tv.fenvavex.xdtv.library.p.cover;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.QiniuUploader;

public class PlainCoverView extends CoverView {

    public PlainCoverView(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.gi, this, true);
        coverImage = (ImageView) findViewById(R.id.a3u);
    }

    @Override
    public void setCoverImage(String url) {
        // Width and height are both the screen width, so the thumbnail is square and sized to the
        // display, e.g. 720x720 on a 720-pixel-wide screen.
        int video_width = DeviceInfo.getScreenWidth();
        int video_height = video_width;
        url = QiniuUploader.buildThumbnailUrl(url, video_width, video_height);
        ImageLoader.loadImage(coverImage.getContext(), url, coverImage);
    }
}
