/*
 * Hashes strings with MD5 and renders byte arrays as uppercase hexadecimal; md5 feeds its digest
 * through toHexString.
 */
package tv.fenvavex.xdtv.library.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {  

	/**
	 * Each byte becomes exactly two uppercase hex digits, padded with a leading 0: 0x0A becomes 0A
	 * and -1 becomes FF. A null array gives an empty string.
	 */
	public static final String toHexString(byte[] bytes) {  
        if (bytes == null) return "";  
        String value = null;  
        int v;  
        StringBuffer sb = new StringBuffer(bytes.length);  
        for (int i = 0; i < bytes.length; i++) {  
            v = bytes[i] & 0xFF;  
            value = Integer.toHexString(v);  
            if (value.length() < 2) {  
                sb.append(0);  
            }  
            sb.append(value.toUpperCase());  
        }  
        return sb.toString();  
    }  
  
    public static String md5(String input) {  
        String returnStr;  
        try {  
            // Input bytes use the platform default charset. If MD5 is unavailable, the result is
            // the decimal String hashCode instead of 32 hex characters.
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");  
            messageDigest.update(input.getBytes());  
            returnStr = toHexString(messageDigest.digest());  
        } catch (NoSuchAlgorithmException e) {  
            returnStr = String.valueOf(input.hashCode());  
        }  
        return returnStr;  
    }  
}
