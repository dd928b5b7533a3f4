// Stand-in for Realm's internal.Util (see ../Realm.java): the stack trace helper the app logs with.
package io.realm.internal;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Util {
    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
