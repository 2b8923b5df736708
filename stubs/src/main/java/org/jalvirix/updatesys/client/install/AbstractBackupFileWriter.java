// Stand-in for the maker's update client class org.jalvirix.updatesys.client.install.AbstractBackupFileWriter: backs up replaced files.
package org.jalvirix.updatesys.client.install;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jalvirix.updatesys.client.AbsoluteFile;

public abstract class AbstractBackupFileWriter {
    private final File folder;
    private final Map<File, File> backups = new LinkedHashMap<File, File>();

    protected AbstractBackupFileWriter(final File folder) {
        this.folder = folder;
    }

    /** Copies local into the backup folder and returns the copy. */
    public File backup(final AbsoluteFile local) throws IOException {
        final File ret = new File(this.folder, local.getRelativePath());
        ret.getParentFile().mkdirs();
        Files.copy(local.toPath(), ret.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        this.backups.put(local, ret);
        return ret;
    }

    public void restore() throws IOException {
        for (final Map.Entry<File, File> e : this.backups.entrySet()) {
            Files.copy(e.getValue().toPath(), e.getKey().toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }
    }
}
