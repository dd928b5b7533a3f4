/*
 * Binds SettingsModel rows of the settings list. Each row shows its title coloured by the
 * highlight flag; the watermark item shows a switch tied to the UserSession watermark setting,
 * while other items show a description, an optional red dot, and pass clicks to the listener. The
 * switch's change handler is set once per holder in the constructor, so binding only sets its
 * checked state.
 */
package tv.fenvavex.xdtv.presentation.module.settings.more;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ViewUtils;
import tv.fenvavex.xdtv.presentation.UserSession;
import tv.fenvavex.xdtv.presentation.module.guide.GuidePrefs;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.settings.more.model.SettingsModel;

public class SettingsProvider
    extends ItemViewBinder {

    /**
     * Receives clicks on every non-watermark row; SettingsFragment passes its presenter.
     */
    private ItemBinder<SettingsModel> listener;

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater,
                                                         ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public SettingsProvider(ItemBinder<SettingsModel> listener) {
        this.listener = listener;
    }

    protected ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        // Layout e9 has to contain all four ids bound in ViewHolder, since every lookup is
        // required.
        View view = inflater.inflate(R.layout.e9, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        int position = getPosition(holder);
        bindItem((ViewHolder) holder, (SettingsModel) item, position);
    }

    protected void bindItem(final ViewHolder holder, final SettingsModel model, int adapterPosition) {
        holder.mTvTitle.setText(model.getTitle());

        int color = ResourceUtils.getColor(model.isHighLight() ? R.color.dt : R.color.du);
        holder.mTvTitle.setTextColor(color);

        // Holders are recycled, so the row click listener is cleared here; otherwise a holder that
        // last showed another item would keep that item's click.
        if (model.getSettingItem() == SettingItem.watermark) {
            holder.aSwitch.setVisibility(View.VISIBLE);
            holder.mTvDesc.setVisibility(View.GONE);
            holder.mViewPoint.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            // 需要显示startup guide时, 强制打开开关
            if (GuidePrefs.shouldShowStartupGuide()) {
                UserSession.setWatermarkOn(true);
            }
            // setChecked calls the holder's change listener when the state changes, which writes
            // the same value back to UserSession.
            holder.aSwitch.setChecked(UserSession.isWatermarkOn());
        } else {
            holder.aSwitch.setVisibility(View.GONE);
            holder.mTvDesc.setVisibility(View.VISIBLE);
            // A null description shows as empty text, as for regret with no drafts.
            holder.mTvDesc.setText(model.getDesc() == null ? "" : model.getDesc());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPosition is read at click time, not at bind time.
                    listener.bind(v, getPosition(holder), model);
                }
            });

            // Only this branch sets the dot from the model; the watermark branch always hides it.
            ViewUtils.setVisibility(holder.mViewPoint, model.isRedPoint());
        }

    }

    static class ViewHolder extends SimpleViewHolder {
        @BindView(R.id.a2j)
        TextView mTvTitle;
        @BindView(R.id.a23)
        TextView mTvDesc;
        @BindView(R.id.a46)
        View mViewPoint;
        @BindView(R.id.zr)
        Switch aSwitch;

        public ViewHolder(View itemView) {
            super(itemView);

            // aSwitch is used right after super(itemView), so its field has to be bound by then.
            aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // 关闭开关时, 关闭startup guide
                    if (!isChecked && GuidePrefs.shouldShowStartupGuide()) {
                        GuidePrefs.disableStartupGuide();
                    }
                    // Every change is saved, including one caused by setChecked during bind.
                    UserSession.setWatermarkOn(isChecked);
                }
            });
        }
    }
}
