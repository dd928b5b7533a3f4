/*
 * Bottom sheet that shows a visible script's shooting description and, when its sample video has a
 * thumbnail, a rounded preview that opens the sample in the video viewer. The add button calls
 * back into the OnAddVideoListener set by the host. setVisibleScript and setListener must be
 * called before the view is created, because onCreateView reads the script only once. Without a
 * script, the description and the sample area keep their layout defaults.
 */
package tv.fenvavex.xdtv.presentation.module.subject.visiblescript;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.data.net.model.VisibleScript;
import tv.fenvavex.xdtv.library.image.ImageLoader;
import tv.fenvavex.xdtv.library.util.QiniuUploader;
import tv.fenvavex.xdtv.library.util.ResourceUtils;
import tv.fenvavex.xdtv.library.view.customtoolbar.CustomToolbar;
import tv.fenvavex.xdtv.presentation.module.viewvideo.view.ViewVideoActivity;

public class AddVideoDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private VisibleScript visibleScript;
    private OnAddVideoListener listener;

    public static AddVideoDialogFragment newInstance() {
        return new AddVideoDialogFragment();
    }

    /**
     * Implemented by the host to react when the add button is tapped.
     */
    public interface OnAddVideoListener {
        void onAddVideo();
    }

    public void setVisibleScript(VisibleScript visibleScript) {
        this.visibleScript = visibleScript;
    }

    public void setListener(OnAddVideoListener listener) {
        this.listener = listener;
    }

    private CustomToolbar mToolbar;
    private TextView mTvDesc;
    private ImageView thumbView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.i3, container, false);
        mToolbar = (CustomToolbar) view.findViewById(R.id.a4j);
        mTvDesc = (TextView) view.findViewById(R.id.a4g);
        thumbView = (ImageView) view.findViewById(R.id.a4i);
        // The sample area and the add button both route their clicks to onClick below.
        View sampleLayout = view.findViewById(R.id.a4h);
        sampleLayout.setOnClickListener(this);

        view.findViewById(R.id.a4f).setOnClickListener(this);

        mToolbar.setLeftBackImage(R.drawable.ia);
        mToolbar.setLeftButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (visibleScript != null) {
            mTvDesc.setText(visibleScript.getShootDesc());

            // The sample area shows only when a sample video with a thumbnail exists. The
            // thumbnail URL is sized to two dimension resources and drawn with a rounded corner
            // radius.
            if (visibleScript.getSampleVideo() != null && visibleScript.getSampleVideo().getThumb() != null) {
                sampleLayout.setVisibility(View.VISIBLE);
                ImageLoader.loadRoundedImageWithRadius(getContext(), QiniuUploader.buildThumbnailUrl(visibleScript.getSampleVideo().getThumb(), ResourceUtils.getDimensionPixelSize(R.dimen.un), ResourceUtils.getDimensionPixelSize(R.dimen.um)), thumbView, ResourceUtils.getDimensionPixelSize(R.dimen.ts));
            } else {
                sampleLayout.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A back press dismisses the sheet before the dialog's own back handling runs.
        return new BottomSheetDialog(getContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                dismiss();
                super.onBackPressed();
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a4f:
                // Without a listener, the add button does nothing.
                if (listener != null) {
                    listener.onAddVideo();
                }
                break;
            case R.id.a4h:
                // Opens the sample's vid in the video viewer, starting at 0.
                if (visibleScript.getSampleVideo() != null) {
                    ViewVideoActivity.start(getContext(), visibleScript.getSampleVideo().getVid(), 0);
                }
                break;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }
}
