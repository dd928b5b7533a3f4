/*
 * Renders Sub items as fixed-height tiles for a MultiTypeAdapter. Each bind asks the AssetManager2
 * singleton for the asset model under the sub's id: a model with details shows the sub's text in
 * the sticker config's thumbnail colors, otherwise a placeholder appears and loadStickerAsset
 * runs. When that load completes, a ProgramEvent is posted on the default EventBus.
 */
package tv.fenvavex.xdtv.presentation.module.program.addprogram;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import org.greenrobot.eventbus.EventBus;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.config.StickerConfig;
import tv.fenvavex.xdtv.data.net.model.script.Sub;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.asset.model.AssetModel;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.program.shotscript.ProgramEvent;

public class ScriptTransitionProvider extends me.drakeet.multitype.ItemViewBinder {

  /**
   * Computed once when the class loads: screen width minus twice each of two dimensions, divided
   * by 3 and truncated; e.g. 1080 wide with 30 and 15 px gives (1080 − 60 − 30) / 3 = 330. Later
   * width changes are not picked up.
   */
  private final static int itemSize =
      (DeviceInfo.getScreenWidth() - 2 * ResourceUtils.getDimensionPixelSize(R.dimen.ts) - 2
          * ResourceUtils.getDimensionPixelSize(R.dimen.s_)) / 3;

  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
      int position = getPosition(holder);
    bindItem((ViewHolder) holder, (Sub) item, position);
  }

  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    return newViewHolder(inflater, parent);
  }

  protected ViewHolder newViewHolder(LayoutInflater inflater, ViewGroup parent) {
    View root = inflater.inflate(R.layout.co, parent, false);
    return new ViewHolder(root);
  }

  protected void bindItem(ScriptTransitionProvider.ViewHolder holder, Sub interlude, int position) {
    holder.bind(interlude);
  }

  class ViewHolder extends SimpleViewHolder {
    @BindView(R.id.ii) View vIcon;
    @BindView(R.id.ij) TextView tvTip;
    @BindView(R.id.ih) TextView tvContent;

    private Sub interludeSub;

    public ViewHolder(View root) {
      super(root);
      // Layout params exist because the row was inflated against its parent; only the height is
      // forced to itemSize.
      root.getLayoutParams().height = itemSize;

      root.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (isAssetReady(interludeSub)) {
          }
        }
      });
    }

    private boolean isAssetReady(Sub sub) {
      // Same readiness test as bind: a model must exist and carry assetDetail; a null sub counts
      // as not ready.
      if (sub != null) {
        AssetModel model = AssetManager2.getInstance().findAssetModel(sub.getId());
        return model != null && model.assetDetail != null;
      }
      return false;
    }

    public void bind(Sub interludeSub) {
      this.interludeSub = interludeSub;
      // interludeSub must be non-null, as its id is read at once.
      AssetModel assetModel = AssetManager2.getInstance().findAssetModel(interludeSub.getId());

      if (assetModel != null && assetModel.assetDetail != null) { // asset is OK
        StickerConfig config = assetModel.assetDetail.getConfig();
        // Color.parseColor throws IllegalArgumentException on an unparsable string, so both thumb
        // colors in the config must be valid color strings.
        int bg = Color.parseColor(config.getThumbBg());
        int fg = Color.parseColor(config.getThumbFg());

        tvTip.setText(ResourceUtils.getString(R.string.bk));
        tvTip.setTextColor(ResourceUtils.getColor(R.color.e2));
        tvTip.setBackgroundColor(ResourceUtils.getColor(R.color.bp));
        vIcon.setVisibility(View.GONE);
        tvContent.setVisibility(View.VISIBLE);
        tvContent.setTextColor(fg);
        // Joins the two texts with a space when text2 is present: "A" and "B" give "A B", empty
        // text1 with "B" gives " B", and neither gives an empty string.
        String text = "";
        if (!TextUtils.isEmpty(interludeSub.getText1())) {
          text += interludeSub.getText1();
        }
        if (!TextUtils.isEmpty(interludeSub.getText2())) {
          text += " ";
          text += interludeSub.getText2();
        }
        tvContent.setText(text);
        // Both branches set tip, visibility and background, so a recycled holder keeps nothing
        // from its previous row.
        itemView.setBackgroundColor(bg);
      } else {
        tvTip.setText(ResourceUtils.getString(R.string.bl));
        tvTip.setTextColor(ResourceUtils.getColor(R.color.ap));
        tvTip.setBackgroundColor(ResourceUtils.getColor(R.color.e1));
        vIcon.setVisibility(View.VISIBLE);
        tvContent.setVisibility(View.GONE);
        itemView.setBackgroundColor(ResourceUtils.getColor(R.color.z));
        // Not ready: shows the placeholder state and starts a download, again on each bind of an
        // unready row. The success path only logs. The callback that logs completion posts
        // ProgramEvent.
        AssetManager2.getInstance().loadStickerAsset(interludeSub.getId(), new io.reactivex.observers.DisposableObserver() {
          @Override public void onNext(Object o) {
            onDownloadSuccess((AssetModel) o);
          }

          public void onDownloadSuccess(AssetModel model) {
            DebugLog.d("download success");
          }

          // Errors are only logged; under the Rx contract onComplete does not follow onError, so a
          // failed load posts no ProgramEvent.
          @Override public void onError(Throwable e) {
            DebugLog.e(e.getMessage());
          }

          @Override public void onComplete() {
            DebugLog.d("download complete");
            EventBus.getDefault().post(new ProgramEvent());
          }
        });
      }
    }
  }
}
