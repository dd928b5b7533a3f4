/*
 * Runs a two-line text editor for a StickerView. setData stores the sticker and loads its saved
 * texts and per-line character limits. Where a saved text is empty, the sticker template's default
 * text becomes the hint and sets the limit. A TextWatcher on each input refreshes "count/limit"
 * tips, which change color when a line goes over its limit. onSave writes both lines back to the
 * sticker as a two-element list, top first, so setData must have run before it. onFinish clears
 * the limits, texts, sticker reference and bottom-row state so the panel can be reused for another
 * sticker.
 */
package tv.fenvavex.xdtv.presentation.module.edit.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.library.view.stickerview.StickerView;
import tv.fenvavex.xdtv.presentation.module.edit.EditPanel;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.Sticker;
import tv.fenvavex.xdtv.presentation.module.edit.model.TextCustomData;

public class TextEditPanel extends EditPanel implements View.OnClickListener{
    private EditText mEtInputTop;
    private EditText mEtInputBottom;
    private View mVBottomContainer;
    private TextView mTvTopTips;
    private TextView mTvBottomTips;

    /**
     * Character limits shown as the second number in each tip. Both are zero until a sticker is
     * loaded, and onFinish sets them back to zero; with a limit of zero, any non-empty text counts
     * as over the limit.
     */
    private int topMaxLength;
    private int bottomMaxLength;
    /**
     * True once the template has fewer than two text layers; updateCountTips then skips the bottom
     * counter.
     */
    private boolean bottomHidden;
    /**
     * Sticker being edited; set by setData and cleared in onFinish.
     */
    private StickerView sticker;

    public TextEditPanel(Context context) {
        super(context);
    }

    public TextEditPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextEditPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.h1;
    }

    @Override
    public void init() {
        mEtInputTop = (EditText) contentView.findViewById(R.id.px);
        mEtInputBottom = (EditText) contentView.findViewById(R.id.pv);
        mTvTopTips = (TextView) contentView.findViewById(R.id.py);
        mTvBottomTips = (TextView) contentView.findViewById(R.id.pw);
        mVBottomContainer = contentView.findViewById(R.id.pu);

        // Each input gets its own watcher, but every watcher recomputes both counters.
        mEtInputTop.addTextChangedListener(new TipTextWatcher());
        mEtInputBottom.addTextChangedListener(new TipTextWatcher());

        // The inherited handle bar is hidden, and from here on mHandleBar refers to the toolbar
        // inside this panel's own content layout.
        mHandleBar.setVisibility(GONE);
        mHandleBar = (CustomToolbar) contentView.findViewById(R.id.pz);
        mHandleBar.setBackgroundColor(ResourceUtils.getColor(R.color.at));
        mHandleBar.setSepLineVisiable(true);
        mHandleBar.setSeplineColorRes(R.color.c2);
        mHandleBar.setLeftBackImage(R.drawable.m6);
        mHandleBar.setRightText(R.string.dl);
        // Both toolbar buttons land in this panel's onClick, which passes them straight to
        // EditPanel.
        mHandleBar.setLeftButtonClick(this);
        mHandleBar.setRightButtonClick(this);
    }

    @Override
    protected boolean hasUnsavedChanges() {
        return false;
    }

    @Override
    protected void onSave() {
        // Index 0 is the top text and index 1 the bottom, the same order loadStickerText reads
        // from the content list. The bottom text is included even when its row is hidden.
        List<String> texts = new ArrayList<>();
        texts.add(mEtInputTop.getText().toString());
        texts.add(mEtInputBottom.getText().toString());
        sticker.updateText(texts);
    }

    @Override
    protected void onFinish() {
        // Resetting the limits before the setText calls means the watchers and the final
        // updateCountTips show the top counter as "0/0".
        topMaxLength = 0;
        bottomMaxLength = 0;

        mEtInputTop.setText("");
        mEtInputBottom.setText("");
        sticker = null;

        // loadStickerText can only hide the bottom row, so the row is made visible again here for
        // the next sticker.
        mVBottomContainer.setVisibility(VISIBLE);
        bottomHidden = false;

        updateCountTips();
    }

    @Override
    protected void onDiscard() {

    }

    @Override
    protected void onShow() {
        updateCountTips();

        // The keyboard request for the top input is posted to run on a later pass of the UI
        // message queue rather than inside onShow.
        post(new Runnable() {
            @Override
            public void run() {
                DeviceInfo.setSoftInputShown(mEtInputTop, true);
            }
        });
    }

    @Override
    protected void onHide(boolean force) {
    }

    public void setData(StickerView sticker) {
        this.sticker = sticker;
        loadStickerText();
    }

    /**
     * maxWidth is truncated to an int and used as the character limit.
     */
    private void loadStickerText() {
        // A null sticker leaves the fields and limits unchanged.
        if (sticker == null)
            return;
        // The model holds the user's current texts; info is the sticker template with default
        // texts and the list of text layers.
        ScreenComponentModel model = sticker.getData();
        Sticker info = model.getSticker();

        String top = null;
        String bottom = null;
        // Example: a content list with one entry whose text is "Hi" and whose maxWidth is 12.7
        // sets the top field to "Hi" with a limit of 12. The bottom field and its limit keep their
        // earlier values.
        if (!CollectionUtils.isEmpty(model.getContentList())) {
            TextCustomData topData = model.getContentList().get(0);
            top = topData.text;
            mEtInputTop.setText(top);
            topMaxLength = (int) topData.maxWidth;

            if (model.getContentList().size() > 1) {
                bottom = model.getContentList().get(1).text;
                mEtInputBottom.setText(bottom);
                bottomMaxLength = (int) model.getContentList().get(1).maxWidth;
            }
        }

        // fall back to the sticker's default texts as hints
        if (!CollectionUtils.isEmpty(info.textCustomDatas)) {
            // An empty or missing saved top text makes the template's first default the hint, and
            // its maxWidth replaces any limit read above. For example, a saved "" with maxWidth 10
            // and a template maxWidth of 20 ends with a limit of 20.
            if (TextUtils.isEmpty(top)) {
                String hint1 = info.textCustomDatas.get(0).text;
                topMaxLength = (int) info.textCustomDatas.get(0).maxWidth;
                mEtInputTop.setHint(hint1);
            }
            // The bottom fallback also needs a second template entry; without one, the bottom
            // limit stays as set before.
            if (TextUtils.isEmpty(bottom) && info.textCustomDatas.size() > 1) {
                String hint2 = info.textCustomDatas.get(1).text;
                mEtInputBottom.setHint(hint2);
                bottomMaxLength = (int) info.textCustomDatas.get(1).maxWidth;
            }
        }

        // A missing text-layer list, or one with fewer than two layers, hides the bottom row for
        // this sticker. bottomHidden stays true until onFinish.
        if (info.textLayerIds == null || info.textLayerIds.size() < 2) {
            mVBottomContainer.setVisibility(GONE);
            bottomHidden = true;
        }
    }

    /**
     * Example: 15 characters against a limit of 12 shows "15/12" in the over-limit color, while
     * exactly 12 uses the normal color. The length is never capped; the limit only affects what
     * the tip shows.
     */
    private void updateCountTips() {
        int top = mEtInputTop.getText().length();
        mTvTopTips.setText(StringUtils.format("%d/%d", top, topMaxLength));
        if (top > topMaxLength)
            mTvTopTips.setTextColor(ResourceUtils.getColor(R.color.d3));
        else
            mTvTopTips.setTextColor(ResourceUtils.getColor(R.color.c2));

        // A hidden bottom row leaves its tip untouched.
        if (bottomHidden)
            return;

        int bottom = mEtInputBottom.getText().length();
        mTvBottomTips.setText(StringUtils.format("%d/%d", bottom, bottomMaxLength));
        if (bottom > bottomMaxLength)
            mTvBottomTips.setTextColor(ResourceUtils.getColor(R.color.d3));
        else
            mTvBottomTips.setTextColor(ResourceUtils.getColor(R.color.c2));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private class TipTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Also fires on the programmatic setText calls in loadStickerText and onFinish, so the
            // counters follow loaded and cleared text.
            updateCountTips();
        }
    }
}
