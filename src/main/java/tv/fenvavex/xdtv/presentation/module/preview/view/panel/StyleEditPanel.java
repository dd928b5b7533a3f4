/*
 * Lets the user restyle the text of one sticker: a color from a radio group, a size from a seek
 * bar and a font from a horizontal list. init builds the font list from the font assets, and
 * onShow picks the sticker or closes the panel if there is none. onShow then loads the sticker's
 * first text style into the controls and into paired saved and current fields, which hasChanges
 * compares. Each edit goes straight to the sticker. Font rows carry a status code: 0 starts a
 * download tracked in mDisposables, 1 is set while it runs, 2 once a font is present, and 5 marks
 * the applied font.
 */
package tv.fenvavex.xdtv.presentation.module.preview.view.panel;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.config.SecondaryStyle;
import tv.fenvavex.xdtv.domain.usecase.ErrorToastSubscriber;
import tv.fenvavex.xdtv.library.asset.AssetManager2;
import tv.fenvavex.xdtv.library.asset.AssetStickerUtils;
import tv.fenvavex.xdtv.library.asset.FontRegistry;
import tv.fenvavex.xdtv.library.asset.model.AssetModel;
import tv.fenvavex.xdtv.library.file.FileUtil;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.player.CustomPlayerView;
import tv.fenvavex.xdtv.library.view.stickerview.StickerView;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.edit.model.CaptionItem;
import tv.fenvavex.xdtv.presentation.module.edit.model.Font;
import tv.fenvavex.xdtv.presentation.module.edit.model.FontItem;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.model.TextCustomData;
import tv.fenvavex.xdtv.presentation.module.edit.provider.FontItemProvider;

public class StyleEditPanel extends BasePanel implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener,
        ItemBinder {

  /**
   * Maps each color radio button id to a color resource. applyCurrentStyle searches it by resolved
   * color value, and onCheckedChanged looks it up by the checked button id.
   */
  private static final SparseIntArray radioColorMap = new SparseIntArray() {{
    put(R.id.r2, R.color.e2);
    put(R.id.qy, R.color.bi);
    put(R.id.qw, R.color.bg);
    put(R.id.qt, R.color.be);
    put(R.id.qz, R.color.bj);
    put(R.id.r0, R.color.bk);
    put(R.id.r3, R.color.bl);
    put(R.id.qx, R.color.bh);
    put(R.id.qu, R.color.bf);
    put(R.id.qs, R.color.bd);
  }};
  private static final String titleText = ResourceUtils.getString(R.string
          .lt);
  private static final String secondaryTitle = ResourceUtils.getString(R.string
          .lu);
  private StickerView sticker = null;
  /**
   * The saved values are captured once in applyCurrentStyle, and the current values follow the
   * user's edits. hasChanges reports a change as soon as any pair differs.
   */
  private int savedColor = 0;
  private int savedSize = 0;
  private String savedFontId = null;
  private int currentColor = 0;
  private int mCurrentSize = 0;
  private String currentFontId = null;

  private View colorSection;
  private View fontSection;
  private View sizeSection;
  private RadioGroup colorRadioGroup;
  private AppCompatSeekBar sizeSeekBar;
  private RecyclerView fontList;

  private List<FontItem> fontItems;
  private Items items;
  private MultiTypeAdapter adapter;
  private FontItem selectedFont;
  /**
   * Created on the first download and set back to null by onHide, so a null value means no
   * download is pending.
   */
  private io.reactivex.disposables.CompositeDisposable mDisposables;
  private boolean transitionEdit = false;//是否是转场页调取style

  @Override
  public void bind(View view, int position, Object item) {
    // The cast relies on FontItem being the only class registered with the adapter in init.
    onFontItemClick(view, position, (FontItem) item);
  }

  public StyleEditPanel(Context context) {
    super(context);
  }

  public StyleEditPanel(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public StyleEditPanel(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected int getContentLayoutRes() {
    return R.layout.hb;
  }

  @Override
  public void init() {
    //取得各自控件
    colorSection = contentView.findViewById(R.id.qr);
    fontSection = contentView.findViewById(R.id.r4);
    sizeSection = contentView.findViewById(R.id.r6);
    colorRadioGroup = (RadioGroup) contentView.findViewById(R.id.qv);
    sizeSeekBar = (AppCompatSeekBar) contentView.findViewById(R.id.r1);
    // Listeners are attached before any value is set. Because of this, setChecked in
    // applyCurrentStyle also fires onCheckedChanged, while setProgress reaches onProgressChanged
    // with fromUser false and is ignored there.
    colorRadioGroup.setOnCheckedChangeListener(this);
    sizeSeekBar.setOnSeekBarChangeListener(this);
    mHandleBar.setTitle(titleText);

    //初始化字体列表
    fontList = (RecyclerView) contentView.findViewById(R.id.r5);
    fontList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager
            .HORIZONTAL, false));
    items = new Items();
    adapter = new MultiTypeAdapter(items);
    fontList.setAdapter(adapter);
    adapter.register(FontItem.class, new FontItemProvider(this));
    //字号取值范围[30,200]
    sizeSeekBar.setMax(170);
    loadFonts();
  }

  /**
   * Builds one row per non-null font asset and appends it to items without clearing the list
   * first. A second call would therefore add every row again.
   */
  private void loadFonts() {
    fontItems = new ArrayList<>();
    List<AssetModel> models = AssetManager2.getInstance().getFonts();
    for (AssetModel model : models) {
      if (model == null) {
        continue;
      } else {
        FontItem item = new FontItem();
        item.setStatus(AssetStickerUtils.statusToCode(model.getDownloadStatus()));
        item.setAssetId(model.assetId());
        item.setThumbUrl(model.getIconUrl());
        if (!TextUtils.isEmpty(model.localUrl)) {//说明已经下载
          Font font = new Font();
          font.id = model.assetId();
          font.localUrl = model.localUrl;
          item.setFont(font);
          // A local file overrides the status derived from the download state. Registering the
          // file with FontRegistry ties it to the asset id that the sticker later receives through
          // setFontId.
          item.setStatus(2);
          if (!TextUtils.isEmpty(font.localUrl)) {
            FontRegistry.getInstance().registerFont(font.id,
                    font.localUrl, FileUtil.isInExternalFilesDir(font.localUrl),
                    getContext().getAssets());
          }
        }
        fontItems.add(item);
      }
    }
    items.addAll(fontItems);
    adapter.notifyDataSetChanged();

  }

  @Override
  protected boolean hasChanges() {
    // TextUtils.equals treats two null ids as equal, so a sticker with no font id does not count
    // as changed.
    return savedColor != currentColor || savedSize != mCurrentSize || !TextUtils.equals
            (savedFontId, currentFontId);
  }

  @Override
  protected void onDiscard() {

  }

  @Override
  protected void onFinish() {
    // An item still downloading (1) goes back to 0, since onHide cancels its download; every other
    // item except those at status 0 goes back to 2, which drops the selection mark.
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i) instanceof FontItem) {
        FontItem item = (FontItem) items.get(i);
        if (item.getStatus() == 1) {
          item.setStatus(0);
        } else if (item.getStatus() != 0) {
          item.setStatus(2);
        }
      }
    }
    adapter.notifyDataSetChanged();
    // Drops the listener that onShow installed on the player.
    previewActivity.getPlayerView().setOnPlayerClickListener(null);
  }

  @Override
  protected void onSave() {
    if (sticker != null) {
      sticker.setTextColor(savedColor);
      sticker.setTextSize(savedSize);
      sticker.setFontId(savedFontId);
    }
  }

  @Override
  protected void onShow() {
    // In transition mode the sticker is looked up from the current shot's transition model;
    // otherwise the active sticker is used. If either is missing, the panel closes before the
    // player listener, sections or controls are touched.
    if (transitionEdit) {
      Shot shot = previewController.getCurrentShot();
      if (shot != null) {
        sticker = previewController.getStickerView(shot.getTransitionModel());
      }
      if (shot == null || sticker == null) {//当前转场下无字幕 不弹出panel
        close();
        return;
      }
    } else {
      sticker = previewController.getActiveStickerView();
      if (sticker == null) {
        close();
        return;
      }
    }

    // Replaces the player's click listener with one whose onPlayToggle does nothing, for as long
    // as the panel is showing.
    previewActivity.getPlayerView().setOnPlayerClickListener(new CustomPlayerView.PlayerBindListener() {
      @Override
      public void onPlayToggle() {
      }

    });

    // Visibility is set before the values are loaded. The toolbar hidden here is shown again in
    // onHide.
    updateSectionVisibility();
    applyCurrentStyle();
    previewActivity.setToolbarVisible(false);
  }


  private void updateSectionVisibility() {
    if (sticker != null) {
      ScreenComponentModel data = sticker.getData();
      if (data != null) {
        SecondaryStyle style = data.getSticker().config.getSecondaryStyle();
        // With no secondary style, all three sections keep whatever visibility they had before.
        if (style != null) {
          colorSection.setVisibility(style.isSetColor() ? VISIBLE : GONE);
          fontSection.setVisibility(style.isSetFont() ? VISIBLE : GONE);
          sizeSection.setVisibility(style.isSetSize() ? VISIBLE : GONE);
        }
      }
    }
  }

  private void applyCurrentStyle() {
    if (sticker == null) {
      return;
    }
    ScreenComponentModel data = sticker.getData();
    if (data == null) {
      return;
    }
    // Only the first text entry is read. The content list takes priority over the sticker's own
    // textCustomDatas, so with several text blocks the controls reflect only the first one.
    TextCustomData customData = null;
    if (!CollectionUtils.isEmpty(data.getContentList())) {
      customData = data.getContentList().get(0);
    } else if (data.getSticker() != null
            && !CollectionUtils.isEmpty(data.getSticker().textCustomDatas)) {
      customData = data.getSticker().textCustomDatas.get(0);
    }

    if (customData != null) {
      int argbColor = customData.color;
      int size = (int) customData.size;
      String fontId = customData.fontId;
      // Finds the preset whose resolved color equals the sticker's ARGB value exactly. If no
      // preset matches, no button is checked here and the previous selection stays.
      for (int i = 0; i < radioColorMap.size(); i++) {
        if (ResourceUtils.getColor(radioColorMap.valueAt(i)) == argbColor) {
          int resId = radioColorMap.keyAt(i);
          ((RadioButton) contentView.findViewById(resId)).setChecked(true);
          break;
        }
      }
      // Size maps to progress by subtracting 30; for example, a size of 48 gives progress 18.
      // Below 30 the seek bar is left unchanged, but the raw size still becomes mCurrentSize and
      // savedSize.
      if (size >= 30) {
        sizeSeekBar.setProgress(size - 30);
      }

      for (int i = 0; i < items.size(); i++) {
        if (items.get(i) instanceof FontItem) {
          FontItem item = (FontItem) items.get(i);
          // Rows at status 0 are skipped because they hold no Font. The row whose font id matches
          // the sticker gets 5, and every other one gets 2.
          if (item.getStatus() != 0) {
            if (TextUtils.equals(fontId, item.getFont().id)) {
              item.setStatus(5);
            } else {
              item.setStatus(2);
            }
          }
        }
      }
      adapter.notifyDataSetChanged();
      // Saved and current values are set together, so hasChanges returns false right after the
      // panel opens.
      savedColor = currentColor = argbColor;
      savedSize = mCurrentSize = size;
      savedFontId = currentFontId = fontId;

    }

  }

  @Override
  protected void onHide(boolean byUser) {
    previewActivity.setToolbarVisible(true);
    if (mDisposables != null) {
      // Disposing cancels every download subscriber still pending.
      mDisposables.dispose();
      mDisposables = null;
      // A cancelled download leaves its item without a font, so it must be downloadable again.
      for (Object o : items) {
        if (o instanceof FontItem && ((FontItem) o).getStatus() == 1) {
          ((FontItem) o).setStatus(0);
        }
      }
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    if (sticker == null) {
      return;
    }
    int id = group.getId();
    // Only colorRadioGroup has this listener. get returns 0 for an id missing from the map, such
    // as the -1 reported when the check is cleared, and that case changes nothing.
    if (id == R.id.qv) {
      int resColor = radioColorMap.get(checkedId, 0);
      if (resColor != 0) {
        currentColor = ResourceUtils.getColor(resColor);
        sticker.setTextColor(currentColor);
      }
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (sticker == null) {
      return;
    }
    // Only drags by the user count. For example, progress 18 becomes size 48 and is sent to the
    // sticker at once.
    if (fromUser) {
      mCurrentSize = progress + 30;
      sticker.setTextSize(mCurrentSize);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }

  public void onFontItemClick(View view, int position, FontItem fontItem) {
    selectedFont = fontItem;
    // Status 0 starts a download and statuses 2 and 5 apply the font. Any other status, such as 1
    // while a download runs, does nothing.
    switch (selectedFont.getStatus()) {
      case 0:
        // A disposed CompositeDisposable disposes anything added to it later straight away, so a
        // new one is needed after onHide.
        if (mDisposables == null || mDisposables.isDisposed()) {
          mDisposables = new io.reactivex.disposables.CompositeDisposable();
        }
        ErrorToastSubscriber subscriber = new ErrorToastSubscriber() {
          @Override
          public void onComplete() {
          }

          @Override
          public void onNext(Object o) {
            onFontDownloaded((AssetModel) o);
          }

          public void onFontDownloaded(AssetModel model) {
            Font font = new Font();
            font.id = model.assetId();
            font.localUrl = model.localUrl;
            // The row is found by the position captured at click time, which holds only while the
            // list order does not change during the download.
            Object object = items.get(position);
            if (object instanceof FontItem) {
              FontItem item = (FontItem) object;
              item.setFont(font);
              item.setStatus(2);
              adapter.notifyItemChanged(position);
              if (!TextUtils.isEmpty(font.localUrl)) {
                FontRegistry.getInstance().registerFont(font.id,
                        font.localUrl, FileUtil.isInExternalFilesDir(font.localUrl),
                        getContext().getAssets());
              }
            }
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            // Resetting to 0 lets the user tap the row again to retry.
            fontItem.setStatus(0);
            adapter.notifyItemChanged(position);
          }
        };
        // The subscriber is registered before loading starts, so onHide can cancel it even if no
        // result has arrived yet.
        mDisposables.add(subscriber);
        AssetManager2.getInstance().loadStickerAsset(selectedFont.getAssetId(), subscriber);
        updateItemStatus(1, position);
        break;
      case 2:
      case 5:
        if (sticker != null) {
          currentFontId = selectedFont.getFont().id;
          sticker.setFontId(currentFontId);
        }
        updateItemStatus(5, position);
        // Removes the applied mark from every other row, so only the tapped row keeps status 5.
        for (int i = 0; i < items.size(); i++) {
          if (items.get(i) instanceof FontItem) {
            FontItem otherFont = (FontItem) items.get(i);
            if (i != position) {
              if (otherFont.getStatus() == 5) {
                otherFont.setStatus(2);
              }
            }
          }
        }
        adapter.notifyDataSetChanged();
        break;
      default:
        break;
    }
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i) instanceof CaptionItem
              && items.get(i) != selectedFont) {
        CaptionItem captionItem = (CaptionItem) items.get(i);
        int status = captionItem.getStatus();
        if (status == 4
                || status == 3) {
          captionItem.setStatus(2);
          adapter.notifyItemChanged(i);
        }
      }
    }
  }

  /**
   * Sets the status and rewrites the row at position. For a position outside the list only the
   * status changes, and no row is refreshed.
   */
  private void updateItemStatus(int statusApplied, int position) {
    selectedFont.setStatus(statusApplied);
    if (position >= 0 && position < items.size()) {
      items.set(position, selectedFont);
      adapter.notifyItemChanged(position);
    }
  }

  public void setTransitionEdit(boolean transitionEdit) {
    // onShow reads this flag, so it has to be set before the panel is shown for it to take effect.
    this.transitionEdit = transitionEdit;
  }
}
