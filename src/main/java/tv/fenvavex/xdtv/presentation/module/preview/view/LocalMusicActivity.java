/*
 * Shows two vertical lists on one screen, local songs and a collapsible artist filter, under a
 * custom nav bar whose clicks all go to the presenter. After initView attaches both adapters it
 * asks the presenter to load data, and the public show and notify methods then refill the shared
 * Items lists in place and refresh their adapters. Choosing an artist keeps a single check mark,
 * asks the presenter to filter by that artist and collapses the artist list. Each toggle of that
 * list also turns the arrow by 180 degrees, with arrowRotation recording which way it points.
 */
package tv.fenvavex.xdtv.presentation.module.preview.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.model.LocalSong;
import tv.fenvavex.xdtv.library.util.CollectionUtils;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.presentation.module.base.ItemBinder;
import tv.fenvavex.xdtv.presentation.module.base.view.PlainBaseActivity;
import tv.fenvavex.xdtv.presentation.module.common.empty.EmptyModel;
import tv.fenvavex.xdtv.presentation.module.common.empty.EmptyProvider;
import tv.fenvavex.xdtv.presentation.module.preview.model.ArtistModel;
import tv.fenvavex.xdtv.presentation.module.preview.music.LocalMusicPresenter;
import tv.fenvavex.xdtv.presentation.module.preview.provider.ArtistProvider;
import tv.fenvavex.xdtv.presentation.module.preview.provider.LocalMusicProvider;

public class LocalMusicActivity extends PlainBaseActivity<LocalMusicPresenter> {

    @BindView(R.id.mt)
    RecyclerView mLocalMusicRv;
    @BindView(R.id.b7)
    RecyclerView mArtistRv;
    @BindView(R.id.o7)
    FrameLayout navLeftContainer;
    @BindView(R.id.of)
    TextView navTitle;
    @BindView(R.id.od)
    TextView navRightText;
    @BindView(R.id.oa)
    FrameLayout navRightContainer;
    @BindView(R.id.ll)
    ImageView mIvArrow;
    protected Items localMusicItems;
    private MultiTypeAdapter localMusicAdapter;
    protected Items artistItems;
    private MultiTypeAdapter artistAdapter;
    // Current arrow angle in degrees: 0 or 180
    int arrowRotation = 0;

    /**
     * The caller gets this screen's result in its own onActivityResult under requestCode; the
     * enter animation is the same one toggleArtistList uses to show the artist list.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LocalMusicActivity.class), requestCode);
        activity.overridePendingTransition(R.anim.u, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView reads the bound view fields and the presenter, so it relies on super.onCreate
        // having set them first.
        initView();
    }

    @Override
    protected int getLayoutId() {
        // Layout resource the base class inflates for this screen.
        return R.layout.af;
    }

    public void initView() {
        DeviceInfo.setFullScreen(this);
        navTitle.setText(R.string.h6);
        navTitle.setTextColor(ResourceUtils.getColor(R.color.e2));
        navRightText.setText(R.string.dl);
        // One presenter handles all three nav clicks, so it has to implement View.OnClickListener
        // and tell the views apart itself.
        navRightContainer.setOnClickListener(presenter);
        navLeftContainer.setOnClickListener(presenter);
        navTitle.setOnClickListener(presenter);
        setRightEnabled(false);

        // Two separate managers are needed because a RecyclerView LayoutManager may be attached to
        // only one RecyclerView at a time.
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(getBaseContext(),
            LinearLayoutManager.VERTICAL, false);
        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(getBaseContext(),
            LinearLayoutManager.VERTICAL, false);

        mLocalMusicRv.setLayoutManager(layoutManager1);
        mArtistRv.setLayoutManager(layoutManager2);

        // The adapters keep these same Items objects, so later updates must clear and refill them
        // rather than assign new lists.
        localMusicItems = new Items();
        artistItems = new Items();

        // Local music list
        localMusicAdapter = new MultiTypeAdapter(localMusicItems);
        // Lets showLocalSongs put a placeholder row in the list when there are no songs.
        localMusicAdapter.register(EmptyModel.class, new EmptyProvider());
        localMusicAdapter.register(LocalSong.class, new LocalMusicProvider(presenter));

        mLocalMusicRv.setAdapter(localMusicAdapter);

        // Artist list
        artistAdapter = new MultiTypeAdapter(artistItems);
        // The item passed to bind must be an ArtistModel, since it is cast without a check.
        artistAdapter.register(ArtistModel.class, new ArtistProvider(new ItemBinder() {
            @Override
            public void bind(View view, int position, Object item) {
                selectArtist(view, position, (ArtistModel) item);
            }

            // Checks are cleared before the new one is set, so exactly one artist stays checked;
            // the adapter is refreshed before filtering and the list then collapses.
            public void selectArtist(View view, int position, ArtistModel artistModel) {
                clearArtistChecks();
                artistModel.check = true;
                artistAdapter.notifyDataSetChanged();
                presenter.filterByArtist(artistModel);
                toggleArtistList();
            }
        }));
        mArtistRv.setAdapter(artistAdapter);

        // Called last, so both adapters are already attached when data comes back.
        presenter.loadData();
    }

    /**
     * Replaces the whole song list; when CollectionUtils.isEmpty reports no songs, the list holds
     * one EmptyModel, e.g. zero songs gives one placeholder row and three songs give three rows.
     */
    public void showLocalSongs(List<LocalSong> songs) {
        localMusicItems.clear();
        if (CollectionUtils.isEmpty(songs)) {
            localMusicItems.add(new EmptyModel());
        } else {
            localMusicItems.addAll(songs);
        }
        localMusicAdapter.notifyDataSetChanged();
    }

    /**
     * For changes made to songs already in the list, such as check flags, where the list itself
     * stays the same.
     */
    public void notifyLocalMusicChanged() {
        localMusicAdapter.notifyDataSetChanged();
    }


    /**
     * Unlike showLocalSongs, an empty list adds no placeholder and just leaves the artist list
     * empty.
     */
    public void showArtists(List<ArtistModel> artists) {
        artistItems.clear();
        artistItems.addAll(artists);
        artistAdapter.notifyDataSetChanged();
    }

    /**
     * An overload with a String parameter, not an override of Activity.setTitle; it changes only
     * the nav bar text, not the window title.
     */
    public void setTitle(String title) {
        navTitle.setText(title);
    }

    /**
     * Only resets the flags; the caller must refresh artistAdapter, as selectArtist does.
     */
    public void clearArtistChecks() {
        for (Object obj : artistItems) {
            if (obj instanceof ArtistModel) {
                ((ArtistModel) obj).check = false;
            }
        }
    }

    /**
     * Only resets the flags; call notifyLocalMusicChanged afterwards to redraw the rows.
     */
    public void clearLocalSongChecks() {
        for (Object obj : localMusicItems) {
            if (obj instanceof LocalSong) {
                ((LocalSong) obj).check = false;
            }
        }
    }

    /**
     * When it is not clickable, clicks on the right button never reach the presenter; the text
     * colour only shows that state.
     */
    public void setRightEnabled(boolean enable) {
        navRightContainer.setClickable(enable);

        if (enable) {
            navRightText.setTextColor(ResourceUtils.getColor(R.color.ap));
        } else {
            navRightText.setTextColor(ResourceUtils.getColor(R.color.an));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Exit animation, the same one used to hide the artist list.
        overridePendingTransition(0, R.anim.v);
    }

    @Override
    protected void initPresenter() {
        presenter = new LocalMusicPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * The arrow turns first, so it and the list always change together; the right button is
     * INVISIBLE rather than GONE while the list is open, so the nav bar keeps its layout.
     */
    public void toggleArtistList() {
        rotateArrow();

        if (mArtistRv.getVisibility() == View.VISIBLE) {
            navRightContainer.setVisibility(View.VISIBLE);
            mArtistRv.setVisibility(View.GONE);

            Animation hideAnimation = AnimationUtils.loadAnimation(this, R.anim.v);
            mArtistRv.startAnimation(hideAnimation);
        } else {
            navRightContainer.setVisibility(View.INVISIBLE);
            mArtistRv.setVisibility(View.VISIBLE);

            Animation showAnimation = AnimationUtils.loadAnimation(this, R.anim.u);
            mArtistRv.startAnimation(showAnimation);
        }
    }

    /**
     * From 0 it animates 0 to 180 and stores 180; the next call animates 180 back to 0 and stores
     * 0, turning about the image centre.
     */
    private void rotateArrow() {

        Animation rotated = null;
        if (arrowRotation == 0) {
            rotated = new RotateAnimation(
                    0,
                    180,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);

            arrowRotation = 180;
        } else {
            rotated = new RotateAnimation(
                    180,
                    0,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
            arrowRotation = 0;

        }

        // The animation does not change the view's real rotation, so fill-after is what keeps the
        // arrow at its end angle; it then plays once, linearly, over 300 ms.
        rotated.setFillAfter(true);
        rotated.setDuration(300);
        rotated.setRepeatCount(0);
        rotated.setInterpolator(new LinearInterpolator());
        mIvArrow.startAnimation(rotated);
    }
}
