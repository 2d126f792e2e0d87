/*
 * Computes MD5 digests of a byte array or of a file's contents and renders the 16 bytes as 32
 * lowercase hex characters.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 摘要，结果为小写十六进制字符串
 */
public class HashUtils {

    public static String md5(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(data));
        } catch (Exception e) {
            // A missing MD5 algorithm is rethrown as an unchecked exception, not a checked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns "" when the file cannot be read.
     */
    public static String md5(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            // Reads in 8 KB chunks, so a large file is hashed without loading it whole.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Runs after success and after failure; in is still null if opening the file failed.
            IoUtils.close(in);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes positive: byte -1 becomes 255, which is
            // written as ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
