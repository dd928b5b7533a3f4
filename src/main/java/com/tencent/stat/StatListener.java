/*
 * Callback interface with one argument-less notification method, onStatFlush.
 */
package com.tencent.stat;

public interface StatListener {

    void onStatFlush();
}
