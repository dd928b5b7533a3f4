/*
 * Gzip-compresses and decompresses whole byte arrays in memory, copying through a 4096-byte
 * buffer. Null or empty input returns null. An IOException during either operation is swallowed,
 * and the caller also gets null, so null must be read as failure or no data.
 */
package com.tencent.qqlive.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip压缩/解压缩
 */
public class CompressUtils {

    public static byte[] compressGZIP(byte[] data) {
        byte[] output = null;
        if (data != null && data.length != 0) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ByteArrayOutputStream baos;
            GZIPOutputStream gzip;
            try {
                baos = new ByteArrayOutputStream();
                gzip = new GZIPOutputStream(baos);

                byte[] buffer = new byte[4096];
                int offset;
                while ((offset = bais.read(buffer)) > 0) {
                    gzip.write(buffer, 0, offset);
                }
                // finish writes the gzip trailer with checksum and length; without it the bytes
                // would not decompress.
                gzip.finish();
                gzip.close();
                output = baos.toByteArray();
            } catch (IOException e) {
            }
        }
        return output;
    }

    public static byte[] decompressGZIP(byte[] data) {
        byte[] b = null;

        if (data != null && data.length != 0) {
            ByteArrayOutputStream out;
            ByteArrayInputStream in;
            GZIPInputStream gzipin = null;
            try {
                in = new ByteArrayInputStream(data);
                // The constructor reads the gzip header, so input that is not gzip fails here. A
                // corrupt body fails in the loop, and either way the partial output is discarded
                // and null returned.
                gzipin = new GZIPInputStream(in);
                out = new ByteArrayOutputStream();

                byte[] buffer = new byte[4096];
                int offset;
                while ((offset = gzipin.read(buffer)) > 0) {
                    out.write(buffer, 0, offset);
                }
                out.flush();
                b = out.toByteArray();
            } catch (IOException e) {
            } finally {
                // Closed in finally so the inflater is released after both success and failure.
                if (gzipin != null) {
                    try {
                        gzipin.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return b;
    }
}
