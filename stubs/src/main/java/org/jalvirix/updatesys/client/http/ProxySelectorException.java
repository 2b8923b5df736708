// Stand-in for the maker's update client class org.jalvirix.updatesys.client.http.ProxySelectorException: no proxy (nor a direct connection) reached the server.
package org.jalvirix.updatesys.client.http;

public class ProxySelectorException extends Exception {
    public ProxySelectorException(final String message) {
        super(message);
    }

    public ProxySelectorException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
