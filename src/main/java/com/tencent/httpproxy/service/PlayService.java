/*
 * Runs an Android bound service that exposes a playback and download engine to binder clients
 * through a single AIDL stub. onBind lazily creates one PlayManager stub and returns it to every
 * client. Each stub method first calls initPlayManager, which fetches the engine from
 * FactoryManager and sets TencentDownloadProxy's application context if none is set, then forwards
 * the call. Remote listeners are wrapped in in-process adapters that relay each engine callback
 * back over binder and catch every Throwable. The lifecycle hooks share a recorded main-process
 * pid: unbinding stops all plays when that process cannot be confirmed, and rebinding triggers a
 * module update check.
 */
package com.tencent.httpproxy.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpproxy.aidl.IAdvDownloadListenerAIDL;
import com.tencent.httpproxy.aidl.IPlayListenerAIDL;
import com.tencent.httpproxy.aidl.IPlayManagerAIDL;
import com.tencent.httpproxy.aidl.IPrepareListenerAIDL;
import com.tencent.httpproxy.aidl.ITimecostReportAIDL;
import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.httpproxy.apiinner.IAdvDownloadListener;
import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.httpproxy.apiinner.IPrepareListener;
import com.tencent.httpproxy.apiinner.ITimecostReport;
import com.tencent.httpproxy.apiinner.PlayDataInfo;
import com.tencent.moduleupdate.UpdateLibHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Bound service whose client-facing object is the PlayManager stub; onStartCommand returns
 * START_NOT_STICKY, so if the system kills a started instance it does not restart it for that
 * start request alone.
 */
public class PlayService extends Service {
	/**
	 * Most recent remote play listener handed to startOnlineOrOfflinePlay, startPlayByVinfo or
	 * setPlayListener; each of those calls overwrites it.
	 */
	private IPlayListenerAIDL mPlayListener;
	/**
	 * Pid last recorded for the process whose name equals the package name; -1 means none has been
	 * seen yet. isExistMainProcess compares against it to notice that this process was replaced.
	 */
	private int pid = -1;
	/**
	 * One stub shared by all bindings, created on the first onBind and kept for later binds and
	 * rebinds.
	 */
	private IPlayManagerAIDL.Stub playManager = null;

	@Override
	public IBinder onBind(Intent arg0) {
		// Every client gets the same stub instance, so engine state set by one client is visible
		// to the others.
		if (playManager == null) {
			playManager = new PlayManager();
		}
		// The boolean result is discarded; the call only records the current main-process pid so
		// that a later onUnbind can detect a pid change.
		isExistMainProcess();
		return playManager;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d("p2pproxy", "onUnbind");
		// When no application context has been set yet, the process check and the stop are both
		// skipped. Such a context is set at the latest by initPlayManager, which runs on the first
		// stub call.
		if (null != TencentDownloadProxy.getApplicationContext())
			if (!isExistMainProcess()) {
				// Reached when no process named after the package is running, when the lookup
				// threw, or when its pid changed since the last check. All plays are then stopped
				// through the factory's play manager rather than the stub's cached field.
				FactoryManager.getPlayManagerService().stopAllPlay();
			}
		super.onUnbind(intent);
		// Returning true makes the system call onRebind, not onBind, when a client binds again
		// after all clients unbound.
		return true; // use rebind method.
	}

	@Override
	public void onRebind(Intent intent) {
		Log.d("p2pproxy", "onrebind");

		// Refreshes the recorded pid as onBind does; the result is ignored here as well.
		isExistMainProcess();

		// The stub exists whenever a rebind happens after a bind, so this guard only skips the
		// update check if no stub was ever created.
		if (playManager != null) {
			try {
				UpdateLibHelper.getInstance();
				// Asks for a module update of "p2p" against the version reported by the engine.
				// Going through the stub runs initPlayManager first. Any Throwable from the lookup
				// or the check is only printed, so rebinding still completes.
				UpdateLibHelper.checkModuleUpdate(
						"p2p",
						playManager.getCurrentVersion());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		super.onRebind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

	/**
	 * Scans running app processes for the first one whose name equals the package name. Example:
	 * pid is -1 and that process has pid 1234, so pid becomes 1234 and the method returns true.
	 * Later it is found with pid 5678: pid becomes 5678 and the method returns false once. The
	 * next call sees 5678 again and returns true. If no process matches, or anything throws, the
	 * method returns false and pid is left unchanged.
	 */
	private boolean isExistMainProcess() {
		try {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
			Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
			while (i.hasNext()) {
				ActivityManager.RunningAppProcessInfo info = i.next();
				String processName = info.processName;
				// Processes with an empty name are skipped before the comparison, so they never
				// count as the main process.
				if (!TextUtils.isEmpty(processName)
						&& processName.equals(getPackageName())) {
					// 出现重现pid改变研判处理
					if (pid != -1 && pid != info.pid) {
						// The new pid is stored before returning false, so a pid change is
						// reported by exactly one call.
						pid = info.pid;
						return false;
					}
					pid = info.pid;
					Log.d("p2pproxy", "app main exist");
					return true;
				}
			}
		} catch (final Throwable e) {
			// A null list from getRunningAppProcesses fails at l.iterator() and also ends up here,
			// so it is treated as "main process absent".
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Binder stub handed out by onBind. Almost every method calls initPlayManager and then
	 * delegates to the engine with the same arguments. The ones that take remote listeners wrap
	 * them in adapters first, and a few turn engine failures into RemoteException. Of all its
	 * methods, only startOnlineOrOfflinePlay is synchronized.
	 */
	public class PlayManager extends IPlayManagerAIDL.Stub {
		/**
		 * Engine returned by FactoryManager; it stays null until the first initPlayManager call
		 * and is never reset.
		 */
		private IPlayManager mPlayManager = null;

		/**
		 * Acts only while mPlayManager is still null, so the factory lookup and the context setup
		 * happen once per stub. If no application context is present, the service's own
		 * application context is installed. getDlnaUrl, setNextVid and setNextVidByVinfo read that
		 * context back.
		 */
		private void initPlayManager() {
			if (null == mPlayManager) {
				mPlayManager = FactoryManager.getPlayManagerService();
				// The context is checked only on the first lookup; once mPlayManager is non-null
				// this branch is never reached again.
				if (null == TencentDownloadProxy.getApplicationContext()) {
                    TencentDownloadProxy.setApplicationContext(PlayService.this
                            .getApplicationContext());
				}
			}
		}

		@Override
		public void setUserData(Map _dataMap) throws RemoteException {
			initPlayManager();
			mPlayManager.setUserData(_dataMap);
		}

		@Override
		public int getPlayPropertyInfo(int playId, int key)
				throws RemoteException {
			initPlayManager();
			return mPlayManager.getPlayPropertyInfo(playId, key);
		}

		@Override
		public void setPlayInfo(int playId, String keyStr, String valueStr)
				throws RemoteException {
			initPlayManager();
			mPlayManager.setPlayInfo(playId, keyStr, valueStr);
		}

		@Override
		public String getPlayInfo(int playId, String keyStr)
				throws RemoteException {
			initPlayManager();
			return mPlayManager.getPlayInfo(playId, keyStr);
		}

		@Override
		public String getPlayErrorCodeStr(int playId) throws RemoteException {
			initPlayManager();
			return mPlayManager.getPlayErrorCodeStr(playId);
		}

		@Override
		public void setPlayCapacity(int byteSize) throws RemoteException {
			initPlayManager();
			mPlayManager.setPlayCapacity(byteSize);
		}

		/**
		 * Wraps the remote listener, starts playback with null as the first engine argument and
		 * returns the engine's int result. Any Throwable, including one from building the adapter,
		 * is printed and becomes a bare RemoteException, so the client loses the original cause.
		 * Being synchronized on the stub, overlapping calls to this method run one at a time.
		 */
		@Override
		public synchronized int startOnlineOrOfflinePlay(
				int playType, String vid, String cid, String token,
				boolean autoDel, boolean isPre, int definition,
				IPlayListenerAIDL playListener, Map _dataMap, Map _extraMap)
				throws RemoteException {

			initPlayManager();
			IPlayListener tmpPlayListener = null;
			try {
				mPlayListener = playListener;
				// With a null remote listener no adapter is built, and the engine receives a null
				// IPlayListener.
				if (null != playListener) {
					// Every callback forwards to listenerAIDL inside try/catch. A failed
					// cross-process call, such as a DeadObjectException after the client process
					// died, is only printed. Void callbacks then simply return, and the getters
					// fall back to 0 or an empty string.
					tmpPlayListener = new IPlayListener() {
						private IPlayListenerAIDL listenerAIDL = playListener;

						// 引擎播放状态返回，播放进度
						@Override
						public void onPlayProgress(long curPos, long totlen) {
							try {
								if (null != listenerAIDL)
									listenerAIDL.onPlayProgress(curPos, totlen);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						// 播放列表查询结果回调
						@Override
						public void onPlayInfoData(int dataType, Object _vid,
								PlayDataInfo playDataInfo) {
							// The vid object is cast to String and the PlayDataInfo is sent as its
							// JSON string. A null playDataInfo or a non-String vid throws inside
							// the try, and the event is dropped.
							try {
								if (null != listenerAIDL)
									listenerAIDL.onPlayInfoData(dataType,
											(String) _vid,
											playDataInfo.getJson());
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						// 列表查询失败处理回调
						@Override
						public void onPlayInfoError(int err, String msg,
								Object _vid) {
							try {
								if (null != listenerAIDL)
									listenerAIDL.onPlayInfoError(err, msg,
											(String) _vid);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						@Override
						public long getPlayerBufferLength() {
							// Returns 0 both when the remote call fails and when the client really
							// reports 0; the engine cannot tell these apart.
							try {
								if (null != listenerAIDL)
									return listenerAIDL
											.getPlayerBufferLength();
							} catch (Throwable e) {
								e.printStackTrace();
							}
							return 0;
						}

						@Override
						public long getCurrentPosition() {
							try {
								if (null != listenerAIDL)
									return listenerAIDL.getCurrentPosition();
							} catch (Throwable e) {
								e.printStackTrace();
							}
							return 0;
						}

						@Override
						public int getCurrentPlayClipNo() {
							try {
								if (null != listenerAIDL)
									return listenerAIDL.getCurrentPlayClipNo();
							} catch (Throwable e) {
								e.printStackTrace();
							}
							return 0;
						}

						@Override
						public long getAdvRemainTime() {
							try {
								if (null != listenerAIDL)
									return listenerAIDL.getAdvRemainTime();
							} catch (Throwable e) {
								e.printStackTrace();
							}
							return 0;
						}

						@Override
						public void onCurrentPlayClipDownLoadFinish(
								int clipNo, int ret) {
							try {
								if (null != listenerAIDL)
									listenerAIDL.onCurrentPlayClipDownLoadFinish(
											clipNo, ret);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onCurrentPlayClipConnectFailed(int clipNo) {
							try {
								if (null != listenerAIDL)
									listenerAIDL.onCurrentPlayClipConnectFailed(clipNo);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onCurrentPlayClipConnectSuccess(int clipNo) {
							try {
								if (null != listenerAIDL)
									listenerAIDL.onCurrentPlayClipConnectSuccess(clipNo);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onPlayError(int playId, int errorCode,
								String errorInfo) {
							try {
								if (null != listenerAIDL)
									listenerAIDL.onPlayError(playId, errorCode,
											errorInfo);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onCurrentVideoAllDownloadFinish(int clipNo) {
							try {
								if (null != listenerAIDL)
									listenerAIDL.onCurrentVideoAllDownloadFinish(clipNo);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onLoopVideoStartPlay(String vid) {
							try {
								if (null != listenerAIDL)
									listenerAIDL.onLoopVideoStartPlay(vid);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onLoopAdvStartPlay(String vid) {
							try {
								if (null != listenerAIDL)
									listenerAIDL.onLoopAdvStartPlay(vid);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onPlayByUrlError(String msg, String vid) {
							try {
								if (null != listenerAIDL)
									listenerAIDL.onPlayByUrlError(msg, vid);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onPlayRequestError(String _vid, int type) {
							try {
								if (null != listenerAIDL)
									listenerAIDL.onPlayRequestError(_vid, type);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						@Override
						public Object onPlayCallback(int seq, Object object0,
								Object object1, Object object2) {
							try {
								// The three objects are packed in order object0, object1, object2
								// into one List for the binder call. A value the parcel cannot
								// marshal makes the call throw, and the catch absorbs it.
								if (null != listenerAIDL) {
									List args = new ArrayList();
									args.add(object0);
									args.add(object1);
									args.add(object2);
									listenerAIDL.onPlayCallback(seq, args);
								}
							} catch (Throwable e) {
								e.printStackTrace();
							}
							// The engine always gets null back, whatever the remote listener does.
							return null;
						}

						@Override
						public void onCurrentPlayCDNURLCallBack(int clipIndex,
								String cdnurl) {
							// A null CDN URL is dropped before any binder call is attempted.
							if (cdnurl == null) {
								return;
							}
							try {
								if (null != listenerAIDL)
									listenerAIDL.onCurrentPlayCDNURLCallBack(
											clipIndex, cdnurl);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						@Override
						public String getPlayInfo(int vid) {
							try {
								if (null != listenerAIDL)
									return listenerAIDL.getPlayInfo(vid);
							} catch (Throwable e) {
								e.printStackTrace();
							}
							// Returned whenever there is no listener or the remote call throws.
							return "";
						}

					};
				}

				// The adapter passed here may be null (see above); the engine's int result is
				// returned directly to the client.
				return mPlayManager.startOnlineOrOfflinePlay(
						null, playType, vid, cid, token,
						autoDel, isPre, definition, tmpPlayListener,
						_dataMap, _extraMap);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// Reached only through the catch, because the try block always returns.
			throw new RemoteException();
		}

		/**
		 * Same wrapping as startOnlineOrOfflinePlay. This method is not synchronized, though, so
		 * each wrapper copies the listener passed in rather than the shared mPlayListener.
		 */
		@Override
		public int startPlayByVinfo(int playType, int mScreenType, String vid,
				String cid, String enVinfo, final IPlayListenerAIDL playListenerAIDL,
				Map _dataMap, String playUrl) throws RemoteException {
			initPlayManager();
			IPlayListener tmpPlayListener = null;

			try {
				// Overwrites the shared listener field just as the synchronized start method does.
				mPlayListener = playListenerAIDL;
				if (null != playListenerAIDL) {
					// Same adapter as in startOnlineOrOfflinePlay. A change to callback handling
					// has to be made in all three adapter copies in this class to keep them
					// consistent.
					tmpPlayListener = new IPlayListener() {
						private IPlayListenerAIDL listenerAIDL = playListenerAIDL;

						// 引擎播放状态返回，播放进度
						@Override
						public void onPlayProgress(long curPos, long totlen) {
							try {
								if (null != listenerAIDL)
									listenerAIDL.onPlayProgress(curPos, totlen);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						// 播放列表查询结果回调
						@Override
						public void onPlayInfoData(int dataType, Object _vid,
								PlayDataInfo playDataInfo) {
							try {
								if (null != listenerAIDL)
									listenerAIDL.onPlayInfoData(dataType,
											(String) _vid,
											playDataInfo.getJson());
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						// 列表查询失败处理回调
						@Override
						public void onPlayInfoError(int err, String msg,
								Object _vid) {
							try {
								if (null != listenerAIDL)
									listenerAIDL.onPlayInfoError(err, msg,
											(String) _vid);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						@Override
						public long getPlayerBufferLength() {
							try {
								if (null != listenerAIDL)
									return listenerAIDL
											.getPlayerBufferLength();
							} catch (Throwable e) {
								e.printStackTrace();
							}
							return 0;
						}

						@Override
						public long getCurrentPosition() {
							try {
								if (null != listenerAIDL)
									return listenerAIDL.getCurrentPosition();
							} catch (Throwable e) {
								e.printStackTrace();
							}
							return 0;
						}

						@Override
						public int getCurrentPlayClipNo() {
							try {
								if (null != listenerAIDL)
									return listenerAIDL.getCurrentPlayClipNo();
							} catch (Throwable e) {
								e.printStackTrace();
							}
							return 0;
						}

						@Override
						public long getAdvRemainTime() {
							try {
								if (null != listenerAIDL)
									return listenerAIDL.getAdvRemainTime();
							} catch (Throwable e) {
								e.printStackTrace();
							}
							return 0;
						}

						@Override
						public void onCurrentPlayClipDownLoadFinish(
								int clipNo, int ret) {
							try {
								if (null != listenerAIDL)
									listenerAIDL.onCurrentPlayClipDownLoadFinish(
											clipNo, ret);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onCurrentPlayClipConnectFailed(int clipNo) {
							try {
								if (null != listenerAIDL)
									listenerAIDL.onCurrentPlayClipConnectFailed(clipNo);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onCurrentPlayClipConnectSuccess(int clipNo) {
							try {
								if (null != listenerAIDL)
									listenerAIDL.onCurrentPlayClipConnectSuccess(clipNo);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onPlayError(int playId, int errorCode,
								String errorInfo) {
							try {
								if (null != listenerAIDL) {
									listenerAIDL.onPlayError(playId, errorCode,
											errorInfo);
								}
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onCurrentVideoAllDownloadFinish(int clipNo) {
							try {
								if (null != listenerAIDL)
									listenerAIDL.onCurrentVideoAllDownloadFinish(clipNo);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onLoopVideoStartPlay(String vid) {
							try {
								if (null != listenerAIDL)
									listenerAIDL.onLoopVideoStartPlay(vid);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onLoopAdvStartPlay(String vid) {
							try {
								if (null != listenerAIDL)
									listenerAIDL.onLoopAdvStartPlay(vid);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onPlayByUrlError(String msg, String vid) {
							try {
								if (null != listenerAIDL)
									listenerAIDL.onPlayByUrlError(msg, vid);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onPlayRequestError(String _vid, int type) {
							try {
								if (null != listenerAIDL)
									listenerAIDL.onPlayRequestError(_vid, type);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						@Override
						public Object onPlayCallback(int seq, Object object0,
								Object object1, Object object2) {
							try {
								if (null != listenerAIDL) {
									List args = new ArrayList();
									args.add(object0);
									args.add(object1);
									args.add(object2);
									listenerAIDL.onPlayCallback(seq, args);
								}
							} catch (Throwable e) {
								e.printStackTrace();
							}
							return null;
						}

						@Override
						public void onCurrentPlayCDNURLCallBack(int clipIndex,
								String cdnurl) {
							if (cdnurl == null) {
								return;
							}
							try {
								if (null != listenerAIDL)
									listenerAIDL.onCurrentPlayCDNURLCallBack(
											clipIndex, cdnurl);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

						@Override
						public String getPlayInfo(int vid) {
							try {
								if (null != listenerAIDL)
									return listenerAIDL.getPlayInfo(vid);
							} catch (Throwable e) {
								e.printStackTrace();
							}
							return "";
						}

					};
				}

				// As in the other start method, the first engine argument is null; failures are
				// turned into a RemoteException below.
				return mPlayManager.startPlayByVinfo(null, playType,
						mScreenType, vid, cid, enVinfo, tmpPlayListener,
						_dataMap, playUrl);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			throw new RemoteException();
		}

		@Override
		public int getDlnaUrl(int playType, String vid, String cid,
				String token, boolean hlsEncryFlag, boolean isCdn,
				String enVinfo, Map extraParam) throws RemoteException {
			initPlayManager();
			// Read after initPlayManager, so it holds the service's application context if nothing
			// else had set one.
			Context context = TencentDownloadProxy.getApplicationContext();
			// Unlike the start methods, exceptions from the engine are not caught here and reach
			// the binder layer unchanged.
			return mPlayManager.getDlnaUrl(context, null, playType, vid, cid,
					token, hlsEncryFlag, isCdn, enVinfo, extraParam);
		}

		@Override
		public String startAdvPlay(String endParam) throws RemoteException {
			initPlayManager();

			try {
				// Engine failures are printed and reported to the client as a bare
				// RemoteException, as in the start methods.
				return mPlayManager.startAdvPlay(endParam);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			throw new RemoteException();
		}

		@Override
		public void setPrepareListener(
				final IPrepareListenerAIDL prepareListenerAIDL)
				throws RemoteException {
			initPlayManager();
			// The adapter calls the remote listener without a null check. With a null listener
			// each callback throws NullPointerException inside its try, which is printed and
			// ignored.
			IPrepareListener prepareListener = new IPrepareListener() {

				@Override
				public void onPrepareOK(int playId) {
					try {
						prepareListenerAIDL.onPrepareOK(playId);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onPrepareError(int ret) {
					try {
						prepareListenerAIDL.onPrepareError(ret);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			};
			// Installs the adapter on the engine; a later call replaces it with a new wrapper.
			mPlayManager.setPrepareListener(prepareListener);
		}

		@Override
		public void setPlayListener(final IPlayListenerAIDL playListener)
				throws RemoteException {
			// Unlike the start methods, this installs a listener on the engine itself rather than
			// per play, and it builds the adapter even for a null remote listener.
			initPlayManager();
			mPlayListener = playListener;

			// This copy has no null checks. With a null listener every void callback prints an
			// exception and returns, and the getters return 0 or "".
			IPlayListener tmpPlayListener = new IPlayListener() {
				private IPlayListenerAIDL listenerAIDL = playListener;

				// 引擎播放状态返回，播放进度
				@Override
				public void onPlayProgress(long curPos, long totlen) {
					try {
						listenerAIDL.onPlayProgress(curPos, totlen);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				// 播放列表查询结果回调
				@Override
				public void onPlayInfoData(int dataType, Object _vid,
						PlayDataInfo playDataInfo) {
					try {
						// A null playDataInfo or a non-String vid throws inside the try, and the
						// event is dropped, as in the other adapters.
						listenerAIDL.onPlayInfoData(dataType,
								(String) _vid, playDataInfo.getJson());
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				// 列表查询失败处理回调
				@Override
				public void onPlayInfoError(int err, String msg, Object _vid) {
					try {
						listenerAIDL.onPlayInfoError(err, msg,
								(String) _vid);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				@Override
				public long getPlayerBufferLength() {
					try {
						return listenerAIDL.getPlayerBufferLength();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					return 0;
				}

				@Override
				public long getCurrentPosition() {
					try {
						return listenerAIDL.getCurrentPosition();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					return 0;
				}

				@Override
				public int getCurrentPlayClipNo() {
					try {
						return listenerAIDL.getCurrentPlayClipNo();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					return 0;
				}

				@Override
				public long getAdvRemainTime() {
					try {
						return listenerAIDL.getAdvRemainTime();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					return 0;
				}

				@Override
				public void onCurrentPlayClipDownLoadFinish(int clipNo,
						int ret) {
					try {
						listenerAIDL.onCurrentPlayClipDownLoadFinish(
								clipNo, ret);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onCurrentPlayClipConnectFailed(int clipNo) {
					try {
						listenerAIDL.onCurrentPlayClipConnectFailed(clipNo);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onCurrentPlayClipConnectSuccess(int clipNo) {
					try {
						listenerAIDL.onCurrentPlayClipConnectSuccess(clipNo);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onPlayError(int playId, int errorCode,
						String errorInfo) {
					try {
                        listenerAIDL.onPlayError(playId, errorCode,
                                errorInfo);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onCurrentVideoAllDownloadFinish(int clipNo) {
					try {
						listenerAIDL.onCurrentVideoAllDownloadFinish(clipNo);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onLoopVideoStartPlay(String vid) {
					try {
						listenerAIDL.onLoopVideoStartPlay(vid);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onLoopAdvStartPlay(String vid) {
					try {
						listenerAIDL.onLoopAdvStartPlay(vid);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onPlayByUrlError(String msg, String vid) {
					try {
						listenerAIDL.onPlayByUrlError(msg, vid);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onPlayRequestError(String _vid, int type) {
					try {
						listenerAIDL.onPlayRequestError(_vid, type);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				@Override
				public Object onPlayCallback(int seq, Object object0,
						Object object1, Object object2) {
					try {
						// Same three-element argument list as the other adapters; the engine again
						// gets null back.
						List args = new ArrayList();
						args.add(object0);
						args.add(object1);
						args.add(object2);
						listenerAIDL.onPlayCallback(seq, args);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				public void onCurrentPlayCDNURLCallBack(int clipIndex,
						String cdnurl) {
					// Null CDN URLs are filtered out here too, before the unguarded listener call.
					if (cdnurl == null) {
						return;
					}
					try {
						listenerAIDL.onCurrentPlayCDNURLCallBack(
								clipIndex, cdnurl);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}

				@Override
				public String getPlayInfo(int vid) {
					try {
						return listenerAIDL.getPlayInfo(vid);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					return "";
				}

			};

			// Replaces whatever listener was installed by a previous setPlayListener call.
			mPlayManager.setPlayListener(tmpPlayListener);
		}

		@Override
		public void stopPlay(int playId) throws RemoteException {
			initPlayManager();
			mPlayManager.stopPlay(playId);
		}

		@Override
		public void prepareMP4(int playId) throws RemoteException {
			initPlayManager();
			mPlayManager.prepareMP4(playId);
		}

		@Override
		public String buildPlayURLMP4(int playId, boolean isStart)
				throws RemoteException {
			initPlayManager();
			return mPlayManager.buildPlayURLMP4(playId, isStart);
		}

		@Override
		public String[] buildPlayURLMP4Back(int playId) throws RemoteException {
			initPlayManager();
			return mPlayManager.buildPlayURLMP4Back(playId);
		}

		@Override
		public String buildCaptureImageURLMP4(int playId, boolean isStart)
				throws RemoteException {
			initPlayManager();
			return mPlayManager.buildCaptureImageURLMP4(playId, isStart);
		}

		@Override
		public int getErrorCode(int playId) throws RemoteException {
			// The only method that checks whether service mode is in use: when it is not, -1 is
			// returned and the engine is never touched.
			if (!FactoryManager.getIsUseService()) {
				return -1;
			}
			initPlayManager();
			return mPlayManager.getErrorCode(playId);
		}

		@Override
		public boolean isLocalVideo(int playId) throws RemoteException {
			initPlayManager();
			return mPlayManager.isLocalVideo(playId);
		}

		@Override
		public long getCurrentOffset(int playId) throws RemoteException {
			initPlayManager();
			return mPlayManager.getCurrentOffset(playId);
		}

		@Override
		public long getTotalOffset(int playId) throws RemoteException {
			initPlayManager();
			return mPlayManager.getTotalOffset(playId);
		}

		@Override
		public void setAdvDownloadListener(
				final IAdvDownloadListenerAIDL listener) throws RemoteException {
			initPlayManager();
			IAdvDownloadListener advDownloadListener = new IAdvDownloadListener() {

				@Override
				public void onAllAdvDownloadFinish() {
					try {
						listener.onAllAdvDownloadFinish();
					} catch (Throwable e) {
						e.printStackTrace();
					}

				}
			};
			mPlayManager.setAdvDownloadListener(advDownloadListener);
		}

		@Override
		public ITimecostReportAIDL getTimecostReport(int playId)
				throws RemoteException {
			initPlayManager();
			// Each call fetches the engine's current report for this play id.
			final ITimecostReport timeCostReport = mPlayManager
					.getTimecostReport(playId);
			if (null == timeCostReport) {
				// No report for the play id reaches the client as null.
				return null;
			}
			// A new binder wrapper is created on every call, and each getter asks the engine
			// report live. Values therefore reflect the report's state at the moment of each
			// remote call, not a snapshot.
			return new ITimecostReportAIDL.Stub() {

				@Override
				public int syncTime() throws RemoteException {
					return timeCostReport.syncTime();
				}

				@Override
				public int getvinfo() throws RemoteException {
					return timeCostReport.getvinfo();
				}

				@Override
				public int getM3U8() throws RemoteException {
					return timeCostReport.getM3U8();
				}

				@Override
				public int getkey() throws RemoteException {
					return timeCostReport.getkey();
				}

				@Override
				public int getTS(int cdnID) throws RemoteException {
					return timeCostReport.getTS(cdnID);
				}

				@Override
				public int getErrorCode(int cdnID) throws RemoteException {
					return timeCostReport.getErrorCode(cdnID);
				}

				@Override
				public int getDNSTime(int cdnID) throws RemoteException {
					return timeCostReport.getDNSTime(cdnID);
				}

				@Override
				public int getConnectTime(int cdnID) throws RemoteException {
					return timeCostReport.getConnectTime(cdnID);
				}

				@Override
				public int getDataRecvTime(int cdnID) throws RemoteException {
					return timeCostReport.getDataRecvTime(cdnID);
				}

				@Override
				public String getPlayURL() throws RemoteException {
					return timeCostReport.getPlayURL();
				}

				@Override
				public String getCDNID() throws RemoteException {
					return timeCostReport.getCDNID();
				}
			};
		}

		@Override
		public void setCookie(String cookie) throws RemoteException {
			initPlayManager();
			mPlayManager.setCookie(cookie);
		}

		@Override
		public void setOpenApi(String openID, String openKey, String token,
				String appName) throws RemoteException {
			initPlayManager();
			mPlayManager.setOpenApi(openID, openKey, token, appName);
		}

        @Override
        public int getDWType() throws RemoteException {
            initPlayManager();
            return mPlayManager.getDWType();
        }

        @Override
        public int setNextVid(String vid, String cid, boolean isIdle,
                              boolean isForce, boolean autoDelete,
                              long nvStartTime, long nvEndTime, Map userData) throws RemoteException {
            initPlayManager();
            // The engine receives the application context from TencentDownloadProxy, which
            // initPlayManager sets if nothing else had.
            return mPlayManager.setNextVid(TencentDownloadProxy.getApplicationContext(),
                    vid, cid, isIdle, isForce, autoDelete, nvStartTime
                    , nvEndTime, userData);
        }

        @Override
        public int setNextVidByVinfo(int playType, String vid, String cid, boolean isIdle,
                boolean isForce, boolean autoDelete, long nvStartTime, long nvEndTime, Map userData,
                String extInfo) throws RemoteException {
            initPlayManager();
            // Same context source as setNextVid; the extra playType and extInfo values are passed
            // through unchanged.
            return mPlayManager.setNextVidByVinfo(TencentDownloadProxy.getApplicationContext(),
                    playType, vid, cid, isIdle, isForce, autoDelete, nvStartTime, nvEndTime,
                    userData, extInfo);
        }

        @Override
        public int setErrorCode(int playId, int error) throws RemoteException {
            initPlayManager();
            return mPlayManager.setErrorCode(playId, error);
        }

        @Override
        public int startLivePlay(String _urlKey, String _infoTag,
                String _appKey, int _delayTime, String _userData) throws RemoteException {
            initPlayManager();
            return mPlayManager.startLivePlay(_urlKey, _infoTag, _appKey, _delayTime, _userData);
        }

        @Override
        public void stopLivePlay(int playID) throws RemoteException {
            initPlayManager();
            mPlayManager.stopLivePlay(playID);
        }

        @Override
        public int setLiveLibraryPath(String liveLibraryPath) throws RemoteException {
            initPlayManager();
            return mPlayManager.setLiveLibraryPath(liveLibraryPath);
        }

        @Override
        public void setMaxUseMemory(int maxMemory) throws RemoteException {
            initPlayManager();
            mPlayManager.setMaxUseMemory(maxMemory);
        }

        @Override
        public String getCurrentPlayURL() throws RemoteException {
            initPlayManager();
            return mPlayManager.getCurrentPlayURL();
        }

        @Override
        public String getCurrentPlayCDNURL(int clipIndex) throws RemoteException {
            initPlayManager();
            return mPlayManager.getCurrentPlayCDNURL(clipIndex);
        }

        @Override
        public void pauseDownloadOn3G() throws RemoteException {
            initPlayManager();
            mPlayManager.pauseDownloadOn3G();
        }

        @Override
        public void resumeDownloadOn3G() throws RemoteException {
            initPlayManager();
            mPlayManager.resumeDownloadOn3G();
        }

        @Override
        public int StartPlayByUrl(int encrpyType, int videoDefinition, int urlNum, String urlList, String vid,
                int playerType, boolean isAddHttpHeader, String extendedInfo, int timeOut, int useHttps, String host)
                throws RemoteException {
            initPlayManager();
            // Every parameter, including urlNum and the raw urlList string, goes to the engine
            // unchanged; this layer does no parsing or validation.
            return mPlayManager.StartPlayByUrl(encrpyType, videoDefinition, urlNum, urlList, vid, playerType, isAddHttpHeader, extendedInfo, timeOut, useHttps, host);
        }

        @Override
        public int setNextVidByUrl(int encrpyType, int videoDefinition, String urlList,
                String vid, int playerType, boolean isAddHttpHeader, String extendedInfo, String host)
                throws RemoteException {
            initPlayManager();
            return mPlayManager.setNextVidByUrl(encrpyType, videoDefinition, urlList, vid, playerType, isAddHttpHeader, extendedInfo, host);
        }

        @Override
        public int GetDownloadSpeed(int playId, int dataFrom) throws RemoteException {
            initPlayManager();
            return mPlayManager.GetDownloadSpeed(playId, dataFrom);
        }

		@Override
		public void deinit() throws RemoteException {
			// Even deinit calls initPlayManager first, so deinitialising a stub that was never
			// used fetches the engine before shutting it down.
			initPlayManager();
			mPlayManager.deinit();
		}

		@Override
		public void setIsVip(boolean vip) throws RemoteException {
			initPlayManager();
			mPlayManager.setIsVip(vip);
		}

		@Override
		public void setServerConfig(String config) throws RemoteException {
			initPlayManager();
			mPlayManager.setServerConfig(config);
		}

		@Override
		public int getCkeyVer() throws RemoteException {
			initPlayManager();
			return mPlayManager.getCkeyVer();
		}

		@Override
		public String getCurrentVersion() throws RemoteException {
			initPlayManager();
			// onRebind calls this to supply the version for the "p2p" module update check.
			return mPlayManager.getCurrentVersion();
		}

		@Override
		public void pushEvent(int event) throws RemoteException {
			initPlayManager();
			mPlayManager.pushEvent(event);
		}

		@Override
		public void appToBack() throws RemoteException {
			initPlayManager();
			mPlayManager.appToBack();
		}

		@Override
		public void appToFront() throws RemoteException {
			initPlayManager();
			mPlayManager.appToFront();
		}

		@Override
		public boolean isExistP2P() throws RemoteException {
			initPlayManager();
			return mPlayManager.isExistP2P();
		}

		@Override
		public boolean isOfflineRecord(String vid, String cid)
				throws RemoteException {
			initPlayManager();
			return mPlayManager.isOfflineRecord(vid, cid);
		}

		@Override
		public int getRecordDuration(String vid, String cid)
				throws RemoteException {
			initPlayManager();
			return mPlayManager.getRecordDuration(vid, cid);
		}

		@Override
		public long getCurrentDuration(int playId) throws RemoteException {
			initPlayManager();
			return mPlayManager.getCurrentDuration(playId);
		}

		@Override
		public boolean isPermitForceOnline(int playId) throws RemoteException {
			initPlayManager();
			return mPlayManager.isPermitForceOnline(playId);
		}

		@Override
		public void setUpc(String upc) throws RemoteException {
			initPlayManager();
			mPlayManager.setUpc(upc);
		}

		@Override
		public void setModuleUpdateP2PVersion(String ver)
				throws RemoteException {
			initPlayManager();
			mPlayManager.setModuleUpdateP2PVersion(ver);
		}

		@Override
		public void setPlayingState(int state, int playID)
				throws RemoteException {
			initPlayManager();
			mPlayManager.setPlayingState(state, playID);
		}

		@Override
		public void setUpdateModleServerConfig(String _serverConfig)
				throws RemoteException {
			initPlayManager();
			mPlayManager.setUpdateModleServerConfig(_serverConfig);
		}

		@Override
		public int getAppCurrentSpeed() throws RemoteException {
			initPlayManager();
			return mPlayManager.getAppCurrentSpeed();
		}

		@Override
		public boolean isCanDownloadAndPlay(String vid, String cid)
				throws RemoteException {
			initPlayManager();
			// Delegates to the engine method spelled isCanDonwloadAndPlay; the parameters are
			// passed in the same order.
			return mPlayManager.isCanDonwloadAndPlay(vid, cid);
		}

		@Override
		public String getSubTitlePath(int playId, String vid)
				throws RemoteException {
			initPlayManager();
			return mPlayManager.getSubTitlePath(playId, vid);
		}

		public void stopAllPlay() {
			initPlayManager();
			mPlayManager.stopAllPlay();
		}
	}

}
