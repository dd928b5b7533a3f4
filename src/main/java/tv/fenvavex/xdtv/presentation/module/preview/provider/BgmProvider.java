/*
 * Renders background-music rows. The provider inflates the row, creates a ViewHolder that shares
 * its ItemBinder, and passes each Bgm to the holder's bind. bind writes the name and a formatted
 * length, then switches on the Bgm's status to choose the text colour and the status icon. For
 * status 1 it starts an endless spin on the icon, and because holders are recycled, bind first
 * cancels any animation left on the icon.
 */
package tv.fenvavex.xdtv.presentation.module.preview.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.Bgm;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseViewHolder;

public class BgmProvider extends ItemViewBinder {
    public static class ViewHolder extends BaseViewHolder {
        @BindView(R.id.in)
        TextView tvName;

        @BindView(R.id.io)
        ImageView ivStatus;

        @BindView(R.id.im)
        TextView tvLength;

        Bgm bgm;

        @Override
        protected Object getItem() {
            return getBgm();
        }

        public ViewHolder(View itemView, ItemBinder binder) {
            super(itemView, binder);
        }

        protected Bgm getBgm() {
            return bgm;
        }

        /**
         * Builds one turn from 0 to 359 degrees about the icon's centre, taking 600 ms per turn at
         * constant speed and repeating until cancelled.
         */
        private Animation createSpinAnimation(){
            RotateAnimation rotateAnimation = new RotateAnimation(0,359, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(600);
            rotateAnimation.setRepeatCount(Animation.INFINITE);

            return rotateAnimation;
        }

        public void bind(Bgm bgm) {
            this.bgm = bgm;
            tvName.setText(bgm.getName());
            // The int cast drops any fraction of the converted length before formatting; for
            // example, 65.9 becomes 65.
            tvLength.setText(TimeUtils.formatMinutesSeconds((int) TimeUtils.millisToSecondsFloat(bgm.getLength())));

            // A spin started for an earlier item on this recycled holder would otherwise keep
            // turning on an item with another status.
            if(ivStatus.getAnimation()!=null) ivStatus.getAnimation().cancel();
            int textColor = 0;
            // Statuses 3 and 4 render alike, and only status 2 hides the icon. Any value outside 1
            // to 4 shows the default icon with the same colour as status 1.
            switch (bgm.status){
                case 1:
                    textColor = ResourceUtils.getColor(R.color.c2);
                    ivStatus.setVisibility(View.VISIBLE);
                    ivStatus.setImageResource(R.drawable.in);
                    // startAnimation runs after the cancel above, so only this new spin is
                    // attached to the icon.
                    ivStatus.startAnimation(createSpinAnimation());
                    break;
                case 2:
                    textColor = ResourceUtils.getColor(R.color.e2);
                    ivStatus.setVisibility(View.GONE);
                    if(ivStatus.getAnimation()!=null) ivStatus.getAnimation().cancel();
                    break;
                case 3:
                    textColor = ResourceUtils.getColor(R.color.ap);
                    ivStatus.setVisibility(View.VISIBLE);
                    ivStatus.setImageResource(R.drawable.jv);
                    break;
                case 4:
                    textColor = ResourceUtils.getColor(R.color.ap);
                    ivStatus.setVisibility(View.VISIBLE);
                    ivStatus.setImageResource(R.drawable.jv);
                    break;
                default:
                    textColor = ResourceUtils.getColor(R.color.c2);
                    ivStatus.setImageResource(R.drawable.ik);
                    ivStatus.setVisibility(View.VISIBLE);
                    break;
            }

            // Every branch assigns textColor, so its initial 0 never reaches the labels.
            tvName.setTextColor(textColor);
            tvLength.setTextColor(textColor);
        }
    }

    private ItemBinder<Bgm> callback;

    public BgmProvider(ItemBinder<Bgm> binder) {
        this.callback = binder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        bindBgm((ViewHolder) holder, (Bgm) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createBgmHolder(inflater, parent);
    }

    protected ViewHolder createBgmHolder(LayoutInflater inflater, ViewGroup parent){
        View itemview = inflater.inflate(R.layout.ct, parent, false);
        return new ViewHolder(itemview, callback);
    }

    /**
     * Receives the adapter position alongside the item and delegates to the holder's bind.
     */
    protected void bindBgm(ViewHolder holder, Bgm item, int position){
           holder.bind(item);
    }
}
