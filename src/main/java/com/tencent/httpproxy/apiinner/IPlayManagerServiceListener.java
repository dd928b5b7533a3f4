package com.tencent.httpproxy.apiinner;

/**
 * Told when FactoryManager's binding to the play service is made or lost.
 */
public interface IPlayManagerServiceListener {

    void onServiceConnected();

    void onServiceDisconnected();
}
