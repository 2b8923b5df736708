// Stand-in for the maker's org.jalvirix.loggingv3.LogV3: hands records on to the sinks of the set factory.
package org.jalvirix.loggingv3;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.jalvirix.loggingv3.simple.LogRecord2;
import org.jalvirix.loggingv3.simple.SimpleLoggerFactory;
import org.jalvirix.utils.logging2.LogInterface;

public class LogV3 {
    private static volatile SimpleLoggerFactory FACTORY;

    public static void setFactory(final SimpleLoggerFactory factory) {
        LogV3.FACTORY = factory;
    }

    public static void info(final String msg) {
        final SimpleLoggerFactory factory = LogV3.FACTORY;
        if (factory == null) {
            System.out.println(msg);
        } else {
            factory.publish(new LogRecord2(msg));
        }
    }

    public static LogInterface defaultLogger() {
        return new LogInterface() {
            @Override
            public void log(final Throwable e) {
                final StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                LogV3.info(sw.toString());
            }

            @Override
            public void info(final String msg) {
                LogV3.info(msg);
            }
        };
    }
}
