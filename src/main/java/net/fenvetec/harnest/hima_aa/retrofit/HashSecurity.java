/*
 * A static helper that hashes text to an MD5 hex string; the private constructor keeps the class
 * from being instantiated.
 */
package net.fenvetec.harnest.hima_aa.retrofit;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashSecurity {

    /**
     * @return the MD5 digest of the text as lower-case hex
     */
    public static String md5(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x pads each byte to two digits, so the 16-byte digest always gives 32 characters;
            // a negative byte such as -1 prints as ff.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private HashSecurity() {
    }
}
