/*
 * Renders one sticker's PAG animation through a PAGRenderer and fills its text layers from the
 * bound ScreenComponentModel. bindModel creates a fresh renderer and calls applyTextData.
 * applyTextData loads the sticker file from localUrl, writes color, font and text into each listed
 * layer, and hands the file to the renderer. updateText copies new strings into the model's
 * content list, first building that list from the sticker's text data if it is absent, and then
 * reapplies. Callers attach a PAGSurface and then draw frames with setProgress.
 */
package tv.fenvavex.xdtv.library.view.stickerview;

import android.graphics.Matrix;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.libpag.PAGFile;
import org.libpag.PAGRenderer;
import org.libpag.PAGSurface;
import org.libpag.PAGText;


import tv.fenvavex.xdtv.library.asset.FontRegistry;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DebugLog;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.Sticker;
import tv.fenvavex.xdtv.presentation.module.edit.model.TextConfigCustomData;
import tv.fenvavex.xdtv.presentation.module.edit.model.TextCustomData;

public class StickerRenderer {
    private ScreenComponentModel model;
    private PAGRenderer pagRenderer;
    /**
     * Tracks whether a surface is attached, so setSurface calls the renderer only on an attach or
     * a detach.
     */
    private boolean hasSurface = false;
    private boolean enabled = true;

    public StickerRenderer(ScreenComponentModel model) {
        bindModel(model);
    }

    public StickerRenderer(Sticker sticker) {
        bindModel(ScreenComponentModel.newInstance(sticker));
    }

    private void fillContentList() {
        List<TextConfigCustomData> contentList = model.getContentList();
        Sticker sticker = model.getSticker();
        // Runs only when the model has no content list; an existing list is kept even when it is
        // empty. Null entries are dropped, so positions in the new list can differ from those in
        // sticker.textCustomDatas.
        if (contentList == null && sticker != null && !CollectionUtils.isEmpty(sticker.textCustomDatas)) {
            List<TextConfigCustomData> list = new ArrayList<>(sticker.textCustomDatas.size());
            for (TextCustomData textCustomData : sticker.textCustomDatas) {
                if (textCustomData != null) {
                    TextConfigCustomData data = new TextConfigCustomData(textCustomData.layerID);
                    data.maxWidth = textCustomData.maxWidth;
                    data.color = textCustomData.color;
                    data.fontId = textCustomData.fontId;
                    data.size = textCustomData.size;
                    list.add(data);
                }
            }
            model.setContentList(list);
        }
    }

    private void bindModel(ScreenComponentModel model) {
        pagRenderer = new PAGRenderer();
        this.model = model;
        applyTextData();
    }

    public void applyTextData() {
        Sticker sticker = model.getSticker();

        TextCustomData[] list = null;
        // The model's content list takes priority over the sticker's own text data. toArray copies
        // references, so the text writes below change the model's entries themselves.
        if (!CollectionUtils.isEmpty(model.getContentList())) {
            list = new TextCustomData[model.getContentList().size()];
            list = model.getContentList().toArray(list);
        } else if (!CollectionUtils.isEmpty(sticker.textCustomDatas)) {
            list = new TextCustomData[sticker.textCustomDatas.size()];
            list = sticker.textCustomDatas.toArray(list);
        }

        // Smart strings fill only entries whose text is null, in order. For example, entries with
        // text [null, "A", null] and strings ["x", "y"] end up as "x", "A", "y". Leftover strings
        // are ignored, and filled entries are not refilled on later calls.
        if (list != null && !CollectionUtils.isEmpty(model.getSmartStrings())) {
            List<String> strings = model.getSmartStrings();
            int idx = 0;
            for (int i = 0; i < list.length; ++i) {
                TextCustomData data = list[i];
                if (data != null && data.text == null) {
                    if (idx < strings.size()) {
                        data.text = strings.get(idx);
                        idx += 1;
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(sticker.localUrl)) {
            // A failed load skips everything below, so the renderer keeps whatever file it had
            // before.
            PAGFile pagFile = PAGFile.Load(sticker.localUrl);
            if (pagFile != null) {
                try {
                    if (list != null && list.length > 0) {
                        for (TextCustomData data : list) {
                            // Null entries and layers that have no text data are skipped.
                            PAGText textData = data == null ? null : pagFile.getTextData((int) data.layerID);
                            if (textData != null) {
                                // Color is written only when the entry reports it as set;
                                // otherwise the layer keeps its color from the file.
                                if (data.isColorSeted()) {
                                    textData.fillColor = data.color;
                                }

                                // An empty font id, the id "0" or an id unknown to FontRegistry
                                // leaves the layer's own font in place.
                                if (!TextUtils.isEmpty(data.fontId) && !data.fontId.equals("0")) {
                                    DebugLog.debugTagged("textCustomData.fontId", data.fontId);
                                    if (FontRegistry.getInstance().getFontFamily(data.fontId) != null) {
                                        textData.fontFamily = FontRegistry.getInstance().getFontFamily(data.fontId);
                                    }
                                }
                                // Empty text keeps the layer's text from the file.
                                if (!TextUtils.isEmpty(data.text)) {
                                    textData.text = data.text;
                                }

                                // The edited text data is written back to the layer it came from.
                                pagFile.setTextData((int) data.layerID, textData);
                            }
                        }
                    }

                    // The file is set even when there is no text data to apply.
                    pagRenderer.setFile(pagFile);

                } catch (Exception e) {
                    // An exception is printed and swallowed, and setFile is skipped if the
                    // exception comes before it.
                    e.printStackTrace();
                }
            }
        }
    }

    public void updateText(List<String> textList) {
        fillContentList();
        List<TextConfigCustomData> contentList = model.getContentList();
        if (!CollectionUtils.isEmpty(textList) && !CollectionUtils.isEmpty(contentList)) {
            // Strings map to entries by position, and the loop stops at the shorter list: 3
            // strings and 2 entries leave the third string unused. Empty strings keep the entry's
            // existing text.
            for (int i = 0; i < textList.size(); i++) {
                if (i >= contentList.size()) {
                    break;
                }
                String text = textList.get(i);
                if (!TextUtils.isEmpty(text)) {
                    contentList.get(i).text = text;
                }
            }
            // Reloads the file from localUrl and rebuilds every layer from the updated model.
            applyTextData();
        }
    }

    public ScreenComponentModel getData() {
        return model;
    }

    public void setProgress(double progress) {
        pagRenderer.setProgress(progress);
        // Each progress value is drawn immediately.
        pagRenderer.draw();
    }

    public void setSurface(PAGSurface surface) {
        // Further non-null surfaces are ignored while one is attached, so switching surfaces takes
        // a null call first.
        if (surface != null && !hasSurface) {
            hasSurface = true;
            pagRenderer.setSurface(surface);
        } else if (surface == null && hasSurface) {
            hasSurface = false;
            pagRenderer.setSurface(null);
        }
    }

    public long getDurationUs() {
        // Needs applyTextData to have set a file, since getFile is used without a check.
        return pagRenderer.getFile().duration();
    }

    public void setMatrix(Matrix matrix) {
        pagRenderer.setMatrix(matrix);
    }

    public PAGRenderer getRenderer() {
        return pagRenderer;
    }
}
