/*
 * Turns a downloaded asset into a Sticker for the editor and picks which orientation variant of
 * its file to use. buildSticker fills defaults from the asset config and swaps in the shu, fang or
 * heng local file chosen through resolveRatio or resolveRatioWithAspect. loadTextLayers then reads
 * that PAG file to set the aspect ratio, the duration and one text entry per text layer.
 * applyRatio rebuilds a component's sticker for a new ShotRatio, while statusToCode and
 * formatDateTime stand alone.
 */
package tv.fenvavex.xdtv.library.asset;

import android.graphics.Color;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.libpag.PAGFile;

import tv.fenvavex.xdtv.data.net.model.config.AssetDetail;
import tv.fenvavex.xdtv.data.net.model.config.KeyboardConfig;
import tv.fenvavex.xdtv.data.net.model.config.SecondaryStyle;
import tv.fenvavex.xdtv.library.asset.model.AssetModel;
import tv.fenvavex.xdtv.library.asset.model.Downloadable;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.FloatUtil;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.ShotRatio;
import tv.fenvavex.xdtv.presentation.module.edit.model.Sticker;
import tv.fenvavex.xdtv.presentation.module.edit.model.TextConfigCustomData;

public class AssetStickerUtils {
  public static Sticker buildSticker(AssetModel assetModel, Sticker.Type type, AssetModel.Ratio exactRatio)
      throws FileNotFoundException {
    AssetDetail assetDetail = assetModel.assetDetail;
    // Returns null unless the asset has a detail with a config and a non-empty localUrl; otherwise
    // the sticker starts from the asset's own file and config.
    if(assetDetail != null && assetDetail.getConfig() != null && !TextUtils.isEmpty(assetModel.localUrl)) {
      Sticker sticker = new Sticker();
      sticker.id = assetModel.assetId();
      sticker.type = type;
      // Aspect 1 stays only if loadTextLayers cannot load the PAG file; centre and width start at
      // 0.
      sticker.aspectRatio = 1.0f;
      sticker.centerX = sticker.centerY = 0.0f;
      sticker.width = 0.0f;
      sticker.loop = assetDetail.getConfig().isLoop();
      sticker.lengthCanSet = assetDetail.getConfig().isLengthCanSet();
      sticker.config = assetDetail.getConfig();
      sticker.isTitleSub = assetModel.isTitleSub;
      sticker.localUrl = assetModel.localUrl;

      // A variant replaces the default localUrl only when it exists and has a non-empty local URL,
      // so a missing shu file falls back to the asset's own file; heng also serves any other Ratio
      // value.
      switch(exactRatio) {
        case shu:
          if(assetDetail.getConfig() != null && assetDetail.getConfig().getShu() != null
              && !TextUtils.isEmpty(assetDetail.getConfig().getShu().getLocalUrl())) {
            sticker.localUrl = assetDetail.getConfig().getShu().getLocalUrl();
          }
          break;
        case fang:
          if(assetDetail.getConfig() != null && assetDetail.getConfig().getFang() != null
              && !TextUtils.isEmpty(assetDetail.getConfig().getFang().getLocalUrl())) {
            sticker.localUrl = assetDetail.getConfig().getFang().getLocalUrl();
          }
          break;
        case heng:
        default:
          if(assetDetail.getConfig() != null && assetDetail.getConfig().getHeng() != null
              && !TextUtils.isEmpty(assetDetail.getConfig().getHeng().getLocalUrl())) {
            sticker.localUrl = assetDetail.getConfig().getHeng().getLocalUrl();
          }
          break;

      }


      if(!TextUtils.isEmpty(sticker.localUrl)) {
        loadTextLayers(sticker, assetDetail);
      }

      return sticker;

    }


    return null;
  }

  /**
   * Does nothing when any argument or the asset detail is null. The rebuilt sticker keeps the old
   * sticker's type but not its position or size, a null from buildSticker is stored as is, and a
   * FileNotFoundException only prints its trace and leaves the old sticker.
   */
  public static void applyRatio(ShotRatio shotRatio, AssetModel assetModel, ScreenComponentModel componentModel) {
    if(assetModel == null || assetModel.assetDetail == null || shotRatio == null || componentModel == null) {
      return;
    }

    Sticker sticker = componentModel.getSticker();
    AssetModel.Ratio exactRatio = AssetStickerUtils.resolveRatio(shotRatio);

    try {
      componentModel.setSticker(AssetStickerUtils.buildSticker(assetModel, sticker.type, exactRatio));
    } catch(FileNotFoundException e) {
      e.printStackTrace();
    }
  }

  public static String formatDateTime(Date date) {
    // A fresh formatter per call, in the default locale, means no SimpleDateFormat instance is
    // shared between threads.
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    return simpleDateFormat.format(date);
  }

  private static void loadTextLayers(Sticker sticker, AssetDetail assetDetail) {
    if(sticker != null && !TextUtils.isEmpty(sticker.localUrl)) {
      // If the PAG file cannot be loaded, this method sets no text layer ids or text data and the
      // placeholder aspect ratio stays.
      PAGFile pagFile = PAGFile.Load(sticker.localUrl);
      if(pagFile != null) {
        List<Integer> textLayerIds = new ArrayList<>();
        for(int i = 0; i < pagFile.numLayers(); ++i) {
          // layer type 3 is a text layer
          if(pagFile.getLayerType(i) == 3) {
            textLayerIds.add(i);
          }
        }

        sticker.textLayerIds = textLayerIds;
        // Width over height as a float, e.g. a 720 by 1280 file gives 0.5625.
        sticker.aspectRatio = 1.0F * pagFile.width() / pagFile.height();
        sticker.duration = pagFile.duration();
        if(assetDetail.getConfig().isSupportKeyboard() && assetDetail.getConfig().getKeyboard() != null) {
          KeyboardConfig keyboardConfig = assetDetail.getConfig().getKeyboard();
          int textLayerCount = keyboardConfig.getInputNum();
        }

        if(!CollectionUtils.isEmpty(sticker.textLayerIds)) {
          List<TextConfigCustomData> textCustomDatas = new ArrayList<>(sticker.textLayerIds.size());

          for(int i = 0; i < sticker.textLayerIds.size(); ++i) {
            Integer layerId = sticker.textLayerIds.get(i);
            TextConfigCustomData textConfigCustomData = new TextConfigCustomData(layerId);
            // Each text layer adds exactly one entry in order, so textCustomDatas lines up index
            // by index with textLayerIds; keyboard settings only change what the entry holds.
            if(assetDetail.getConfig() != null && assetDetail.getConfig().isSupportKeyboard()
                && assetDetail.getConfig().getKeyboard() != null) {
              //有键盘配置直接用默认值
              KeyboardConfig keyboardConfig = assetDetail.getConfig().getKeyboard();
              SecondaryStyle secondaryStyle = assetDetail.getConfig().getSecondaryStyle();
              if(secondaryStyle != null) {
                if(!TextUtils.isEmpty(secondaryStyle.getDefaultColor())) {
                  // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                  // and nothing here catches it.
                  textConfigCustomData.color = Color.parseColor(secondaryStyle.getDefaultColor());
                }
                if(!TextUtils.isEmpty(secondaryStyle.getDefaultFont())) {
                  textConfigCustomData.fontId = secondaryStyle.getDefaultFont();
                }

                // A default size of zero or less keeps the size TextConfigCustomData already has.
                if(secondaryStyle.getDefaultSize() > 0) {
                  textConfigCustomData.size = secondaryStyle.getDefaultSize();
                }
              }

              // i is the position among text layers, not the layer id: the first gets keyboard
              // slot 1 when inputNum is at least 1, the second slot 2 when it is at least 2, and
              // the rest keep only style defaults. With inputNum 1 and three text layers, only the
              // first gets text1.
              if(i == 0 && keyboardConfig.getInputNum() > 0) {
                textConfigCustomData.maxWidth = keyboardConfig.getMaxWidth1();
                textConfigCustomData.text = keyboardConfig.getText1();
                textConfigCustomData.maxLength = keyboardConfig.getMaxLength1();
                textConfigCustomData.type = keyboardConfig.getType1();
                textCustomDatas.add(textConfigCustomData);
              } else if(i == 1 && keyboardConfig.getInputNum() > 1) {
                textConfigCustomData.maxWidth = keyboardConfig.getMaxWidth2();
                textConfigCustomData.maxLength = keyboardConfig.getMaxLength2();
                textConfigCustomData.type = keyboardConfig.getType2();
                textConfigCustomData.text = keyboardConfig.getText2();
                textCustomDatas.add(textConfigCustomData);
              } else {
                textCustomDatas.add(textConfigCustomData);
              }

            } else {
              textCustomDatas.add(textConfigCustomData);
            }
          }

          sticker.textCustomDatas = textCustomDatas;

        }
      }
    }
  }

  /**
   * needDownload maps to 0, downloading to 1 and every other status to 2; a null status throws
   * NullPointerException at the switch.
   */
  public static int statusToCode(Downloadable.DownloadStatus status) {
    byte code;
    switch (status) {
      case needDownload:
        code = 0;
        break;
      case downloading:
        code = 1;
        break;
      default:
        code = 2;
    }
    return code;
  }

  public static AssetModel.Ratio resolveRatio(ShotRatio ratio) {
    // With the fixed aspect 0.5625, which is below 1, a null ratio or an unlisted ShotRatio
    // resolves to shu.
    return resolveRatioWithAspect(ratio, 0.5625F);
  }

  public static AssetModel.Ratio resolveRatioWithAspect(ShotRatio ratio, float aspect) {
    AssetModel.Ratio exactRatio;
    // With no ShotRatio the aspect decides: equal to 1 under FloatUtil.equals gives fang, above 1
    // gives heng, anything else gives shu, e.g. 1.5 gives heng.
    if(ratio == null) {
      if(FloatUtil.equals(aspect, 1.0f)) {
        exactRatio = AssetModel.Ratio.fang;
      } else if(aspect > 1.0f) {
        exactRatio = AssetModel.Ratio.heng;
      } else {
        exactRatio = AssetModel.Ratio.shu;
      }

    } else {
      switch(ratio) {
        case vertical:
          exactRatio = AssetModel.Ratio.shu;
          break;
        case hor:
          exactRatio = AssetModel.Ratio.heng;
          break;
        case square:
          exactRatio = AssetModel.Ratio.fang;
          break;
        // ShotRatio values other than vertical, hor and square use the same aspect rule as a null
        // ratio.
        default:
          if(FloatUtil.equals(aspect, 1.0f)) {
            exactRatio = AssetModel.Ratio.fang;
          } else if(aspect > 1.0f) {
            exactRatio = AssetModel.Ratio.heng;
          } else {
            exactRatio = AssetModel.Ratio.shu;
          }
      }
    }

    return exactRatio;
  }
}
