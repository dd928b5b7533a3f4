package com.tencent.moduleupdate;

/**
 * The log output the module-update part writes through (set by httpproxy's Utils).
 */
public interface IModuleUpdateLog {
    void printLog(String fileName, int line, int level, String tag, String msg);
}
