// Stand-in for the maker's update client class org.jalvirix.updatesys.client.AbsoluteFile: an installed file and its path in the package.
package org.jalvirix.updatesys.client;

import java.io.File;

public class AbsoluteFile extends File {
    private final String relativePath;

    public AbsoluteFile(final File root, final String relativePath) {
        super(root, relativePath);
        this.relativePath = relativePath;
    }

    public String getRelativePath() {
        return this.relativePath;
    }
}
