/*
 * Turns a string into Base64 text: the string is padded to a multiple of 8 characters,
 * DES-encrypted in CBC mode with key and IV given as constants, prefixed with a one-byte marker,
 * and encoded without line breaks.
 */
package com.tencent.ads.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesEncryptor {

    // Returns the input unchanged when encryption fails.
    public static String encrypt(String encryptString) {
        byte[] cipherBytes = null;
        // A null input throws NullPointerException at the length check below rather than reaching
        // this fallback.
        String encryptResultStr = encryptString;
        // Pads the text with '&' to a multiple of 8 characters.
        int rand = 8 - encryptString.length() % 8;
        if (rand < 8) {
            for (int j = 0; j < rand; j++) {
                encryptString = new StringBuilder(String.valueOf(encryptString)).append("&").toString();
            }
        }

        try {
            // With ASCII input already a multiple of 8 bytes, PKCS5 padding adds one whole block:
            // 16 bytes give 24 cipher bytes, 25 after the marker.
            cipherBytes = desEncrypt("CHANGEME", "12345678", encryptString.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            cipherBytes = null;
        }
        if (cipherBytes != null) {
            // A leading version byte of 1 precedes the cipher text.
            byte[] finalResult = new byte[cipherBytes.length + 1];
            finalResult[0] = (byte) 1;
            System.arraycopy(cipherBytes, 0, finalResult, 1, cipherBytes.length);
            encryptResultStr = Base64.encodeToString(finalResult, Base64.NO_WRAP);
        }
        return encryptResultStr;
    }

    /**
     * Returns null when any argument is null or the cipher throws; the error goes only to AdLog.
     */
    public static byte[] desEncrypt(String key, String iv, byte[] clearBytes) {
        byte[] encryptedBytes = null;
        if (key != null && iv != null && clearBytes != null) {
            try {
                // DESKeySpec uses the first 8 bytes of the key, and the IV must be exactly 8
                // bytes.
                DESKeySpec dks = new DESKeySpec(key.getBytes());
                SecretKey securekey = SecretKeyFactory.getInstance("DES").generateSecret(dks);
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                // Mode 1 is Cipher.ENCRYPT_MODE.
                cipher.init(1, securekey, new IvParameterSpec(iv.getBytes()));
                encryptedBytes = cipher.doFinal(clearBytes);
            } catch (Exception e) {
                AdLog.error(e.getMessage());
            }
        }
        return encryptedBytes;
    }

}
