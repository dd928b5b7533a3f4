/*
 * Lists the shots of the current edit in a three-column grid that the user can drag to reorder,
 * with a line giving the shot count and total length. ShotListPresenter owns the shot list and
 * handles the toolbar, draft and add buttons; the activity mirrors its list into a
 * MultiTypeAdapter and keeps the two in the same order on every drag. Results under request codes
 * 2 and 3 refresh the view and save the draft. loadShots must run before initViews, which reads
 * the presenter's list.
 */
package tv.fenvavex.xdtv.presentation.module.edit.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.StringUtils;
import tv.fenvavex.xdtv.library.util.TimeUtils;
import tv.fenvavex.xdtv.library.view.recyclerview.GridSpacingDecoration;
import tv.fenvavex.xdtv.presentation.module.guide.GuidePrefs;
import tv.fenvavex.xdtv.presentation.module.base.view.ToolbarBaseActivity;
import tv.fenvavex.xdtv.presentation.module.edit.DragCallback;
import tv.fenvavex.xdtv.presentation.module.edit.clip.ShotListPresenter;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;

public class ShotListActivity extends ToolbarBaseActivity<ShotListPresenter>
{
    @BindView(R.id.x6)
    RecyclerView mRvShots;
    @BindView(R.id.x3)
    View mVAddTransition;
    private Items items;
    private MultiTypeAdapter adapter;
    @BindView(R.id.x5)
    TextView mTvDesc;
    /**
     * Read once when the class loads and filled by updateDescription with the shot count and total
     * seconds.
     */
    private static final String descFormat = ResourceUtils.getString(R.string.nn);

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Shots are loaded first because initViews fills the grid and description from
        // getShotList.
        presenter.loadShots();
        initViews();
        presenter.refreshView();
    }

    @Override protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        presenter.refreshView();
    }

    private void initViews()
    {
        DeviceInfo.setFullScreen(this);
        mToolbar.setBackgroundColor(ResourceUtils.getColor(R.color.bb));
        mToolbar.setLeftBackImage(R.drawable.m6);
        mToolbar.setLeftButtonClick(presenter);
        mToolbar.setRightText(R.string.ab);
        mToolbar.setRightButtonClick(presenter);
        mToolbar.setSaveToDraftLayVisible(true);
        mToolbar.setSaveToDraftClick(presenter);

        // The column count is 3 here and in the spacing decoration, which must agree for even
        // gaps.
        mRvShots.setLayoutManager(new GridLayoutManager(this, 3));
        mRvShots.addItemDecoration(new GridSpacingDecoration(ResourceUtils.getDimensionPixelSize(R.dimen.ts), 3));
        items = new Items();
        adapter = new MultiTypeAdapter(items);
        mRvShots.setAdapter(adapter);

        // drag to reorder shots
        DragCallback.DragListener dragListener = new DragCallback.DragListener() {
            @Override public void onItemMove(int fromPosition, int toPosition)
            {
                // Moves the item in the adapter list and then in the presenter so both orders stay
                // equal. From 0 to 2, [A, B, C] becomes [B, C] and then [B, C, A].
                Object fromItem = items.get(fromPosition);
                items.remove(fromPosition);
                items.add(toPosition, fromItem);
                adapter.notifyItemMoved(fromPosition, toPosition);
                presenter.moveShot(fromPosition, toPosition);
            }

            @Override public void onDragStart()
            {

            }
        };
        DragCallback dragCallback = new DragCallback(dragListener);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(mRvShots);
        setShots(presenter.getShotList());
        mVAddVideo.setOnClickListener(presenter);
        mVAddTransition.setOnClickListener(presenter);
        updateDescription();
    }

    /**
     * Each non-null shot gets the edit-guide flag set while the guide has not been shown; null
     * entries are still added to the list.
     */
    public void setShots(List<Shot> shots)
    {

        items.clear();
        for (Shot shot : shots) {
            if (shot != null) {
                shot.setShowEditShotGuide(!GuidePrefs.isShotEditGuideShown());
            }
        }
        items.addAll(shots);
        adapter.notifyDataSetChanged();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode) {
            // Codes 2 and 3 are handled alike: only RESULT_OK refreshes the view and saves the
            // draft, so a cancel keeps the current state.
            case 2:
                if (Activity.RESULT_OK == resultCode) {
                    presenter.refreshView();
                    DraftManager.getInstance().saveDraft();
                }
                break;
            case 3:
                if (Activity.RESULT_OK == resultCode) {
                    presenter.refreshView();
                    DraftManager.getInstance().saveDraft();
                }
                break;
        }
    }

    public void updateDescription()
    {
        List<Shot> shots = presenter.getShotList();
        // Durations are summed in microseconds, as the conversion below shows.
        long totalTimeMills = 0L;
        int count = 0;
        // A null or empty list leaves the count and total at 0. Null shots still count toward the
        // total number but add no time.
        if (!CollectionUtils.isEmpty(shots)) {
            count = shots.size();
            for (Shot shot : shots) {
                if (shot != null) {
                    // Transitions add their sticker's duration and clips add their play duration.
                    // Clips of 2,000,000 and 3,000,000 µs with a 500,000 µs transition give count
                    // 3 and 5,500,000 µs before conversion.
                    if (shot.isTransition()) {
                        totalTimeMills += shot.getTransitionModel().getSticker().duration;
                    } else {
                        totalTimeMills += shot.getClip().getPlayDuration();
                    }
                }
            }
        }
        String desc = StringUtils.format(descFormat, count, TimeUtils.microsToSeconds(totalTimeMills));
        mTvDesc.setText(desc);
    }

    public void setRightActionsEnabled(boolean enabled)
    {
        // The right action and the draft button are always enabled or disabled together.
        mToolbar.setRightTextEnable(enabled);
        mToolbar.setDraftEnable(enabled);
    }

    @BindView(R.id.x4)
    View mVAddVideo;

    @Override public void onBackPressed()
    {
        // Back does not close the screen directly; the presenter asks for confirmation first.
        presenter.showExitConfirm();
    }

    @Override protected int getContentLayoutRes()
    {
        return R.layout.ar;
    }

    @Override protected void initPresenter()
    {
        presenter = new ShotListPresenter(this);
    }
}
