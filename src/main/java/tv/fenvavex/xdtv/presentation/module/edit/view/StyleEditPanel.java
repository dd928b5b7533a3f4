/*
 * A panel that restyles the selected text sticker through a color radio group, a size seek bar and
 * a horizontal font list. Each user change marks the panel dirty and goes straight to whichever
 * presenters are set. Saving therefore does nothing, and discarding asks the edit presenter to
 * restore its snapshot. The font list is built in loadFonts from the asset manager's fonts.
 * Tapping a font either starts its download, which is tracked in a CompositeDisposable that onHide
 * disposes, or applies the font and marks it as the chosen one.
 */
package tv.fenvavex.xdtv.presentation.module.edit.view;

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

import io.reactivex.disposables.CompositeDisposable;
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
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.edit.EditPanel;
import tv.fenvavex.xdtv.presentation.module.edit.clip.TransitionPresenter;
import tv.fenvavex.xdtv.presentation.module.edit.model.CaptionItem;
import tv.fenvavex.xdtv.presentation.module.edit.model.Font;
import tv.fenvavex.xdtv.presentation.module.edit.model.FontItem;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.TextCustomData;
import tv.fenvavex.xdtv.presentation.module.edit.provider.FontItemProvider;

/**
 * Edits color, size and font of the selected text component through either the edit presenter or
 * transitionPresenter. When both exist, presenter is read first.
 */
public class StyleEditPanel extends EditPanel implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener, ItemBinder {

    private FontItem selectedFontItem;
    /**
     * Both titles are resolved once, when the class is loaded.
     */
    private static final String styleTitle = ResourceUtils.getString(R.string.lt);
    private static final String captionTitle = ResourceUtils.getString(R.string.lu);

    /**
     * Holds the font download subscribers. The first download tap creates it, and onHide disposes
     * it and sets it to null.
     */
    private CompositeDisposable mDisposables;

    /**
     * Color radio button IDs mapped to their colors.
     */
    private static final SparseIntArray COLOR_IDS = new SparseIntArray() {{
        // onCheckedChanged reads this with 0 as the not-found value. updateColorAndSize goes the
        // other way, comparing each resolved color with the text's color to find the button to
        // check.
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

    // 次要风格
    private View secondaryColorView;
    /**
     * updateSecondaryVisibility shows or hides these views from the sticker's secondary style;
     * when the sticker has none they keep their current visibility.
     */
    private View secondaryFontView;
    private View secondarySizeView;

    private RadioGroup colorGroup;
    private AppCompatSeekBar sizeSeekBar;

    private RecyclerView fontList;

    private MultiTypeAdapter adapter;
    private Items items;
    private List<FontItem> fontItems;
    private TransitionPresenter transitionPresenter;

    /**
     * Set by any user change of color, size or font and cleared in onShow. It is the only input to
     * hasUnsavedChanges.
     */
    private boolean dirty = false;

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
        secondaryColorView = contentView.findViewById(R.id.qr);
        secondaryFontView = contentView.findViewById(R.id.r4);
        secondarySizeView = contentView.findViewById(R.id.r6);
        colorGroup = (RadioGroup) contentView.findViewById(R.id.qv);
        sizeSeekBar = (AppCompatSeekBar) contentView.findViewById(R.id.r1);
        colorGroup.setOnCheckedChangeListener(this);

        sizeSeekBar.setOnSeekBarChangeListener(this);

        fontList = (RecyclerView) contentView.findViewById(R.id.r5);
        fontList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                                                          false));

        items = new Items();
        adapter = new MultiTypeAdapter(items);
        fontList.setAdapter(adapter);
        adapter.register(FontItem.class, new FontItemProvider(this));
        // Progress 0 to 170 maps to text size 30 to 200: onProgressChanged adds 30 and
        // updateColorAndSize subtracts it, so size 48 shows as progress 18.
        sizeSeekBar.setMax(170);
        loadFonts();
    }

    public void setPresenter(TransitionPresenter presenter) {
        this.transitionPresenter = presenter;
    }

    /**
     * Makes one FontItem per non-null font asset. An asset with a local path gets a Font attached
     * and status 2, and it is registered with FontRegistry right away so it can be applied without
     * a download. Other assets keep the status converted from their download state. In this class
     * status 0 starts a download, 1 is set while one runs, 2 and 5 can be applied, and 5 marks the
     * applied font.
     */
    private void loadFonts() {
        fontItems = new ArrayList<>();
        for (AssetModel asset : AssetManager2.getInstance().getFonts()) {
            if (asset == null) {
                continue;
            }
            FontItem fontItem = new FontItem();
            fontItem.setStatus(AssetStickerUtils.statusToCode(asset.getDownloadStatus()));
            fontItem.setAssetId(asset.assetId());
            fontItem.setThumbUrl(asset.getIconUrl());
            if (!TextUtils.isEmpty(asset.localUrl)) {
                Font font = new Font();
                font.id = asset.assetId();
                font.localUrl = asset.localUrl;
                fontItem.setFont(font);
                fontItem.setStatus(2);
                if (!TextUtils.isEmpty(font.localUrl)) {
                    FontRegistry.getInstance().registerFont(font.id, font.localUrl, FileUtil
                            .isInExternalFilesDir(font.localUrl), getContext().getAssets());
                }
            }
            fontItems.add(fontItem);
        }
        // Items are appended to the list, not replacing anything already in it.
        items.addAll(fontItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean hasUnsavedChanges() {
        return dirty;
    }

    @Override
    protected void onSave() {
        // DO NOTHING
    }

    @Override
    protected void onFinish() {
        // DO NOTHING
    }

    /**
     * Only the edit presenter is asked to restore; transitionPresenter gets no call on discard.
     */
    @Override
    protected void onDiscard() {
        if (presenter != null) {
            // 恢复样式为原始样式
            presenter.restoreSnapshot();
        }
    }

    @Override
    protected void onShow() {
        // 校验数据
        if ((presenter != null && presenter.getSelectedSticker() == null)
            || (transitionPresenter != null && transitionPresenter.getStickerView() == null)) {
            // Leaves when a set presenter has no sticker, because every later step reads the
            // sticker's data through that presenter.
            exitWithoutSave();
            return;
        }

        // Reset on every show, so changes made during an earlier visit do not count.
        dirty = false;

        updateSecondaryVisibility();
        updateTitle();
        updateColorAndSize();
        refreshFontList();
    }

    /**
     * Takes the secondary style from the sticker config of the presenter that is set, trying
     * presenter before transitionPresenter.
     */
    private void updateSecondaryVisibility() {
        // 设置次要风格
        SecondaryStyle secondaryStyle = null;
        ScreenComponentModel screenComponentModel = null;
        if (presenter != null) {
            screenComponentModel = presenter.getSelectedSticker().getData();
        } else if (transitionPresenter != null) {
            screenComponentModel = transitionPresenter.getStickerView().getData();
        }
        if (screenComponentModel != null) {
            secondaryStyle = screenComponentModel.getSticker().config
                    .getSecondaryStyle();
        }
        if (secondaryStyle != null) {
            secondaryColorView.setVisibility(secondaryStyle.isSetColor() ? View.VISIBLE : View.GONE);
            secondaryFontView.setVisibility(secondaryStyle.isSetFont() ? View.VISIBLE : View.GONE);
            secondarySizeView.setVisibility(secondaryStyle.isSetSize() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns without notifying the adapter as soon as it meets an item that is not a FontItem;
     * otherwise it redraws the whole list.
     */
    public void refreshFontList() {
        for (Object item : items) {
            if (item instanceof FontItem) {
                FontItem fontItem = (FontItem) item;
            } else {
                return;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Uses the first text entry of the component's content list and falls back to the sticker's
     * own text data. It returns early when there is no component or neither list has an entry.
     */
    private void updateColorAndSize() {
        ScreenComponentModel screenComponentModel = null;
        if (presenter != null) {
            screenComponentModel = presenter.getSelectedSticker().getData();
        } else if (transitionPresenter != null) {
            screenComponentModel = transitionPresenter.getStickerView().getData();
        }
        if (screenComponentModel == null) {
            return;
        }

        TextCustomData textCustomData = null;
        if (!CollectionUtils.isEmpty(screenComponentModel.getContentList())) {
            textCustomData = screenComponentModel.getContentList().get(0);
        } else if (screenComponentModel.getSticker() != null && !CollectionUtils
                .isEmpty(screenComponentModel.getSticker().textCustomDatas)) {
            textCustomData = screenComponentModel.getSticker().textCustomDatas.get(0);
        }

        if (textCustomData == null) {
            return;
        }
        int textColor = textCustomData.color;
        float size = textCustomData.size;
        String fontId = textCustomData.fontId;

        // Checks the first radio button whose resolved color equals the text color exactly. A
        // color with no match leaves the group as it was.
        for (int i = 0; i < COLOR_IDS.size(); i++) {
            if (ResourceUtils.getColor(COLOR_IDS.valueAt(i)) == textColor) {
                int id = COLOR_IDS.keyAt(i);
                // The listener is removed around setChecked so that syncing the UI neither sets
                // dirty nor sends the color back to the presenters.
                colorGroup.setOnCheckedChangeListener(null);
                ((RadioButton) contentView.findViewById(id)).setChecked(true);
                colorGroup.setOnCheckedChangeListener(this);
                break;
            }
        }

        // Sizes below 30 leave the seek bar where it was. This setProgress call is not from the
        // user, so onProgressChanged ignores it.
        if (size >= 30.0F) {
            sizeSeekBar.setProgress((int) (size - 30.0F));
        }
    }

    private void updateTitle() {
        // 设置标题
        String title = styleTitle;
        // The title only changes through presenter. With transitionPresenter alone it stays
        // styleTitle.
        if (presenter != null && presenter.getSelectedSticker() != null
            && presenter.getSelectedSticker().getData() != null
            && !presenter.getSelectedSticker().getData().isCaption()) {
            // 编辑的是自定义内容
            title = captionTitle;
        }
        mHandleBar.setTitle(title);
    }

    /**
     * Disposing stops tracking running downloads, so items left at status 1 go back to 0 and can
     * be tapped again. When no disposable is held, nothing is reset.
     */
    @Override
    protected void onHide(boolean animated) {
        if (mDisposables != null) {
            mDisposables.dispose();
            mDisposables = null;
            for (Object item : items) {
                if (item instanceof FontItem && ((FontItem) item).getStatus() == 1) {
                    ((FontItem) item).setStatus(0);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Set before the lookup, so even an id with no color entry marks the panel dirty.
        dirty = true;
        if (group.getId() == R.id.qv) {
            // 0 is the default returned for an id missing from COLOR_IDS, so such an id changes
            // nothing. When both presenters are set, both get the color.
            int index = COLOR_IDS.get(checkedId, 0);
            if (index != 0) {
                if (presenter != null) {
                    presenter.setStickerTextColor(ResourceUtils.getColor(index));
                }
                if (transitionPresenter != null) {
                    transitionPresenter.setTextColor(ResourceUtils.getColor(index));
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags count, which also keeps updateColorAndSize's setProgress from marking
        // the panel dirty.
        if (fromUser) {
            dirty = true;
            // Uses the same 30 offset as updateColorAndSize; each presenter that is set gets the
            // size.
            int size = progress + 30;
            if (presenter != null) {
                presenter.setStickerTextSize(size);
            }
            if (transitionPresenter != null) {
                transitionPresenter.setTextSize(size);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // DO NOTHING
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // DO NOTHING
    }

    @Override
    public void bind(View view, int position, Object item) {
        // Treats the bound item as a tapped font; an item of any other type makes the cast throw
        // ClassCastException.
        onFontItemClick(view, position, (FontItem) item);
    }

    /**
     * Acts on the tapped item's status. 0 starts a download and moves the item to 1; 2 or 5 apply
     * its font and make it the only item at 5; any other status, including 1 while a download
     * runs, is ignored, so one font is not requested twice.
     */
    public void onFontItemClick(View view, final int position, FontItem fontItem) {
        this.selectedFontItem = fontItem;
        switch (selectedFontItem.getStatus()) {
            case 0:
                // One container is reused across taps, so onHide can dispose every pending
                // download at once.
                if (mDisposables == null || mDisposables.isDisposed()) {
                    mDisposables = new CompositeDisposable();
                }
                ErrorToastSubscriber downloadSubscriber = new ErrorToastSubscriber() {
                    @Override
                    public void onNext(Object assetModel) {
                        onAssetDownloaded((AssetModel) assetModel);
                    }

                    public void onAssetDownloaded(AssetModel assetModel) {
                        Font font = new Font();
                        font.id = assetModel.assetId();
                        font.localUrl = assetModel.localUrl;

                        // The result goes to whatever item sits at the captured position when the
                        // download ends, and the font is registered when it has a local path.
                        Object item = items.get(position);
                        if (item instanceof FontItem) {
                            FontItem fontItem = (FontItem) item;
                            fontItem.setFont(font);
                            fontItem.setStatus(2);
                            adapter.notifyItemChanged(position);
                            if (!TextUtils.isEmpty(font.localUrl)) {
                                FontRegistry.getInstance().registerFont(font.id, font.localUrl, FileUtil
                                        .isInExternalFilesDir(font.localUrl), StyleEditPanel.this.getContext().getAssets());
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first; the item then goes back to 0 so it can be
                        // tapped to retry.
                        super.onError(e);
                        Object failedItem = items.get(position);
                        if (failedItem instanceof FontItem) {
                            ((FontItem) failedItem).setStatus(0);
                        }
                        adapter.notifyItemChanged(position);
                    }
                };
                // Registered in mDisposables before the load is requested, so onHide's dispose
                // covers it.
                mDisposables.add(downloadSubscriber);
                AssetManager2.getInstance().loadStickerAsset(selectedFontItem.getAssetId(),
                                                            downloadSubscriber);
                // Moves the item to status 1 and redraws its row.
                setItemStatus(1, position);
                break;
            case 2:
            case 5:
                // getFont() is set on items at 2, by loadFonts or onAssetDownloaded, and those
                // items are the only ones that reach 5.
                dirty = true;
                if (presenter != null) {
                    presenter.setStickerFontId(selectedFontItem.getFont().id);
                }
                if (transitionPresenter != null) {
                    transitionPresenter.setFontId(selectedFontItem.getFont().id);
                }
                setItemStatus(5, position);
                // Any other item still at 5 drops back to 2, leaving a single chosen font.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof FontItem) {
                        FontItem item = (FontItem) items.get(i);
                        if (i != position && item.getStatus() == 5) {
                            item.setStatus(2);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            default:
                // DO NOTHING
                break;
        }
        // Runs after every tap, whatever the status: any CaptionItem at status 3 or 4 other than
        // the selected item is set to 2 and redrawn.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof CaptionItem && items.get(i) != selectedFontItem) {
                CaptionItem captionItem = (CaptionItem) items.get(i);
                int status = captionItem.getStatus();
                if (status == 4 || status == 3) {
                    captionItem.setStatus(2);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Changes the selected item's status. When position is in range it also stores the item back
     * at that slot and redraws that row; an out-of-range position changes only the status.
     */
    private void setItemStatus(int status, int position) {
        selectedFontItem.setStatus(status);
        if (position >= 0 && position < items.size()) {
            items.set(position, selectedFontItem);
            adapter.notifyItemChanged(position);
        }
    }
}
