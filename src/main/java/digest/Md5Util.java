/*
 * Turns a string into its MD5 digest as 32 lowercase hex characters, hashing the string's bytes in
 * the platform default charset; null or empty input yields an empty string.
 */
package digest;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String md5(String text) {
        if(TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(text.getBytes());
            byte[] bytes = messageDigest.digest();
            int len = bytes.length;
            StringBuffer buffer = new StringBuffer(len * 2);
            for (int i = 0; i < len; i++) {
                // Masking with 0xf0 discards the sign extension of negative bytes: byte 0xF0 (-16)
                // gives index 15, so 'f', and its low nibble gives '0', producing "f0".
                buffer.append(HEX_DIGITS[(bytes[i] & 0xf0) >> 4]);
                buffer.append(HEX_DIGITS[bytes[i] & 0xf]);
            }
            return buffer.toString();

        } catch (NoSuchAlgorithmException e) {
            throw Md5Util.<RuntimeException>rethrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
