/*
 * Shows one tutorial. The presenter loads it by the id in the fragment arguments, then calls
 * showTutorial with the step rows and head info, or showErrorCode, which shows a retry view that
 * reloads on tap. The step rows live in one Items list shared with the MultiTypeAdapter, and each
 * row is routed to a binder by its type bits. Scrolling the list moves the step bar to the first
 * visible row's step, and picking a step in the bar jumps the list to that step's first row.
 */
package tv.fenvavex.xdtv.presentation.module.tutorial;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.presentation.module.base.view.BaseFragment;
import tv.fenvavex.xdtv.presentation.module.common.share.ShareView;
import tv.fenvavex.xdtv.presentation.module.tutorial.adapter.DividerViewBinder;
import tv.fenvavex.xdtv.presentation.module.tutorial.adapter.HtmlItemViewBinder;
import tv.fenvavex.xdtv.presentation.module.tutorial.adapter.ImageItemViewBinder;
import tv.fenvavex.xdtv.presentation.module.tutorial.adapter.IndexItemViewBinder;
import tv.fenvavex.xdtv.presentation.module.tutorial.adapter.VideoItemViewBinder;
import tv.fenvavex.xdtv.presentation.module.tutorial.model.TutorialDetailInfo;
import tv.fenvavex.xdtv.presentation.module.tutorial.view.LikeComShrView;
import tv.fenvavex.xdtv.presentation.module.tutorial.view.NetworkRetryView;
import tv.fenvavex.xdtv.presentation.module.tutorial.view.TutorStepIndexView;
import tv.fenvavex.xdtv.presentation.module.tutorial.view.TutorialHeaderInfoView;

/**
 * 教程详情: header, the step bar, the step rows and the like/comment/share bar. The step bar
 * follows the list, and a tap on a step scrolls the list to its heading row.
 */
public class TutorialDetailFragment extends BaseFragment<TutorialDetailPresenter>
        implements TutorialDetailContract.TutorialDetailView {

    private TutorialHeaderInfoView headerView;
    private TutorStepIndexView stepIndexView;
    private RecyclerView stepList;
    private LikeComShrView likeComShrView;
    private NetworkRetryView retryView;
    private ViewGroup container;

    /**
     * The adapter keeps this same list instance, so it is cleared and refilled in place and never
     * replaced.
     */
    private final Items items = new Items();
    private MultiTypeAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TutorialDetailInfo.TutorialHeadInfo headInfo;
    /**
     * Counts failed loads since the last success; it is passed to the retry view and reset in
     * showTutorial.
     */
    private int retryCount;

    @Override
    protected void initData() {
        presenter = new TutorialDetailPresenter(this);
        presenter.setView(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tutorial_detail_fragment;
    }

    @Override
    protected void initViews(View v) {
        container = (ViewGroup) v;
        headerView = (TutorialHeaderInfoView) v.findViewById(R.id.tutorial_header);
        stepIndexView = (TutorStepIndexView) v.findViewById(R.id.tutorial_steps_index);
        stepList = (RecyclerView) v.findViewById(R.id.tutorial_steps);
        likeComShrView = (LikeComShrView) v.findViewById(R.id.tutorial_action_bar);

        headerView.setVisibility(View.GONE);
        headerView.setupBackButtenFunction(() -> {
            if (getActivity() != null) getActivity().finish();
        });

        adapter = new MultiTypeAdapter(items);
        adapter.register(TutorialDetailInfo.DividerHolder.class, new DividerViewBinder());
        // The linker's result indexes the binders in the order given to to(): 0 heading, 1 HTML, 2
        // image, 3 video.
        adapter.register(TutorialDetailInfo.TutorialItem.class)
                .to(new IndexItemViewBinder(), new HtmlItemViewBinder(), new ImageItemViewBinder(), new VideoItemViewBinder())
                .withLinker((position, item) -> binderIndexOf(item.type));
        layoutManager = new LinearLayoutManager(v.getContext());
        stepList.setLayoutManager(layoutManager);
        stepList.setAdapter(adapter);
        stepList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The position is -1 when no row is laid out, hence the range check.
                int first = layoutManager.findFirstVisibleItemPosition();
                if (first >= 0 && first < items.size()) {
                    stepIndexView.selectStep(0, ((TutorialDetailInfo.TutorialItem) items.get(first)).idx);
                }
            }
        });
        stepIndexView.setOnStepIndexChangedListener((selectedIdx, fromIdx) -> {
            // Linear search for the first row carrying the chosen step index. That row is put at
            // the top of the list with zero offset, without animation.
            for (int i = 0; i < items.size(); i++) {
                if (((TutorialDetailInfo.TutorialItem) items.get(i)).idx == selectedIdx) {
                    layoutManager.scrollToPositionWithOffset(i, 0);
                    break;
                }
            }
        });
        likeComShrView.setOnLikeComShrClick(new LikeComShrView.LikeComShrListener() {
            @Override
            public void onLikeChanged(boolean like) {
            }

            @Override
            public void onCommentClick() {
            }

            @Override
            public void onShareClick() {
                if (headInfo != null && getActivity() != null) {
                    // Aspect ratio for the share card: 1280x720 gives 1.78, and a zero width or
                    // height falls back to 1.
                    float ratio = headInfo.width != 0 && headInfo.height != 0 ? headInfo.width * 1f / headInfo.height : 1f;
                    ShareView shareView = ShareView.newInstance(getActivity(), headInfo.vid, headInfo.cover, ratio);
                    shareView.show(getFragmentManager(), ShareView.class.getSimpleName());
                }
            }
        });
        retryView = new NetworkRetryView(v.getContext());
        // A tap hides the prompt and repeats the load with the same arguments.
        retryView.setOnClickListener(view -> {
            retryView.hide();
            loadTutorial();
        });
    }

    /**
     * Heading rows first (they carry INDEX with TIPS or INTERACT), then pictures, then videos;
     * text, tips and anything else go to the HTML row, which hides itself when empty.
     */
    private static int binderIndexOf(int type) {
        // The order of these checks decides rows that match more than one type. INDEX is tested
        // first so a heading row stays a heading.
        if (TutorialDetailInfo.isType(type, TutorialDetailInfo.Type.INDEX)) return 0;
        if (TutorialDetailInfo.isType(type, TutorialDetailInfo.Type.IMAGE)) return 2;
        if (TutorialDetailInfo.isType(type, TutorialDetailInfo.Type.VIDEO | TutorialDetailInfo.Type.INTERACT)) return 3;
        return 1;
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs once the activity exists; later loads come only from the retry view.
        loadTutorial();
    }

    private void loadTutorial() {
        // Without arguments the presenter is asked for a null id.
        presenter.loadTutorial(getArguments() != null
                ? getArguments().getString(TutorialDetailActivity.KEY_TUTORIAL_ID) : null);
    }

    @Override
    public void showLoading(String message) {
        setLoading(true);
    }

    @Override
    public void showTutorial(Items steps, TutorialDetailInfo.TutorialHeadInfo headInfo) {
        this.headInfo = headInfo;
        // A successful load resets the failure count.
        retryCount = 0;
        headerView.setData(headInfo);
        items.clear();
        // A null steps leaves the list empty.
        if (steps != null) items.addAll(steps);
        adapter.notifyDataSetChanged();
        // The step bar gets the same steps object, which may be null.
        stepIndexView.setData(steps);
        if (headInfo != null) {
            // The action bar is bound only when head info is present, and its fourth argument is
            // passed as null.
            likeComShrView.bind(headInfo.vid, headInfo.isLiked, headInfo.likeCount, null, headInfo.commentCount);
        }
    }

    @Override
    public void showErrorCode(int errorCode) {
        // Pre-increment passes 1 on the first failure, 2 on the second, and so on.
        retryView.show(++retryCount, container, null);
    }
}
