// Stand-in for the maker's org.jalvirix.loggingv3.simple.sink.AbstractSink: receives and formats log records.
package org.jalvirix.loggingv3.simple.sink;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jalvirix.loggingv3.simple.LogRecord2;

public abstract class AbstractSink {
    public abstract void publish(LogRecord2 record);

    public String format(final LogRecord2 record) {
        final String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(record.getTimestamp()));
        return time + " [" + record.getThreadName() + "] " + record.getMessage();
    }
}
