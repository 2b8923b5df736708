// Stand-in for the maker's org.jalvirix.utils.ExtIOException: an IOException.
package org.jalvirix.utils;

import java.io.IOException;

public class ExtIOException extends IOException {
    public ExtIOException(final String message) {
        super(message);
    }

    public ExtIOException(final Throwable cause) {
        super(cause);
    }
}
