/*
 * Converts xlog log files, alone or inside a zip archive, into plain .log files, and packs log
 * files plus a logcat dump into a zip stream. decryptXLogFile picks the path by file suffix, and a
 * zip is unpacked into a sibling directory where every .xlog entry is converted too. Conversion
 * reads the whole file into memory, then decodeXLog walks it block by block. getLogStartPos and
 * isGoodLogBuffer find a block whose length field and end marker agree, decodeBuffer parses its
 * header and steps past it, and decodeBytes inflates the payload into the output. writeLogPackage
 * is a separate path that builds the zip package and is called by LogcatLogger.
 */
package com.tencent.qqlive.log;

import android.util.Log;

import com.tencent.qqlive.utils.BaseUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class LogUtils {

    private static final String TAG = "LogUtils";
    /**
     * Block marker bytes: the first byte of each block selects its header size and how decodeBytes
     * treats the payload, and MAGIC_END is the byte that must follow each payload.
     */
    private static final int MAGIC_END = 0;
    private static final int MAGIC_COMPRESS_START = 4;
    private static final int MAGIC_NO_COMPRESS_START = 3;
    private static final int MAGIC_COMPRESS_START1 = 5;
    private static final int MAGIC_COMPRESS_NO_CRYPT_START = 9;
    private static final int MAGIC_NO_COMPRESS_NO_CRYPT_START = 8;
    private static final int MAGIC_COMPRESS_START2 = 7;
    private static final int MAGIC_NO_COMPRESS_START1 = 6;

    /**
     * Chooses by suffix: .xlog yields the converted .log file and .zip yields the extraction
     * directory. Any other suffix, or any exception during conversion, returns null after printing
     * the stack trace, so callers must check for null.
     */
    public static File decryptXLogFile(File xLogFile) {
        String fileName = xLogFile.getName();
        try {
            if (fileName.endsWith(".xlog")) {
                return decryptXlogFile(xLogFile);
            } else if (fileName.endsWith(".zip")) {
                return decryptZip(xLogFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static File decryptZip(File xLogZip) throws Exception {
        String fileName = xLogZip.getName();
        // Drops the last four characters, the .zip suffix, so /a/logs.zip is extracted into the
        // directory /a/logs next to the archive.
        File output = new File(xLogZip.getParentFile(), fileName.substring(0, fileName.length() - 4));
        if (!output.exists()) {
            output.mkdirs();
        }
        byte[] buf = new byte[8192];
        ZipInputStream zipInputStream = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(xLogZip);
            zipInputStream = new ZipInputStream(fileInputStream);
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                // An entry name containing ../ aborts the whole extraction with an exception, and
                // entries already written stay on disk.
                if (entry.getName().contains("../")) {
                    throw new Exception("unsecurity zipfile");
                }
                if (!entry.isDirectory()) {
                    String entryName = entry.getName();
                    File entryFile = new File(output, entryName);
                    // Parent directories are created here because an entry can come before its
                    // directory entry, or without one.
                    entryFile.getParentFile().mkdirs();
                    extractFile(zipInputStream, buf, entryFile);
                    if (entryName.endsWith(".xlog")) {
                        // Writes a sibling .log next to the extracted .xlog, and the .xlog copy is
                        // kept.
                        decryptXlogFile(entryFile);
                    }
                } else {
                    File dirFile = new File(output, entry.getName());
                    dirFile.mkdirs();
                }
                zipInputStream.closeEntry();
            }
            // On success this also closes the file stream; the finally block covers failures,
            // where only the file stream is closed.
            zipInputStream.close();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return output;
    }

    /**
     * Reads the whole file into one array sized by the int cast of its length. It then writes the
     * decoded text to the same path with .xlog swapped for .log, so /a/x.xlog becomes /a/x.log;
     * any other name gets .log appended, so /a/x.bin becomes /a/x.bin.log. An existing file at
     * that path is overwritten.
     */
    private static File decryptXlogFile(File xLogFile) throws Exception {
        byte[] data;
        InputStream fis = null;
        FileOutputStream fos = null;
        try {
            data = new byte[(int) xLogFile.length()];
            fis = new FileInputStream(xLogFile);
            DataInputStream dis = new DataInputStream(fis);
            // readFully throws EOFException if the file shrank after its length was taken.
            dis.readFully(data);
            fis.close();
            fis = null;
        } finally {
            // only reached with an open stream when reading or closing failed
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        String xLogFilePath = xLogFile.getAbsolutePath();
        String logFilePath;
        if (xLogFilePath.endsWith(".xlog")) {
            logFilePath = xLogFilePath.substring(0, xLogFilePath.length() - ".xlog".length()) + ".log";
        } else {
            logFilePath = xLogFilePath + ".log";
        }
        try {
            fos = new FileOutputStream(logFilePath);
            BufferedOutputStream bos = new BufferedOutputStream(fos, 8192);
            decodeXLog(data, bos);
            // The finally block closes only the underlying file stream, so without this flush the
            // buffered tail of the output would be lost.
            bos.flush();
            File logFile = new File(logFilePath);
            return logFile;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Copies the current zip entry into file. ZipInputStream.read returns -1 at the end of the
     * entry, not of the archive, so the caller can go on to the next entry; buf is reused across
     * entries.
     */
    private static void extractFile(ZipInputStream in, byte[] buf, File file) throws IOException {
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            int count;
            while ((count = in.read(buf)) != -1) {
                out.write(buf, 0, count);
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Starts at the first block that is valid and is followed by another valid block or by the end
     * of data, which keeps a stray marker byte in leading junk from being taken as a block. It
     * then decodes block after block until decodeBuffer returns -1, at the end of data or when no
     * further valid block exists.
     */
    private static void decodeXLog(byte[] bytes, OutputStream bos) throws IOException {
        int lastPos = 0;
        int startPos = getLogStartPos(bytes, lastPos, 2);
        while (true) {
            if (startPos < 0) {
                break;
            }
            int nextPos = decodeBuffer(bytes, startPos, bos);
            if (nextPos < 0) {
                break;
            }
            startPos = nextPos;
        }
    }

    /**
     * Scans forward from startFrom for a marker byte that isGoodLogBuffer accepts with
     * countOfParts consecutive blocks, and returns that index or -1.
     */
    private static int getLogStartPos(byte[] bytes, int startFrom, int countOfParts) {
        for (int i = startFrom; i < bytes.length; ++i) {
            switch (bytes[i]) {
                case MAGIC_NO_COMPRESS_START:
                case MAGIC_COMPRESS_START:
                case MAGIC_COMPRESS_START1:
                case MAGIC_NO_COMPRESS_START1:
                case MAGIC_COMPRESS_START2:
                case MAGIC_NO_COMPRESS_NO_CRYPT_START:
                case MAGIC_COMPRESS_NO_CRYPT_START:
                    if (isGoodLogBuffer(bytes, i, countOfParts)) {
                        return i;
                    }
                    break;
            }
        }
        return -1;
    }

    /**
     * Little-endian 32-bit read: the bytes 0x10 0x00 0x00 0x00 give 16. The caller must ensure pos
     * + 3 is inside the array.
     */
    private static int readInt(byte[] bytes, int pos) {
        return ((bytes[pos] & 0xff)
                | ((bytes[pos + 1] & 0xff) << 8)
                | ((bytes[pos + 2] & 0xff) << 16)
                | ((bytes[pos + 3] & 0xff) << 24));
    }

    /**
     * Little-endian unsigned 16-bit read in the range 0 to 65535; the bytes 0x03 0x01 give 259.
     */
    private static int readShort(byte[] bytes, int pos) {
        return (bytes[pos] & 0xFF) | ((bytes[pos + 1] & 0xFF) << 8);
    }

    /**
     * A block is valid when its header fits, its length field puts the payload inside the array,
     * and the byte right after the payload is MAGIC_END. With counts above 1 it recurses onto the
     * following block, so counts is the number of consecutive blocks that must pass.
     */
    private static boolean isGoodLogBuffer(byte[] bytes, int byteOffset, int counts) {
        boolean result = true;
        // Landing exactly on the end of the data counts as valid, so the last block of a file
        // passes the two-block check used by decodeXLog.
        if (byteOffset == bytes.length) {
            return true;
        }
        int tailerLen = 1;
        int crptKeyLen = 4;
        switch (bytes[byteOffset]) {
            case MAGIC_NO_COMPRESS_START:
            case MAGIC_COMPRESS_START:
            case MAGIC_COMPRESS_START1:
                break;
            case MAGIC_COMPRESS_START2:
            case MAGIC_NO_COMPRESS_START1:
            case MAGIC_NO_COMPRESS_NO_CRYPT_START:
            case MAGIC_COMPRESS_NO_CRYPT_START:
                // These markers carry a 64-byte key field instead of a 4-byte one.
                crptKeyLen = 64;
                break;
            default:
                return false;
        }
        // magic(1) + seq(2) + begin hour(1) + end hour(1) + length(4) + crypt key
        int headerLen = 9 + crptKeyLen;
        // The header, the one-byte tail and one more byte must fit before the length field is
        // read.
        if ((byteOffset + headerLen + tailerLen + 1) > bytes.length) {
            return false;
        }
        // The length field lies at byteOffset + 5 for both header sizes: 13 - 4 - 4 or 73 - 4 -
        // 64.
        int len = readInt(bytes, byteOffset + headerLen - 4 - crptKeyLen);
        if ((byteOffset + headerLen + len + 1) > bytes.length) {
            result = false;
        } else if (bytes[byteOffset + headerLen + len] != MAGIC_END) {
            result = false;
        } else if (counts > 1) {
            return isGoodLogBuffer(bytes, byteOffset + headerLen + len + tailerLen, counts - 1);
        }

        return result;
    }

    /**
     * Decodes one block and returns the index just past its tail byte, or -1 at the end of data or
     * when no valid block is left. If startPos is not a valid block, it skips ahead to the next
     * block that is valid on its own, so corrupt bytes between blocks are dropped rather than
     * ending the decode.
     */
    private static int decodeBuffer(byte[] bytes, int startPos, OutputStream bos) throws IOException {
        int result;
        if (startPos >= bytes.length) {
            result = -1;
        } else {
            if (!isGoodLogBuffer(bytes, startPos, 1)) {
                int nextStart = getLogStartPos(bytes, startPos, 1);
                if (nextStart < 0) {
                    return -1;
                } else {
                    startPos = nextStart;
                }
            }

            int tailerLen = 1;
            int crptKeyLen = 4;

            switch (bytes[startPos]) {
                case MAGIC_NO_COMPRESS_START:
                case MAGIC_COMPRESS_START:
                case MAGIC_COMPRESS_START1:
                    break;
                case MAGIC_COMPRESS_START2:
                case MAGIC_NO_COMPRESS_START1:
                case MAGIC_NO_COMPRESS_NO_CRYPT_START:
                case MAGIC_COMPRESS_NO_CRYPT_START:
                    crptKeyLen = 64;
                    break;
                default:
                    return -1;
            }

            // magic(1) + seq(2) + begin hour(1) + end hour(1) + length(4) + crypt key
            int headerLen = 9 + crptKeyLen;

            // Header offsets from startPos: seq at +1, begin hour at +3, end hour at +4 and length
            // at +5; the payload starts at +13 or +73.
            int len = readInt(bytes, startPos + headerLen - 4 - crptKeyLen);
            int seq = readShort(bytes, startPos + headerLen - 4 - crptKeyLen - 2 - 2);
            byte beginHour = bytes[startPos + headerLen - 4 - crptKeyLen - 1 - 1];
            byte endHour = bytes[startPos + headerLen - 4 - crptKeyLen - 1];

            decodeBytes(bytes[startPos], bytes, startPos + headerLen, len, bos);

            // Example: a 13-byte header with len 100 at startPos 0 gives 0 + 13 + 100 + 1 = 114,
            // the first byte of the next block.
            result = startPos + headerLen + len + tailerLen;
        }
        return result;
    }

    /**
     * Three markers produce output. MAGIC_COMPRESS_START and MAGIC_COMPRESS_NO_CRYPT_START carry
     * one raw deflate payload, and MAGIC_COMPRESS_START1 carries a chunked one that is joined
     * first. Any other marker sets bytes to null, and that block writes nothing.
     */
    private static void decodeBytes(int magic, byte[] bytes, int offset, int len, OutputStream bos) throws IOException {
        if (magic == MAGIC_COMPRESS_START || magic == MAGIC_COMPRESS_NO_CRYPT_START) {
            // the payload is one deflate stream, inflated as it is below
        } else if (magic == MAGIC_COMPRESS_START1) {
            ByteArrayOutputStream bos_decompress = new ByteArrayOutputStream(len);
            // Each chunk is a 2-byte little-endian length followed by that many bytes; with len 10
            // and two 3-byte chunks, len goes from 10 to 5 to 0. The joined bytes replace the
            // input, so the inflate step below starts at offset 0.
            while (len > 0) {
                int clen = readShort(bytes, offset);
                bos_decompress.write(bytes, offset + 2, clen);
                len = len - clen - 2;
                offset = offset + 2 + clen;
            }
            bytes = bos_decompress.toByteArray();
            len = bytes.length;
            offset = 0;
        } else {
            bytes = null;
        }

        if (bytes != null) {
            // nowrap means raw deflate data with no zlib header or checksum.
            boolean nowrap = true;
            Inflater decompresser = new Inflater(nowrap);
            decompresser.setInput(bytes, offset, len);
            byte[] resultBuff = new byte[4 * 1024];
            // Stops when the stream ends or the input runs out, so a payload that is cut short
            // gives partial text without an error.
            while (!decompresser.finished() && !decompresser.needsInput()) {
                try {
                    int decLen = decompresser.inflate(resultBuff);
                    bos.write(resultBuff, 0, decLen);
                } catch (DataFormatException e) {
                    // A corrupt payload abandons only this block; decodeXLog goes on with the next
                    // one.
                    e.printStackTrace();
                    decompresser.end();
                    return;
                }
            }
            decompresser.end();
        }
    }

    /**
     * Writes a zip archive to os with the logFileList entries first, then the noncachedlogFileList
     * entries, then a logcat.log entry. The ZipOutputStream is created only when at least one of
     * the three has something to add, otherwise nothing is written. The stream is finished but not
     * closed, so os stays open and the caller must close it.
     */
    static void writeLogPackage(OutputStream os,
                                boolean includeLogcat,
                                List<File> logFileList,
                                long maxPkgSize,
                                List<File> noncachedlogFileList) throws IOException {
        Log.i(TAG, "writeLogPackage() begin!  maxLength=" + maxPkgSize);
        ZipOutputStream zos = null;
        try {
            if (!BaseUtils.isEmpty(logFileList) || includeLogcat || !BaseUtils.isEmpty(noncachedlogFileList)) {
                zos = new ZipOutputStream(os);
            }
            byte[] buf = new byte[4096];
            if (!BaseUtils.isEmpty(logFileList)) {
                Log.i(TAG, "writeLogPackage() fileList begin");
                long addPkgSize = 0;
                for (File file : logFileList) {
                    // A maxPkgSize of 0 or less means no cap. The cap is checked before each file,
                    // so the file that crosses it is still added: with a cap of 10 and three
                    // 6-byte files, the first two go in (12 bytes) and the third is left out.
                    if (maxPkgSize > 0 && addPkgSize >= maxPkgSize) {
                        break;
                    }
                    long fSize = file.length();
                    // File.length returns 0 for a missing file, so missing and empty files are
                    // both skipped and do not count toward the cap.
                    if (fSize <= 0) {
                        continue;
                    }
                    addPkgSize += fSize;
                    ZipEntry zipEntry = new ZipEntry(file.getName());
                    zipEntry.setTime(file.lastModified());
                    zipEntry.setSize(file.length());
                    zos.putNextEntry(zipEntry);
                    BufferedInputStream originin = null;
                    try {
                        originin = new BufferedInputStream(new FileInputStream(file));
                        while (true) {
                            int count = originin.read(buf);
                            if (count == -1) {
                                break;
                            }
                            zos.write(buf, 0, count);
                        }
                    } catch (Exception ex) {
                        // A read failure is only logged, and the entry stays in the archive with
                        // whatever was copied before it.
                        Log.e(TAG, ex.toString(), ex);
                    } finally {
                        try {
                            if (originin != null) {
                                originin.close();
                            }
                        } catch (Exception ignored) {
                        } finally {
                            try {
                                // The entry is closed even after a failure, so the next
                                // putNextEntry starts on a closed entry.
                                zos.closeEntry();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
                Log.i(TAG, "writeLogPackage() fileList end");
            }

            // 自定义的打包文件，需过滤掉不存在或为空的文件
            if (!BaseUtils.isEmpty(noncachedlogFileList)) {
                // These files do not count toward maxPkgSize.
                for (int i = 0, len = noncachedlogFileList.size(); i < len; i++) {
                    File file = noncachedlogFileList.get(i);
                    long fSize = file.length();
                    if (fSize <= 0) {
                        continue;
                    }
                    ZipEntry zipEntry = new ZipEntry(file.getName());
                    zipEntry.setTime(file.lastModified());
                    zipEntry.setSize(file.length());
                    zos.putNextEntry(zipEntry);
                    BufferedInputStream originin = null;
                    try {
                        originin = new BufferedInputStream(new FileInputStream(file));
                        while (true) {
                            int count = originin.read(buf);
                            if (count == -1) {
                                break;
                            }
                            zos.write(buf, 0, count);
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, ex.toString(), ex);
                    } finally {
                        try {
                            if (originin != null) {
                                originin.close();
                            }
                        } catch (Exception ignored) {
                        } finally {
                            try {
                                zos.closeEntry();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            }

            if (includeLogcat) {
                Log.i(TAG, "writeLogPackage() logcat begin");
                ZipEntry zipEntry = new ZipEntry("logcat.log");
                String logcat = LogPackager.getLogcat(true);
                // getBytes uses the platform default charset, and the entry size set next is this
                // byte count.
                byte[] logcats = logcat.getBytes();
                zipEntry.setSize(logcats.length);
                zos.putNextEntry(zipEntry);
                try {
                    zos.write(logcats);
                } catch (Exception ex) {
                    Log.e(TAG, ex.toString(), ex);
                } finally {
                    try {
                        zos.closeEntry();
                    } catch (Exception ignored) {

                    }
                }
                Log.i(TAG, "writeLogPackage() logcat end");
            }
        } finally {
            if (zos != null) {
                try {
                    zos.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // finish writes the zip central directory without closing os; unlike a flush
                // failure, a failure here is rethrown to the caller.
                try {
                    zos.finish();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            Log.i(TAG, "writeLogPackage() end");
        }
    }
}
