package fun.brariza.sdk;

import java.security.NoSuchAlgorithmException;

public class Utils {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of s.
     */
    public static String md5(String s) {
        // Every Java platform must provide MD5, so this exception is rethrown unchecked.
        try {
            return DevUtils.toMD5(s);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
