/*
 * Stream helpers: copyStream copies one stream into another in 8192-byte chunks and always closes
 * both, output first, even when it throws; closeQuietly closes a resource while ignoring null and
 * swallowing IOException.
 */
package tv.fenvavex.xdtv.library.file;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {
    public static void copyStream(InputStream input, OutputStream output) throws Exception {
        try {
            if (input == null || output == null) {
                throw new NullPointerException("copyStream:InputStream or OutputStream is null");
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, len);
            }
        } finally {
            // Closing a buffered output flushes it, so callers need not flush; a null stream also
            // reaches these closes before the exception propagates.
            closeQuietly(output);
            closeQuietly(input);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ioe) {
            }
        }
    }
}
