/*
 * Describes in which processes an InitTask may run: ALL in both the main process and
 * sub-processes, MAIN only in the main process, which is identified by its name equalling the
 * package name.
 */
package tv.fenvavex.xdtv.presentation.module.lifecycle;

import tv.fenvavex.xdtv.presentation.XDApplication;

/** 进程模式
 */
public enum ProcessScope {
	ALL(true, true),
	MAIN(true, false);

	private final boolean mMain;
	private final boolean mSub;

	ProcessScope(boolean main, boolean sub) {
		this.mMain = main;
		this.mSub = sub;
	}

	public boolean ifInitInMainProc() {
		return mMain;
	}

	/**
	 * MAIN always returns false here; ALL returns true only when the current process name differs
	 * from the package name, including when no name could be found.
	 */
	public boolean ifInitInSubProc() {
		return isSubProcess() && mSub;
	}

	public static boolean isSubProcess() {
		return !ProcessNameUtil.getProcessName().equals(XDApplication.getInstance().getPackageName());
	}

	public static String currentProcess() {
		return ProcessNameUtil.getProcessName();
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
