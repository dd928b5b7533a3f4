// Stand-in for the OMGID SDK's error listener (Tencent device-id service, not on any public registry).
package com.tencent.d.f;

public interface b_2 {
    void b(a_2 error);
}
