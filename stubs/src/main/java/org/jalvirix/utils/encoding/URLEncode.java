// Stand-in for the maker's org.jalvirix.utils.encoding.URLEncode: percent-encodes all but RFC 2396 unreserved characters.
package org.jalvirix.utils.encoding;

import java.nio.charset.StandardCharsets;

public class URLEncode {
    public static String encodeRFC2396(final String s) {
        final StringBuilder sb = new StringBuilder();
        for (final byte b : s.getBytes(StandardCharsets.UTF_8)) {
            final int c = b & 0xff;
            if (c < 128 && (Character.isLetterOrDigit(c) || "-_.!~*'()".indexOf(c) >= 0)) {
                sb.append((char) c);
            } else {
                sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16))).append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
            }
        }
        return sb.toString();
    }
}
