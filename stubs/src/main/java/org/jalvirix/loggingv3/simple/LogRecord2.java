// Stand-in for the maker's org.jalvirix.loggingv3.simple.LogRecord2: one log record (time, thread, message).
package org.jalvirix.loggingv3.simple;

public class LogRecord2 {
    private final long timestamp = System.currentTimeMillis();
    private final String threadName = Thread.currentThread().getName();
    private final String message;

    public LogRecord2(final String message) {
        this.message = message;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getThreadName() {
        return this.threadName;
    }

    public String getMessage() {
        return this.message;
    }
}
