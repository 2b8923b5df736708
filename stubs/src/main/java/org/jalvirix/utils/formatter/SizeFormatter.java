// Stand-in for the maker's org.jalvirix.utils.formatter.SizeFormatter: a readable byte count.
package org.jalvirix.utils.formatter;

import java.util.Locale;

public class SizeFormatter {
    private static final String[] UNITS = { "B", "KiB", "MiB", "GiB", "TiB" };

    public static String formatBytes(final long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        double v = bytes;
        int u = 0;
        while (v >= 1024 && u < SizeFormatter.UNITS.length - 1) {
            v /= 1024;
            u++;
        }
        return String.format(Locale.ROOT, "%.2f %s", v, SizeFormatter.UNITS[u]);
    }
}
