package tv.fenvavex.xdtv.library.lifecycle;

import android.content.Intent;

/**
 * Mirrors Activity lifecycle events, plus two boolean queries, canHandleBack and canFinish, for
 * the owner to consult.
 */
public interface ActivityCallbacks {
	boolean canHandleBack();

	boolean canFinish();

	/**
	 * 停止时回调
	 */
	void onStop();

	/**
	 * 暂停时回调
	 */
	void onPause();

	/**
	 * 销毁时回调
	 */
	void onDestroy();

	/**
	 * encapsulation of {@link Activity#onNewIntent(Intent)}
	 */
	void onNewIntent(Intent intent);

	/**
	 * encapsulation of {@link Activity#onResume()}
	 */
	void onResume();

	/**
	 * encapsulation of {@link Activity#onActivityResult(int, int, Intent)}
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);

}
