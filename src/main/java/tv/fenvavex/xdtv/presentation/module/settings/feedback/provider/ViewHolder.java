/*
 * Holds the avatar, name, text content, image content and timestamp views of a feedback row,
 * filled by ViewHolder_ViewBinding from the ids in the @BindView annotations.
 */
package tv.fenvavex.xdtv.presentation.module.settings.feedback.provider;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;

public final class ViewHolder extends SimpleViewHolder{

    @BindView(R.id.lm)
    public ImageView mIvAvatar;

    @BindView(R.id.a29)
    public TextView mTvName;

    @BindView(R.id.a20)
    public TextView mTvContent;

    @BindView(R.id.ln)
    public ImageView mIvContent;

    @BindView(R.id.a0k)
    public TextView timestamp;

    public ViewHolder(View itemView) {
        super(itemView);
    }
}
