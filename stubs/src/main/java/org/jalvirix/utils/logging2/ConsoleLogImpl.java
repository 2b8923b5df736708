// Stand-in for the maker's org.jalvirix.utils.logging2.ConsoleLogImpl: logs to the console.
package org.jalvirix.utils.logging2;

public class ConsoleLogImpl implements LogInterface {
    @Override
    public void log(final Throwable e) {
        e.printStackTrace(System.err);
    }

    @Override
    public void info(final String msg) {
        System.out.println(msg);
    }
}
