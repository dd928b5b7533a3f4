/*
 * Shows the edit session's shots in a full-screen, three-column grid dialog where the user
 * reorders them by dragging. The shots are copied into a private list when the view is built. Each
 * drag moves the entry both in the adapter's Items and in that list, so the two stay aligned by
 * index. Confirming, either with the right toolbar button or by tapping a shot, passes the list to
 * EditSession, notifies the optional listener and dismisses. The back arrow and the back key only
 * dismiss, so the session keeps its old order. Create it with newInstance so that show() has a
 * FragmentManager.
 */
package tv.fenvavex.xdtv.presentation.module.preview.view;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.library.view.recyclerview.GridSpacingDecoration;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.edit.DragCallback;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;
import tv.fenvavex.xdtv.presentation.module.edit.model.Shot;
import tv.fenvavex.xdtv.presentation.module.edit.provider.ShotProvider;
import tv.fenvavex.xdtv.presentation.module.guide.GuidePrefs;

public class PreviewShotSortFragment extends BottomSheetDialogFragment implements
        ItemBinder {

    private CustomToolbar  mToolbar;
    private RecyclerView   mRvShots;

    private MultiTypeAdapter adapter;
    private Items            items;
    private List<Shot>       shots;

    private FragmentManager      fragmentManager;
    private ShotSelectListener   listener;


    /**
     * The ShotProvider registered in onCreateView receives this fragment as its binder, and items
     * reaching here go to onShotClick. The cast relies on Shot being the only registered type.
     */
    @Override
    public void bind(View view, int position, Object item) {
        onShotClick(view, position, (Shot) item);
    }

    /**
     * The manager is kept on the instance so the no-argument show() can use it. If
     * setFragmentManager was never called, show() passes null.
     */
    public static PreviewShotSortFragment newInstance(FragmentManager fragmentManager){
        PreviewShotSortFragment edlFragment = new PreviewShotSortFragment();
        edlFragment.setFragmentManager(fragmentManager);
        return edlFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getTheme() in onCreateDialog returns the theme set here, so the custom Dialog gets the
        // same light, frameless style.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bv, container, false);
        mToolbar = (CustomToolbar) rootView.findViewById(R.id.x8);
        mRvShots = (RecyclerView) rootView.findViewById(R.id.x7);

        mToolbar.setBackgroundColor(ResourceUtils.getColor(R.color.at));
        mToolbar.setLeftBackImage(R.drawable.m6);
        mToolbar.setTitle(R.string.ii);
        mToolbar.setTitleTextGravity(Gravity.START);
        mToolbar.setTitleTextStyle(Typeface.BOLD);
        mToolbar.setRightText(R.string.ab);
        mToolbar.setRightTextColor(ResourceUtils.getColor(R.color.e2));
        mToolbar.setTitleTextColor(ResourceUtils.getColor(R.color.c2));
        mToolbar.setRightButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection(null);
            }
        });
        mToolbar.setLeftButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        // The span count of 3 matches the count passed to GridSpacingDecoration on the next line.
        // Change both together or the spacing will be wrong.
        mRvShots.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRvShots.addItemDecoration(new GridSpacingDecoration(ResourceUtils.getDimensionPixelSize(R.dimen.ts), 3));

        items   =   new Items();
        adapter =   new MultiTypeAdapter(items);
        mRvShots.setAdapter(adapter);

        // 给 RecyclerView 添加拖拽功能
        ItemTouchHelper.Callback callback = new DragCallback(new DragCallback.DragListener() {
            @Override public void onDragStart() { /*无需处理*/ }

            // Removing and then inserting at toPosition gives the moved order. For example,
            // [A,B,C] moved from 0 to 2 becomes [B,C,A]. moveShot repeats the same step on shots,
            // because confirmation saves shots, not the adapter's items.
            @Override
            public void onItemMove(int fromPosition, int toPosition) {
                Object    fromData = items.get(fromPosition);
                items.remove(fromPosition);
                items.add(toPosition, fromData);
                adapter.notifyItemMoved(fromPosition, toPosition);
                moveShot(fromPosition, toPosition);
            }
        });
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(mRvShots);

        // Shot is registered before loadShots fills items and notifies, so the adapter can bind
        // every row it receives.
        adapter.register(Shot.class, new ShotProvider(this));

        // The list is read from the session each time the view is created, so a recreated view
        // starts from the session's saved order.
        List<Shot> shotList = EditSession.getInstance().getShotList();
        loadShots(shotList);

        return rootView;
    }


    /**
     * 加载片段列表
     */
    public void loadShots(List<Shot> shots) {
        // The list is copied so that drags reorder only a local list. The session sees the new
        // order only in confirmSelection.
        this.shots =   new ArrayList<>();
        for (Shot shot : shots) {
            this.shots.add(shot);
        }
        items.clear();
        for (Shot singleShot : this.shots) {
            if (singleShot != null) {
                // Every non-null shot shows the edit guide only while GuidePrefs reports that
                // guide as not yet shown.
                singleShot.setShowEditShotGuide(!GuidePrefs.isShotEditGuideShown());
            }
        }

        items.addAll(this.shots);
        adapter.notifyDataSetChanged();
    }

    /**
     * Mirrors the move in onItemMove so that shots keeps the same index order as the grid.
     */
    public void moveShot(int fromPosition, int toPosition) {
        Shot shot = shots.get(fromPosition);
        shots.remove(fromPosition);
        shots.add(toPosition, shot);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 处理返回键
        final Dialog dialog = new Dialog(getContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                onCancel();
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null){
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            window.getAttributes().windowAnimations = R.style.jx;
        }

        return dialog;
    }

    /**
     * Returns this so it can be chained after newInstance, before show().
     */
    public PreviewShotSortFragment setListener(ShotSelectListener listener) {
        this.listener = listener;
        return  this;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void show() {
        show(fragmentManager, "dialog");
    }

    private void onCancel() {
        dismiss();
    }


    /**
     * A null shot means the toolbar confirm button was used. Tapping a shot passes that shot. In
     * both cases the reordered list is stored first.
     */
    private void confirmSelection(Shot shot) {
        // 里面已经记录了保存顺序，直接退出即可
        EditSession.getInstance().setShotList(shots);

        if (listener != null) {
            listener.onShotSelected(shot);
        }

        dismiss();
    }


    /**
     * Tapping any shot also saves the current order before reporting the shot.
     */
    public void onShotClick(View view, int position, Shot shot) {
        confirmSelection(shot);
    }


    public interface ShotSelectListener {
        void onShotSelected(Shot shot);
    }
}
