/*
 * Forwards network and foreground changes to the download manager as numbered events and keeps the
 * proxy's wifi flag in step with the new network type. Type 2 is handled as wifi, and if the time
 * check has not yet succeeded, a background thread retries it.
 */
package com.tencent.httpproxy.utils;

import com.tencent.httpproxy.DownloadProxy;
import com.tencent.httpproxy.api.IDownloadEventChangeListener;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.httpproxy.vinfo.CheckTime;

public class DownloadEventChangeListenerImp implements IDownloadEventChangeListener {

    private static DownloadEventChangeListenerImp mDownloadEvent = null;

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static DownloadEventChangeListenerImp getInstance() {
        if (mDownloadEvent == null) {
            mDownloadEvent = new DownloadEventChangeListenerImp();
        }
        return mDownloadEvent;
    }

    @Override
    public void onNetworkChange(int networkTypeOld, int networkTypeNew) {
        // Both if/else pairs run: new type 1 pushes 1, 10 and then 10 again with wifi off, while
        // type 2 pushes 2 and then 9 with wifi on.
        if(networkTypeNew == 1){
            FactoryManager.getDownloadManager().pushEvent(1);
            FactoryManager.getDownloadManager().pushEvent(10);
        }else{
            FactoryManager.getDownloadManager().pushEvent(2);
        }
        if (networkTypeNew == 2) {
            FactoryManager.getDownloadManager().pushEvent(9);
            DownloadProxy.setWifi(true);
            if ((CheckTime.getInstance().getIsSuccess() == false)) {
                // The time request runs on its own thread, so this callback returns without
                // waiting for it.
                try {
                    (new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CheckTime.getInstance().executeRequest();
                        }
                    })).start();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            FactoryManager.getDownloadManager().pushEvent(10);
            DownloadProxy.setWifi(false);
        }
    }

    @Override
    public void onSwitchFront(){
    	try {
    		FactoryManager.getDownloadManager().appToFront();
    	} catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onSwitchBackground(){
    	try {
    		FactoryManager.getDownloadManager().appToBack();
    	} catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
