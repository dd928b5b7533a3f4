// Stand-in for the OMGID SDK's id callback (Tencent device-id service, not on any public registry).
package com.tencent.d;

public interface e_2 {
    void c(int errorCode, String omgId, String bizId);
}
