// Stand-in for the maker's update client class org.jalvirix.updatesys.client.InstallException: installing a package failed.
package org.jalvirix.updatesys.client;

public class InstallException extends Exception {
    public InstallException(final String message) {
        super(message);
    }

    public InstallException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
