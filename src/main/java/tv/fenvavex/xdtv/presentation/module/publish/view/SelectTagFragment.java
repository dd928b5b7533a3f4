/*
 * Bottom sheet that lets the user pick up to three tags from a flow layout and reports the choice
 * through TagSelectCallback. Callers chain setData, and usually setCallback, before showing it,
 * since onCreate closes the sheet when no tags were given. The adapter's onSelected and unSelected
 * keep selectedTags in step with the highlighted chips. The toolbar's right button hands that list
 * to onConfirm, while the left button and the back key report onCancel, and each path then
 * dismisses. setData keeps the caller's own selectedTags list, so selection changes are made on
 * that list.
 */
package tv.fenvavex.xdtv.presentation.module.publish.view;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.model.Tag;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;

public class SelectTagFragment extends BottomSheetDialogFragment {

    private static final int unselectedTagColor = ResourceUtils.getColor(R.color.du);
    private static final int selectedTagColor = ResourceUtils.getColor(R.color.e2);
    private static final int maxContentHeight = ResourceUtils.getDimensionPixelSize(R.dimen.sz);

    private List<Tag> tags;
    private List<Tag> selectedTags = new ArrayList<>();
    private TagSelectCallback callback;
    private TagFlowLayout tagFlowLayout;
    private NestedScrollView scrollView;
    private CustomToolbar mToolbar;

    public static SelectTagFragment newInstance() {
        SelectTagFragment fragment = new SelectTagFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet rebuilt by the system (e.g. on rotation) has neither its tags nor its callback,
        // so it closes instead of showing an empty sheet whose choice goes nowhere.
        if (tags == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bu, container, false);
        mToolbar = (CustomToolbar) v.findViewById(R.id.wk);
        tagFlowLayout = (TagFlowLayout) v.findViewById(R.id.wi);
        scrollView = (NestedScrollView) v.findViewById(R.id.wj);
        // getMeasuredHeight is 0 before the first layout, so the height cap is deferred through
        // ThreadUtils.post; content taller than maxContentHeight is clamped to it and scrolls.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (scrollView.getMeasuredHeight() > maxContentHeight) {
                    scrollView.getLayoutParams().height = maxContentHeight;
                    scrollView.requestLayout();
                }
            }
        });

        TagAdapter<Tag> adapter = new TagAdapter<Tag>(tags) {


            @Override
            public View getView(FlowLayout parent, int position, Tag tag) {
                // Each chip is inflated with tagFlowLayout as parent for its layout params but is
                // not attached here.
                TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.hq, tagFlowLayout, false);
                tv.setText(tag.getText());
                return tv;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                TextView tv = (TextView) view;
                tv.setTextColor(selectedTagColor);
                tv.setTypeface(null, Typeface.BOLD);

                // The contains check keeps each tag in the list at most once.
                if (!selectedTags.contains(tags.get(position))) {
                    selectedTags.add(tags.get(position));
                }
            }

            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                TextView tv = (TextView) view;
                tv.setTextColor(unselectedTagColor);
                tv.setTypeface(null, Typeface.NORMAL);
                selectedTags.remove(tags.get(position));
            }
        };

        // Maps pre-selected tags to positions by tagId. currentIndex carries over between tags, so
        // a tag with no match re-adds the previous position, which the set ignores. Example: with
        // ids a, b, c and selected b, x, c, the positions are 1, then 1 again, then 2, giving {1,
        // 2}. x stays in selectedTags and is still passed to onConfirm.
        if (!CollectionUtils.isEmpty(tags) && !CollectionUtils.isEmpty(selectedTags)) {
            Set<Integer> preSelectedIndexes = new HashSet<>();
            int currentIndex = -1;
            for (Tag selectedTag : selectedTags) {
                int previousIndex = currentIndex;
                for (int i = 0; i < tags.size(); i++) {
                    Tag tag = tags.get(i);
                    if (tag != null && TextUtils.equals(selectedTag.getTagId(), tag.getTagId())) {
                        currentIndex = i;
                        break;
                    }
                }
                if (currentIndex > -1) {
                    preSelectedIndexes.add(currentIndex);
                } else {
                    currentIndex = previousIndex;
                }
            }
            if (!CollectionUtils.isEmpty(preSelectedIndexes)) {
                adapter.setSelectedList(preSelectedIndexes);
            }
        }
        tagFlowLayout.setAdapter(adapter);
        // The flow layout limits selections to three.
        tagFlowLayout.setMaxSelectCount(3);

        mToolbar.setLeftBackImage(R.drawable.ia);
        mToolbar.setTitle(R.string.ir);
        mToolbar.setTitleTextGravity(Gravity.START);
        mToolbar.setTitleTextStyle(Typeface.BOLD);
        mToolbar.setRightText(R.string.dl);
        mToolbar.setSepLineVisiable(true);

        mToolbar.setLeftTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
        mToolbar.setRightTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
        mToolbar.setTitleTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.u0));
        mToolbar.setRightButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live selectedTags list is passed, not a copy.
                onConfirm(selectedTags);
            }
        });
        mToolbar.setLeftButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTagFragment.this.onCancel();
            }
        });
        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A back press reports a cancel before the dialog's default back handling runs.
        return new BottomSheetDialog(getContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                SelectTagFragment.this.onCancel();
                super.onBackPressed();
            }
        };
    }

    public SelectTagFragment setCallback(TagSelectCallback callback) {
        this.callback = callback;
        return this;
    }

    public SelectTagFragment setData(List<Tag> tags, List<Tag> selectedTags) {
        this.tags = tags;
        this.selectedTags = selectedTags;
        // A null selection becomes an empty list so the adapter callbacks can add to it.
        if (this.selectedTags == null) {
            this.selectedTags = new ArrayList<>();
        }
        return this;
    }

    /**
     * With no callback set, the sheet still closes.
     */
    private void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
        dismiss();
    }

    private void onConfirm(List<Tag> selectedTags) {
        if (callback != null) {
            callback.onConfirm(selectedTags);
        }
        dismiss();
    }

    public interface TagSelectCallback {
        void onConfirm(List<Tag> selectedTags);

        void onCancel();
    }
}
