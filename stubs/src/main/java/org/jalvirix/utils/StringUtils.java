// Stand-in for the maker's org.jalvirix.utils.StringUtils: string checks.
package org.jalvirix.utils;

public class StringUtils {
    public static boolean isEmpty(final String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotEmpty(final String s) {
        return !isEmpty(s);
    }
}
