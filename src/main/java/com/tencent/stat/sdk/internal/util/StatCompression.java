/*
 * Gzip-compresses and decompresses whole byte arrays in memory. Both directions read or write the
 * full data at once, and stream errors are passed to the caller as IOException.
 */
package com.tencent.stat.sdk.internal.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip of the stored event content.
 */
public class StatCompression {

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gos = new GZIPOutputStream(bos);
        gos.write(data);
        // Closing writes the gzip trailer. Reading the bytes before close would give an incomplete
        // stream.
        gos.close();
        return bos.toByteArray();
    }

    public static byte[] decompress(byte[] data) throws IOException {
        GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        // read returns -1 at the end of the stream, so the loop stops there. Corrupt input throws
        // IOException.
        while ((n = gis.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        gis.close();
        return bos.toByteArray();
    }
}
