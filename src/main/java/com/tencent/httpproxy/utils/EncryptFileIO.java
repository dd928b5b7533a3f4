package com.tencent.httpproxy.utils;

import com.tencent.httpproxy.apiinner.IEncryptFileIO;

/**
 * FactoryManager's IEncryptFileIO.
 */
public class EncryptFileIO implements IEncryptFileIO {
}
