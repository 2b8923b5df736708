// Stand-in for the maker's update client class org.jalvirix.updatesys.client.LastChanceException: installing failed and the replaced files could not be restored.
package org.jalvirix.updatesys.client;

public class LastChanceException extends Exception {
    public LastChanceException(final String message) {
        super(message);
    }

    public LastChanceException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
