// Stand-in for the maker's org.jalvirix.utils.os.CrossSystem: the operating system, from os.name.
package org.jalvirix.utils.os;

import java.util.Locale;

public class CrossSystem {
    public enum OSFamily {
        WINDOWS,
        MAC,
        OS2,
        LINUX,
        BSD,
        OTHERS
    }

    public enum OperatingSystem {
        WINDOWS_11(OSFamily.WINDOWS),
        WINDOWS_10(OSFamily.WINDOWS),
        WINDOWS_OTHERS(OSFamily.WINDOWS),
        MAC(OSFamily.MAC),
        OS2(OSFamily.OS2),
        LINUX(OSFamily.LINUX),
        BSD(OSFamily.BSD),
        OTHERS(OSFamily.OTHERS);

        private final OSFamily family;

        OperatingSystem(final OSFamily family) {
            this.family = family;
        }

        public OSFamily getFamily() {
            return this.family;
        }
    }

    public static OperatingSystem getOS() {
        final String n = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (n.startsWith("windows")) {
            return n.contains("11") ? OperatingSystem.WINDOWS_11 : n.contains("10") ? OperatingSystem.WINDOWS_10 : OperatingSystem.WINDOWS_OTHERS;
        } else if (n.contains("mac") || n.contains("darwin")) {
            return OperatingSystem.MAC;
        } else if (n.contains("os/2")) {
            return OperatingSystem.OS2;
        } else if (n.contains("linux")) {
            return OperatingSystem.LINUX;
        } else if (n.contains("bsd")) {
            return OperatingSystem.BSD;
        }
        return OperatingSystem.OTHERS;
    }

    public static OSFamily getOSFamily() {
        return CrossSystem.getOS().getFamily();
    }

    public static boolean isMac() {
        return CrossSystem.getOSFamily() == OSFamily.MAC;
    }

    public static boolean isWindows() {
        return CrossSystem.getOSFamily() == OSFamily.WINDOWS;
    }
}
