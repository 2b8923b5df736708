// Stand-in for the maker's org.jalvirix.utils.logging2.LogInterface: a logger.
package org.jalvirix.utils.logging2;

public interface LogInterface {
    void log(Throwable e);

    void info(String msg);
}
