// Stand-in for the maker's update client class org.jalvirix.updatesys.client.FileListWalker: visits the entries of a FileList.
package org.jalvirix.updatesys.client;

public interface FileListWalker {
    void fileStep(String hash, String path, long timestamp, double percent);

    void folderStep(String path);
}
