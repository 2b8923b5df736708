// Stand-in for the maker's org.jalvirix.utils.Files: file name and file tree helpers.
package org.jalvirix.utils;

import java.io.File;
import java.io.IOException;

public class Files {
    public static abstract class AbstractHandler<T extends Exception> {
        public abstract void onFile(File f) throws T;
    }

    public static String getExtension(final String name) {
        final int i = name == null ? -1 : name.lastIndexOf('.');
        return i < 0 ? "" : name.substring(i + 1);
    }

    public static String getRelativePath(final File root, final File f) {
        final String r = root.getAbsoluteFile().toPath().normalize().toString();
        final String p = f.getAbsoluteFile().toPath().normalize().toString();
        if (p.equals(r)) {
            return "";
        }
        final String rel = p.startsWith(r + File.separator) ? p.substring(r.length() + 1) : p;
        return rel.replace(File.separatorChar, '/');
    }

    public static void deleteRecursiv(final File file) throws IOException {
        Files.deleteRecursiv(file, true);
    }

    public static void deleteRecursiv(final File file, final boolean throwOnFailure) throws IOException {
        Files.walkThroughStructureReverse(new AbstractHandler<IOException>() {
            @Override
            public void onFile(final File f) throws IOException {
                if (!f.delete() && f.exists() && throwOnFailure) {
                    throw new ExtIOException("Could not delete " + f);
                }
            }
        }, file);
    }

    public static <T extends Exception> void walkThroughStructureReverse(final AbstractHandler<T> handler, final File file) throws T {
        if (!file.exists()) {
            return;
        }
        final File[] children = file.isDirectory() && !java.nio.file.Files.isSymbolicLink(file.toPath()) ? file.listFiles() : null;
        if (children != null) {
            for (final File c : children) {
                Files.walkThroughStructureReverse(handler, c);
            }
        }
        handler.onFile(file);
    }
}
