// Stand-in for the maker's update client class org.jalvirix.updatesys.client.PackageCreateException: the update server could not build a package.
package org.jalvirix.updatesys.client;

public class PackageCreateException extends Exception {
    public PackageCreateException(final String message) {
        super(message);
    }
}
