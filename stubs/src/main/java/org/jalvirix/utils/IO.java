// Stand-in for the maker's org.jalvirix.utils.IO: writes files and copies folders.
package org.jalvirix.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.StandardCopyOption;

public class IO {
    public static void writeStringToFile(final File file, final String text) throws IOException {
        final File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        java.nio.file.Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static void copyFolderRecursive(final File from, final File to, final boolean overwrite) throws IOException {
        if (from.isDirectory()) {
            if (!to.isDirectory() && !to.mkdirs()) {
                throw new ExtIOException("Could not create " + to);
            }
            final File[] children = from.listFiles();
            if (children != null) {
                for (final File c : children) {
                    IO.copyFolderRecursive(c, new File(to, c.getName()), overwrite);
                }
            }
        } else if (overwrite || !to.exists()) {
            java.nio.file.Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }
    }
}
