/*
 * Binds PreviewTransition items in a MultiType list. onCreateViewHolder inflates the item layout
 * and wraps it in a ViewHolder that carries the shared ItemBinder listener. onBindViewHolder casts
 * the holder and item and passes them through bindHolder to ViewHolder.bind. bind sizes the item
 * from the transition's length, applies its colors and mask alpha, and sets a label built by
 * getContent. getContent takes its text from the first source that has some: the transition's own
 * text list, then the component model's content list, its smart strings, and finally its sticker
 * texts.
 */
package tv.fenvavex.xdtv.presentation.module.preview.provider;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import me.drakeet.multitype.ItemViewBinder;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseViewHolder;
import tv.fenvavex.xdtv.presentation.module.edit.model.ScreenComponentModel;
import tv.fenvavex.xdtv.presentation.module.edit.model.TextConfigCustomData;
import tv.fenvavex.xdtv.presentation.module.preview.model.PreviewTransition;

public class PreviewTransitionProvider extends ItemViewBinder {
    /**
     * One listener instance is handed to every holder that createHolder makes.
     */
    private ItemBinder<PreviewTransition> listener;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The adapter position is passed on so that a subclass overriding bindHolder can use it.
        int position = getPosition(holder);
        bindHolder((ViewHolder) holder, (PreviewTransition) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public PreviewTransitionProvider(ItemBinder<PreviewTransition> listener) {
        this.listener = listener;
    }

    protected ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflating against the parent without attaching gives the view layout params, which bind
        // then resizes.
        View view = inflater.inflate(R.layout.dz, parent, false);
        return new ViewHolder(view, listener);
    }

    protected void bindHolder(ViewHolder holder, PreviewTransition transition, int position) {
        holder.bind(transition);
    }

    class ViewHolder extends BaseViewHolder {

        @BindView(R.id.k0)
        TextView tvContent;
        @BindView(R.id.k3)
        ImageView ivThumb;
        @BindView(R.id.k2)
        View vMask;

        /**
         * Replaced on every bind, and returned by getItem. While it is null, getContent returns an
         * empty string.
         */
        private PreviewTransition transition;

        @Override
        protected Object getItem() {
            return getTransition();
        }

        public ViewHolder(View view, ItemBinder<PreviewTransition> listener) {
            super(view, listener);
        }

        public void bind(PreviewTransition transition) {
            this.transition = transition;
            // The float length is truncated to whole pixels, so 120.7 becomes a width of 120.
            itemView.getLayoutParams().width = (int) transition.getLength();

            String content = getContent();
            tvContent.setText(content);
            tvContent.setTextColor(transition.fontColor);
            ivThumb.setBackgroundColor(transition.bgColor);
            vMask.setAlpha(transition.maskAlpha);
        }

        protected PreviewTransition getTransition() {
            return transition;
        }

        /**
         * Only one source is ever used. A non-empty textList wins even when all of its strings are
         * empty, and then the label stays empty with no fallback to the component model. For
         * example, textList ["", "Hi", "there"] gives "Hi there".
         */
        private String getContent() {
            StringBuffer text = new StringBuffer();
            if (transition != null) {
                if (!CollectionUtils.isEmpty(transition.textList)) {
                    for(String s : transition.textList) {
                        if (!TextUtils.isEmpty(s)) {
                            // A space is added only once text already holds something, so the
                            // label never gets leading or doubled spaces.
                            if (!TextUtils.isEmpty(text)) {
                                text.append(" ");
                            }
                            text.append(s);
                        }
                    }
                } else {
                    // This branch is reached only when textList is null or empty.
                    ScreenComponentModel model = transition.componentModel;
                    if (model != null) {
                        // 先加入文字信息
                        if (model.getContentList() != null) {
                            // The loop stops at the first non-empty entry, so at most one content
                            // text is used. For example, ["", "A", "B"] yields "A".
                            for(int i = 0; i < model.getContentList().size(); ++i) {
                                TextConfigCustomData data = model.getContentList().get(i);
                                if (!TextUtils.isEmpty(data.text)) {
                                    if (!TextUtils.isEmpty(text)) {
                                        text.append(" ");
                                    }
                                    text.append(data.text);
                                    break;
                                }
                            }
                        }

                        // 如果还没有文字，加入智能推荐词
                        if (TextUtils.isEmpty(text) && model.getSmartStrings() != null) {
                            // Only an empty label gets one smart string appended.
                            for(int i = 0; i < model.getSmartStrings().size(); ++i) {
                                String string = model.getSmartStrings().get(i);
                                if (!TextUtils.isEmpty(string)) {
                                    if (!TextUtils.isEmpty(text)) {
                                        text.append(" ");
                                    }
                                    text.append(string);
                                    break;
                                }
                            }
                        }

                        // 如果还没有，加入装饰内容
                        if (TextUtils.isEmpty(text) && model.getSticker() != null
                                && model.getSticker().textCustomDatas != null) {
                            // Unlike the earlier steps, this takes every non-empty sticker text,
                            // joined by single spaces.
                            for (TextConfigCustomData data : model.getSticker().textCustomDatas
                                    ) {
                                if (!TextUtils.isEmpty(data.text)) {
                                    if (!TextUtils.isEmpty(text)) {
                                        text.append(" ");
                                    }
                                    text.append(data.text);
                                }
                            }
                        }
                    }
                }
            }
            // Returns an empty string, never null, when no source had any text.
            return text.toString();
        }
    }
}
