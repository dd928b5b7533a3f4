package com.tencent.httpproxy.apiinner;


/**
 * Told when a play is prepared or failed to.
 */
public interface IPrepareListener {
    void onPrepareOK(int playId);
    void onPrepareError(int ret);
}
