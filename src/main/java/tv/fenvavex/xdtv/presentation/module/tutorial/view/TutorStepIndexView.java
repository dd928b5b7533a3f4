/*
 * Displays a horizontal strip of tutorial steps, with one step selected at a time. setData fills
 * the list with unique steps and resets the selection to the first. A tap on a step notifies the
 * listener, moves the selection through selectStep and reports the tap. selectStep redraws only
 * the old and new positions, which the bind cross-fades between their normal and selected views,
 * and smooth-scrolls when the new step lies at or past the visible edges. The view and its adapter
 * share items and selectedIndex, so every bind reads the current selection.
 */
package tv.fenvavex.xdtv.presentation.module.tutorial.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.stat.ActionBuilder;
import tv.fenvavex.xdtv.library.report.UserActionReporter;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.library.view.recyclerview.SpacingItemDecoration;
import tv.fenvavex.xdtv.presentation.module.tutorial.SmoothLinearLayoutManager;
import tv.fenvavex.xdtv.presentation.module.tutorial.model.TutorialDetailInfo;

/**
 * 教程里的步数展示
 **/
public class TutorStepIndexView extends RecyclerView {
    private StepIndexAdapter adapter;
    private List<TutorialDetailInfo.TutorialItem> items;
    /**
     * A position in items, not a step idx; setData resets it to 0.
     */
    private int selectedIndex;
    private SmoothLinearLayoutManager layoutManager;
    private OnStepIndexChangedListener listener;

    public interface OnStepIndexChangedListener {
        /**
         * 选中的index
         *
         * @param selectedIndex
         * @param fromIndex
         */
        void onStepSelected(int selectedIndex, int fromIndex);
    }

    public TutorStepIndexView(Context context) {
        this(context, null);
    }

    public TutorStepIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        items = new ArrayList<>();
        adapter = new StepIndexAdapter();
        // Without an item animator, notifyItemChanged adds no change animation of its own on top
        // of the crossFade done in the bind.
        setItemAnimator(null);

        addItemDecoration(new SpacingItemDecoration(DeviceInfo.dipToPx(19), false, 0));

        layoutManager = new SmoothLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false, new SmoothLinearLayoutManager.LinearScrollHelper(getContext(), this));
        setLayoutManager(layoutManager);
        setAdapter(adapter);
    }

    public void setOnStepIndexChangedListener(OnStepIndexChangedListener l) {
        listener = l;
    }

    public void setData(Items items) {
        // A null argument leaves the current steps and selection untouched. Entries that are not
        // TutorialItem are skipped, and among duplicate idx values only the first one is kept.
        if (items != null) {
            selectedIndex = 0;
            this.items.clear();
            for (Object item : items) {
                if (item instanceof TutorialDetailInfo.TutorialItem) {
                    if (!containsItem((TutorialDetailInfo.TutorialItem) item))
                        this.items.add((TutorialDetailInfo.TutorialItem) item);
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear scan of the steps kept so far, so filling n steps costs up to about n*n/2
     * comparisons.
     */
    private boolean containsItem(TutorialDetailInfo.TutorialItem item) {
        for (TutorialDetailInfo.TutorialItem existing : items) {
            if (existing.idx == item.idx)
                return true;
        }

        return false;
    }

    public void selectStep(int fromIdx, int toIdx) {
        int targetIndex = indexOfItem(toIdx);
        // 点击的是同一个index
        if (targetIndex == selectedIndex)
            return;

        if (CollectionUtils.isIndexOutOfBounds(items, targetIndex)) {
            LogWrapper.debug("TutorStepIndexView", "index out of bounds, please check params");
            return;
        }

        // The old position is captured before selectedIndex is overwritten, so both the old and
        // the new positions are redrawn.
        int fromIndex = selectedIndex;
        selectedIndex = targetIndex;
        adapter.notifyItemChanged(fromIndex);
        adapter.notifyItemChanged(selectedIndex);

        // Example: with positions 2 to 6 visible, a target of 4 does not scroll, while 2 or 6
        // does, so a step sitting at an edge is brought further into view.
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // 超出显示范围滚动
        if (targetIndex <= firstVisibleItem || targetIndex >= lastVisibleItem) {
            // stopScroll halts any fling in progress first. The smooth scroll is posted, so it
            // starts later from the message queue and reads selectedIndex when it runs.
            stopScroll();
            // 滑至指定的position
            post(() -> layoutManager.smoothScrollToPosition(TutorStepIndexView.this, null, selectedIndex));
        }
    }

    /**
     * Returns the list position of the first step with the given idx, or -1 when none has it; the
     * bounds check in selectStep rejects that -1.
     */
    private int indexOfItem(int idx) {
        for (Object item : items) {
            if (item != null && item instanceof TutorialDetailInfo.TutorialItem) {
                if (((TutorialDetailInfo.TutorialItem) item).idx == idx)
                    return items.indexOf(item);
            }
        }

        return -1;
    }

    /**
     * Adapter over the shared items list; every position uses the same view type and layout.
     */
    private class StepIndexAdapter extends Adapter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createStepViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindStepViewHolder((StepViewHolder) holder, position);
        }

        public StepViewHolder createStepViewHolder(ViewGroup parent, int viewType) {
            return new StepViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ey, parent, false));
        }

        public void bindStepViewHolder(StepViewHolder holder, int position) {
            TutorialDetailInfo.TutorialItem item = items.get(position);
            final int idx = item.idx;
            // Selection is decided by comparing position with selectedIndex, so a
            // notifyItemChanged on a position rebinds it in its new state.
            boolean selected = position == selectedIndex;
            // TIPS and INTERACT steps draw an icon pair instead of their number.
            boolean showIndex = !(TutorialDetailInfo.isType(item.type, TutorialDetailInfo.Type.TIPS) || TutorialDetailInfo.isType(item.type, TutorialDetailInfo.Type.INTERACT));

            // Number steps show indexText and, only while selected, selectedIndexText. Icon steps
            // keep both icons visible and let alpha decide which one is seen.
            holder.indexText.setVisibility(showIndex ? VISIBLE : GONE);
            holder.selectedIndexText.setVisibility(showIndex && selected ? VISIBLE : GONE);
            holder.iconNormal.setVisibility(showIndex ? GONE : VISIBLE);
            holder.iconSelected.setVisibility(showIndex ? GONE : VISIBLE);
            if (!showIndex) {
                if (TutorialDetailInfo.isType(item.type, TutorialDetailInfo.Type.TIPS)) {
                    holder.iconNormal.setImageResource(R.drawable.p_);
                    holder.iconSelected.setImageResource(R.drawable.p9);
                } else {
                    holder.iconNormal.setImageResource(R.drawable.p8);
                    holder.iconSelected.setImageResource(R.drawable.p7);
                }

                // crossFade starts from each view's current alpha, so a rebind during an earlier
                // fade continues from where that fade is.
                crossFade(selected, holder.iconNormal, holder.iconSelected);
            } else {
                holder.indexText.setText(String.valueOf(idx));
                holder.selectedIndexText.setText(String.valueOf(idx));

                crossFade(selected, holder.indexText, holder.selectedIndexText);
            }

            // The listener hears the tapped idx and the previous idx before selectStep runs. A tap
            // on the already selected step still notifies and reports, while selectStep returns
            // early.
            holder.itemView.setOnClickListener(view -> {
                // Read at click time, so the click listener reports the step selected right now.
                int fromIdx = items.get(selectedIndex).idx;
                if (listener != null)
                    listener.onStepSelected(idx, fromIdx);

                selectStep(fromIdx, idx);

                reportStep(item.type, position);
            });
        }

        /**
         * Type TIPS reports "98" and type INTERACT reports "99". Any other step reports its 1-based
         * position, e.g. position 0 gives "1". The type is compared exactly here, unlike isType in
         * the bind.
         */
        private void reportStep(int type, int position) {
            String userBp;

            if (type == TutorialDetailInfo.Type.TIPS) {
                userBp = "98";
            } else if (type == TutorialDetailInfo.Type.INTERACT) {
                userBp = "99";
            } else {
                userBp = String.valueOf(position + 1);
            }

            UserActionReporter.reportUserAction(ActionBuilder.create().setArea("2").setBigPosition(userBp).setActionId(101201));
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(items);
        }
    }

    /**
     * Holds one step's normal and selected number texts and its two icons, found once per inflated
     * item view.
     */
    private class StepViewHolder extends ViewHolder {
        TextView indexText;
        TextView selectedIndexText;
        ImageView iconNormal;
        ImageView iconSelected;

        public StepViewHolder(View itemView) {
            super(itemView);

            indexText = (TextView) itemView.findViewById(R.id.i7);
            selectedIndexText = (TextView) itemView.findViewById(R.id.i8);
            iconNormal = (ImageView) itemView.findViewById(R.id.i5);
            iconSelected = (ImageView) itemView.findViewById(R.id.i6);
        }
    }

    /**
     * A true next fades nView in and oView out, and false does the reverse; both fades run
     * together.
     */
    private void crossFade(boolean next, View oView, View nView) {
        final View mShowingView = next ? nView : oView;
        final View mHidingView = next ? oView : nView;

        AnimatorSet mAnimatorSet = new AnimatorSet();

        // Fading from the current alpha rather than a fixed start lets a fade reverse midway
        // without a jump, for example from 0.4 back up to 1.
        ObjectAnimator hideAlpha = createAlphaAnimator(mHidingView, mHidingView.getAlpha(), 0f);
        ObjectAnimator showAlpha = createAlphaAnimator(mShowingView, mShowingView.getAlpha(), 1f);

        mAnimatorSet.playTogether(hideAlpha, showAlpha);

        mAnimatorSet.start();
    }

    private ObjectAnimator createAlphaAnimator(View target, float... values) {
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(target, "alpha", values);
        mAnimator.setRepeatCount(0);
        mAnimator.setDuration(500);

        return mAnimator;
    }
}
