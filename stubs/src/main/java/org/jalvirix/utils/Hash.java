// Stand-in for the maker's org.jalvirix.utils.Hash: MD5 and SHA-256 as lower-case hex.
package org.jalvirix.utils;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.HexFormat;

public class Hash {
    public static String getMD5(final String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (final Exception e) {
            return null;
        }
    }

    public static String getSHA256(final File file) {
        try (DigestInputStream in = new DigestInputStream(java.nio.file.Files.newInputStream(file.toPath()), MessageDigest.getInstance("SHA-256"))) {
            in.transferTo(OutputStream.nullOutputStream());
            return HexFormat.of().formatHex(in.getMessageDigest().digest());
        } catch (final Exception e) {
            return null;
        }
    }
}
