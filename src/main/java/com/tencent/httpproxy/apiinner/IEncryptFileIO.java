package com.tencent.httpproxy.apiinner;

/**
 * The file reader/writer that FactoryManager hands out for the proxy's encrypted files.
 */
public interface IEncryptFileIO {
}
