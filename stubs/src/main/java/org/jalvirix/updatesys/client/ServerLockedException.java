// Stand-in for the maker's update client class org.jalvirix.updatesys.client.ServerLockedException: the update server is busy building a package for the application.
package org.jalvirix.updatesys.client;

public class ServerLockedException extends Exception {
    public ServerLockedException(final String message) {
        super(message);
    }
}
