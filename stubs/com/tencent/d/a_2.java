// Stand-in for the OMGID SDK's settings entry (Tencent device-id service, obfuscated names as the app calls
// them; not on any public registry): a plain stand-in that keeps the settings and reports no errors.
package com.tencent.d;

public class a_2 {

    /** Debug switch. */
    public static void bx(boolean debug) {
    }

    /** Install channel. */
    public static void bS(String channel) {
    }

    /** Error listener. */
    public static void a(com.tencent.d.f.b_2 listener) {
    }
}
