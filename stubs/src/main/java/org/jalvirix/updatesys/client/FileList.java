// Stand-in for the maker's update client class org.jalvirix.updatesys.client.FileList: reads the filelist.txt an UpdateClient writes.
package org.jalvirix.updatesys.client;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jalvirix.utils.logging2.LogInterface;

/** One line per entry: "D\t<path>" for a folder, "F\t<sha256>\t<lastModified>\t<path>" for a file; paths relative to the working directory, with '/'. */
public class FileList {
    private final List<String[]> entries = new ArrayList<String[]>();
    private boolean hashes = true;

    public FileList(final UpdateClient client, final File file, final LogInterface logger) throws IOException {
        for (final String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            final String[] e = line.split("\t", line.startsWith("F\t") ? 4 : 2);
            if (e.length == 4 && e[2].matches("-?\\d+") || e.length == 2 && "D".equals(e[0])) {
                this.entries.add(e);
                this.hashes &= e.length == 2 || e[1].length() == 64;
            } else if (!line.isEmpty()) {
                logger.info("Bad line in " + file + ": " + line);
            }
        }
    }

    public boolean isHashSupportEnabled() {
        return this.hashes;
    }

    public void walk(final FileListWalker walker) {
        for (int i = 0; i < this.entries.size(); i++) {
            final String[] e = this.entries.get(i);
            if (e.length == 2) {
                walker.folderStep(e[1]);
            } else {
                walker.fileStep(e[1], e[3], Long.parseLong(e[2]), (i + 1) * 100d / this.entries.size());
            }
        }
    }
}
