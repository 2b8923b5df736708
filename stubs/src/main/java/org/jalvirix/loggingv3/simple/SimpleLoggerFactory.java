// Stand-in for the maker's org.jalvirix.loggingv3.simple.SimpleLoggerFactory: a set of sinks.
package org.jalvirix.loggingv3.simple;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jalvirix.loggingv3.simple.sink.AbstractSink;

public class SimpleLoggerFactory {
    private final List<AbstractSink> sinks = new CopyOnWriteArrayList<AbstractSink>();

    public void addSink(final AbstractSink sink) {
        this.sinks.add(sink);
    }

    public void publish(final LogRecord2 record) {
        for (final AbstractSink sink : this.sinks) {
            sink.publish(record);
        }
    }
}
