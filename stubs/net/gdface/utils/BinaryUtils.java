// Stand-in for the maker's net.gdface.utils.BinaryUtils (not published here): hex, MD5 and file reading.
package net.gdface.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class BinaryUtils {
    /** @return lower-case hex of {@code bytes} */
    public static String toHex(byte[] bytes) {
        return HexFormat.of().formatHex(bytes);
    }
    public static byte[] getMD5(byte[] source) {
        try {
            return MessageDigest.getInstance("MD5").digest(source);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
    /** @return hex of the MD5 of {@code source} */
    public static String getMD5String(byte[] source) {
        return toHex(getMD5(source));
    }
    /** @return the file's bytes; an empty file throws an IOException */
    public static byte[] getBytesNotEmpty(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        if (bytes.length == 0)
            throw new IOException("empty file " + file);
        return bytes;
    }
}
