// Stand-in for the maker's update client class org.jalvirix.updatesys.transport.TransportException: the update server's answer could not be used.
package org.jalvirix.updatesys.transport;

public class TransportException extends Exception {
    public TransportException(final String message) {
        super(message);
    }
}
