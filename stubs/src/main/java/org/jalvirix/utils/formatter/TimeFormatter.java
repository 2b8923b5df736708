// Stand-in for the maker's org.jalvirix.utils.formatter.TimeFormatter: a readable duration.
package org.jalvirix.utils.formatter;

public class TimeFormatter {
    public static String formatMilliSeconds(final long ms, final int flags) {
        if (ms < 0) {
            return "~";
        }
        final long s = ms / 1000;
        final StringBuilder sb = new StringBuilder();
        if (s >= 86400) {
            sb.append(s / 86400).append("d ");
        }
        if (s >= 3600) {
            sb.append(s / 3600 % 24).append("h ");
        }
        if (s >= 60) {
            sb.append(s / 60 % 60).append("m ");
        }
        return sb.append(s % 60).append('s').toString();
    }
}
