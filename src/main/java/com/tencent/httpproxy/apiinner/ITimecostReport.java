package com.tencent.httpproxy.apiinner;


/**
 * Time spent in each step of starting a play (sync, vinfo, m3u8, key, per-CDN ts/dns/connect/recv).
 */
public interface ITimecostReport {
    int syncTime();
    int getvinfo();
    int getM3U8();
    int getkey();
    int getTS(int index);
    int getErrorCode(int index);
    int getDNSTime(int index);
    int getConnectTime(int index);
    int getDataRecvTime(int index);
    String getPlayURL();
    String getCDNID();
}
