/*
 * A bottom sheet showing a CommentFragment for one video. newInstance stores the id under "vid",
 * and onCreateView hands that same arguments bundle to a new CommentFragment added into R.id.h0.
 * Sizing is applied later in a posted runnable, and each onResume reloads the comments.
 */
package tv.fenvavex.xdtv.presentation.module.card;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tv.fenvavex.xdtv.R;
import tv.fenvavex.xdtv.library.util.ThreadUtils;
import tv.fenvavex.xdtv.library.util.DeviceInfo;
import tv.fenvavex.xdtv.presentation.module.viewvideo.comment.CommentFragment;

public class CommentDialogFragment extends BottomSheetDialogFragment {

	private CommentFragment commentFragment;

	public static CommentDialogFragment newInstance(String vid) {
		final CommentDialogFragment f = new CommentDialogFragment();
		final Bundle args = new Bundle();
		args.putString("vid", vid);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Bundle bundle = getArguments();
		commentFragment = new CommentFragment();
		commentFragment.setArguments(bundle);
		final View rootView = inflater.inflate(R.layout.gp, container, false);
		getChildFragmentManager().beginTransaction().add(R.id.h0, commentFragment).commit();
		// Deferred until after the returned view is attached, because a root inflated with a null
		// container has no layout params yet. The root height is set to 1000 px, and when the
		// activity has a navigation bar, R.id.ej takes that bar's height.
		ThreadUtils.post(new Runnable() {
			@Override
			public void run() {
				rootView.getLayoutParams().height = 1000;
				// commentFragment may not be attached yet, so its activity is checked before use.
				if (commentFragment != null && commentFragment.getActivity() != null && DeviceInfo.hasNavigationBar(commentFragment.getActivity())) {
					final View view = rootView.findViewById(R.id.ej);
					if (view != null) {
						ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
						if (layoutParams != null) {
							layoutParams.height = DeviceInfo.getNavigationBarSize(commentFragment.getActivity());
							view.setLayoutParams(layoutParams);
						}
					}
				}
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		commentFragment.reloadComments();
	}
}
