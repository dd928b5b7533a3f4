package com.tencent.httpproxy.api;

/**
 * Stand-in for the native P2P engine's constants that the vinfo request reads: the video-info
 * server's main and backup address. Both point at a host of the example domain, which the
 * VideoServiceUtil stand-in never contacts.
 */
public class DownloadFacadeEnum {

    public static final String VINFO_SERVER = "http://vinfo.vendor.example/getinfo";

    public static final String VINFO_BK_SERVER = "http://vinfo-bk.vendor.example/getinfo";
}
