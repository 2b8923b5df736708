// Stand-in for the maker's update client class org.jalvirix.updatesys.client.PathBuilder: where a client keeps its files.
package org.jalvirix.updatesys.client;

import java.io.File;

import org.jalvirix.utils.Application;

public abstract class PathBuilder {
    protected abstract String getStorageBase();

    /** The client's storage folder: rev, filelist.txt. */
    public File getStorageFolder(final UpdateClient client) {
        return Application.getResource(this.getStorageBase() + client.getSetup().getNamespace());
    }

    public File getRepoStorageResource(final UpdateClient client, final String name) {
        return new File(this.getStorageFolder(client), name);
    }
}
