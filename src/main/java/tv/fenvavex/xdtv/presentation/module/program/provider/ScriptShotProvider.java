/*
 * Binds Shot items into fixed-height grid cells, drawing each shot either as a clip with its
 * duration and thumbnail or as a transition card built from its sticker asset. On each bind the
 * provider's shotScript is copied into the holder, so clicks post it with the shot on the default
 * EventBus. A thumbnail the clip lacks is extracted and stored on the clip, then the whole adapter
 * is refreshed so the rebind finds it. A guide view shows on clip cells until a clip click records
 * it in GuidePrefs.
 */
package tv.fenvavex.xdtv.presentation.module.program.provider;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.FileNotFoundException;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.executor.ExecutorHolder;
import tv.fenvavex.xdtv.data.net.model.config.StickerConfig;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.asset.AssetStickerUtils;
import tv.fenvavex.xdtv.library.asset.model.AssetModel;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.presentation.module.guide.GuidePrefs;
import tv.fenvavex.xdtv.presentation.module.base.view.SimpleViewHolder;
import tv.fenvavex.xdtv.presentation.module.edit.ClipFactory;
import tv.fenvavex.xdtv.presentation.module.edit.model.ClipWrapper;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.model.Sticker;
import tv.fenvavex.xdtv.presentation.module.program.shotscript.ShotAndScriptEvent;
import tv.fenvavex.xdtv.presentation.module.program.shotscript.ShotAndScriptChangeEvent;
import tv.fenvavex.xdtv.presentation.module.program.model.ShotScript;

public class ScriptShotProvider extends ItemViewBinder {
  /**
   * This field is set from outside the class. Each bind passes its current value to the holder, so
   * a cell carries the script that was set when the cell was last bound.
   */
  public ShotScript shotScript;
  /**
   * The value is computed as a float and then truncated. With a 1080 px screen and 30 px and 16 px
   * margins, 988 / 3 = 329.33 becomes 329 px. It serves as both the cell height and the requested
   * thumbnail size.
   */
  private static final int itemWidth = (int) ((DeviceInfo.getScreenWidth() - ResourceUtils.getDimensionPixelSize(R.dimen.ts) * 2 - ResourceUtils.getDimensionPixelSize(R.dimen.s_) * 2) * 1.0f / 3);

  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
      int position = getPosition(holder);
    bindViewHolder((ViewHolder)holder, (Shot) item, position);
  }

  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    return newViewHolder(inflater, parent);
  }

  protected ViewHolder newViewHolder(LayoutInflater inflater, ViewGroup parent) {
    View root = inflater.inflate(R.layout.cn, parent, false);
    // The holder keeps the adapter so that a finished thumbnail load can refresh the list.
    return new ViewHolder(root, getAdapter());
  }

  protected void bindViewHolder(ViewHolder holder, Shot item, int position) {
    holder.shotScript = shotScript;
    holder.bind(item);
  }

  public static class ViewHolder extends SimpleViewHolder {
    /**
     * The last bound shot. Both the click listener and isTransition treat null as no shot.
     */
    private Shot shot;
    @BindView(R.id.id) View vShotContainer;
    @BindView(R.id.ie) ImageView ivThumb;
    @BindView(R.id.m4) TextView tvTime;
    @BindView(R.id.ig) View vTransitionContainer;
    @BindView(R.id.ii) View vIcon;
    @BindView(R.id.ij) TextView tvTip;
    @BindView(R.id.ih) TextView tvContent;
    public ShotScript shotScript;
    @BindView(R.id.ki)
    View vGuide;
    private RecyclerView.Adapter adapter;

    public ViewHolder(View itemView, RecyclerView.Adapter adapter) {
      super(itemView);
      this.adapter = adapter;

      itemView.getLayoutParams().height = itemWidth;

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // A transition cell posts a change event only when its sticker has a non-empty localUrl,
          // and otherwise ignores the click. A clip cell posts an edit event and marks the edit
          // guide as shown, which hides vGuide on later binds.
          if (shot != null && shot.isTransition() && !TextUtils.isEmpty(shot.getTransitionModel().getSticker().localUrl)) {
            EventBus.getDefault().post(new ShotAndScriptChangeEvent(shot, shotScript));
          } else if (shot != null && !shot.isTransition()) {
            EventBus.getDefault().post(new ShotAndScriptEvent(shot, shotScript));
            GuidePrefs.setAddProgramShotEditShown();
          }
        }
      });
    }

    public boolean isTransition() {
      return shot != null && shot.isTransition();
    }

    public void bind(Shot shot) {
      this.shot = shot;
      // The guide appears only on clip cells, and only until GuidePrefs records an edit click.
      if (shot.isTransition() || GuidePrefs.isAddProgramShotEditShown()) {
        vGuide.setVisibility(View.GONE);
      } else {
        vGuide.setVisibility(View.VISIBLE);
      }
      // Exactly one of the two containers is made visible, so a recycled cell never shows both
      // states.
      if (shot.isTransition()) {
        vShotContainer.setVisibility(View.GONE);
        vTransitionContainer.setVisibility(View.VISIBLE);
        showTransition();
      } else {
        vShotContainer.setVisibility(View.VISIBLE);
        vTransitionContainer.setVisibility(View.GONE);
        showClip();
      }
    }

    private void showClip() {
      final ClipWrapper clip = shot.getClip();
      // When there is no clip, or its duration is zero or less, the cell shows an empty time and
      // the placeholder color instead of a thumbnail.
      if (clip == null || clip.getPlayDuration() <= 0) {
        tvTime.setText("");
        ivThumb.setImageResource(R.color.bt);
        return;
      }
      // The duration is passed through TimeUtils.microsToSeconds before it is formatted into the
      // string resource.
      tvTime.setText(StringUtils.format(ResourceUtils.getString(R.string.be), TimeUtils.microsToSeconds(clip.getPlayDuration())));
      // A thumbnail already stored on the clip is shown directly, rotated by the clip's preview
      // angle.
      if (clip.getThumb() != null) {
        ivThumb.setImageBitmap(clip.getThumb());
        ivThumb.setRotation(clip.getPreviewRotateAngle());
      } else {
        // The placeholder is shown first. The load then takes the frame at the clip's start,
        // scales it to itemWidth by itemWidth, and stores it on the clip before anything is
        // emitted.
        ivThumb.setImageResource(R.color.bt);
        ExecutorHolder.create(new ObservableOnSubscribe<Bitmap>() {
          @Override public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
            Bitmap bitmap = ClipFactory.getThumbnail(clip.getVideoFilePath(), clip.getStart());
            clip.setThumb(ImageLoader.extractThumbnail(bitmap, itemWidth, itemWidth));
            // A null frame emits nothing and only completes, so the adapter is not refreshed.
            if (bitmap != null) {
              emitter.onNext(bitmap);
            }
            emitter.onComplete();
          }
        }).subscribe(new Consumer<Bitmap>() {
          @Override public void accept(Bitmap value) throws Exception {
            onThumbLoaded(value);
          }
          public void onThumbLoaded(Bitmap value) throws Exception {
            // The whole adapter is refreshed on success, so every row rebinds and picks up any
            // cached thumbnail.
            adapter.notifyDataSetChanged();
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(Throwable value) throws Exception {
            onThumbError(value);
          }
          public void onThumbError(Throwable value) throws Exception {
            // Load errors are only logged, and the cell keeps its placeholder.
            DebugLog.error(value.getMessage());
          }
        });
      }
    }

    private void showTransition() {
      // The sticker card is shown only when an asset model with details and a non-empty localUrl
      // is found for the sticker id. Every other case falls back to the default card.
      Sticker sticker = shot.getTransitionModel().getSticker();
      AssetModel assetModel = AssetManager2.getInstance().findAssetModel(sticker.id);

      if (assetModel == null || assetModel.assetDetail == null) {
        showDefaultTransition(shot.getTransitionModel().getSticker());
      } else {
        if (TextUtils.isEmpty(assetModel.localUrl)) {
          showDefaultTransition(shot.getTransitionModel().getSticker());
        } else {
          // A sticker without its own localUrl is rebuilt from the asset. If that throws
          // FileNotFoundException, the error is logged and the original sticker is kept, so
          // sticker is null only when buildSticker returned null.
          if (TextUtils.isEmpty(sticker.localUrl)) {
            try {
              sticker = AssetStickerUtils.buildSticker(assetModel, Sticker.Type.subtitle, AssetModel.Ratio.fang);
            } catch (FileNotFoundException e) {
              DebugLog.error(e.getMessage());
            }
          }

          if (sticker == null) {
            showDefaultTransition(shot.getTransitionModel().getSticker());
          } else {
            // The shot's transition model is replaced with one built from the sticker in use, so
            // the shot keeps the rebuilt sticker.
            shot.setTransitionModel(ScreenComponentModel.newInstance(sticker));
            List<String> textList = shot.getTextList();
            int len1 = 0;
            int len2 = 0;
            String hint1 = null;
            String hint2 = null;
            // The sticker's first two text slots each give a max length and a hint. A missing slot
            // leaves length 0 and hint null.
            if (!CollectionUtils.isEmpty(sticker.textCustomDatas) && sticker.textCustomDatas.get(0) != null) {
              len1 = sticker.textCustomDatas.get(0).maxLength;
              hint1 = sticker.textCustomDatas.get(0).text;
              if (sticker.textCustomDatas.size() > 1 && sticker.textCustomDatas.get(1) != null) {
                len2 = sticker.textCustomDatas.get(1).maxLength;
                hint2 = sticker.textCustomDatas.get(1).text;
              }
            }
            // A non-empty shot text overrides the sticker hint, and an empty shot text is filled
            // with the hint. With slots {10, "A"} and {0, "B"} and texts ["", "Hi"], hint1 is "A"
            // and is written to text 0, and hint2 is "Hi".
            if (!CollectionUtils.isEmpty(textList)) {
              if (!TextUtils.isEmpty(textList.get(0))) {
                hint1 = textList.get(0);
              } else {
                shot.getTextList().set(0, hint1);
              }
              if (textList.size() > 1) {
                if (!TextUtils.isEmpty(textList.get(1))) {
                  hint2 = textList.get(1);
                } else {
                  shot.getTextList().set(1, hint2);
                }
              }
            }

            // A hint is shown only if its slot allows at least one character, and two hints are
            // joined by a space. In the example above len2 is 0, so the card reads "A".
            String sub = "";
            if (!TextUtils.isEmpty(hint1) && len1 > 0) {
              sub += hint1;
            }

            if (!TextUtils.isEmpty(hint2) && len2 > 0) {
              if (!TextUtils.isEmpty(sub)) {
                sub += " ";
              }

              sub += hint2;
            }
            tvContent.setText(sub);

            StickerConfig config = assetModel.assetDetail.getConfig();

            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the config must hold valid color strings.
            int bgColor = Color.parseColor(config.getThumbBg());
            int fgColor = Color.parseColor(config.getThumbFg());

            tvTip.setText(ResourceUtils.getString(R.string.bk));
            tvTip.setTextColor(ResourceUtils.getColor(R.color.e2));
            tvTip.setBackgroundColor(ResourceUtils.getColor(R.color.bp));
            vIcon.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setTextColor(fgColor);
            vTransitionContainer.setBackgroundColor(bgColor);
          }
        }
      }
    }

    private void showDefaultTransition(Sticker sticker) {
      // The default card hides the content text, shows the icon, and uses fixed resource colors
      // for the tip and the cell background.
      tvTip.setText(ResourceUtils.getString(R.string.bl));
      tvTip.setTextColor(ResourceUtils.getColor(R.color.ap));
      tvTip.setBackgroundColor(ResourceUtils.getColor(R.color.e1));
      vIcon.setVisibility(View.VISIBLE);
      tvContent.setVisibility(View.GONE);
      itemView.setBackgroundColor(ResourceUtils.getColor(R.color.z));
    }
  }
}
