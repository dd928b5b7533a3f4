/*
 * Reacts to app-wide foreground and background switches. Both directions first save a draft when
 * the edit session holds content, then forward the switch to SessionTracker; going to background
 * also clears the local video repository between those two steps.
 */
package tv.fenvavex.xdtv.presentation.module.lifecycle;

import tv.fenvavex.xdtv.library.draft.DraftManager;
import tv.fenvavex.xdtv.library.stat.SessionTracker;
import tv.fenvavex.xdtv.library.util.LogWrapper;
import tv.fenvavex.xdtv.data.repository.LocalVideoRepository;
import tv.fenvavex.xdtv.presentation.module.edit.EditSession;

public class CommonSwitchListener implements SwitchListener {
	private static CommonSwitchListener sInstance = null;

	private CommonSwitchListener() {
	}

	public static CommonSwitchListener getInstance() {
		synchronized (CommonSwitchListener.class) {
			if (sInstance == null) {
				sInstance = new CommonSwitchListener();
			}
			return sInstance;
		}
	}

	@Override
	public void onSwitchToFront() {
		LogWrapper.info("CommonFrontBackgroundSwitchListener", "onSwitchToFront");
		saveDraftIfNeeded();
		SessionTracker.getInstance().onSwitchFront();
	}

	@Override
	public void onSwitchToBackground() {
		LogWrapper.info("CommonFrontBackgroundSwitchListener", "onSwitchToBackground");
		// Same check as saveDraftIfNeeded, written out inline.
		if (!EditSession.getInstance().isEmpty()) {
			DraftManager.getInstance().saveDraft();
		}
		LocalVideoRepository.clearLocalVideos();
		SessionTracker.getInstance().onSwitchBackground();
	}

	private void saveDraftIfNeeded() {
		if (!EditSession.getInstance().isEmpty()) {
			DraftManager.getInstance().saveDraft();
		}
	}
}
