// Stand-in for the maker's org.jalvirix.utils.logging2.extmanager.LoggerFactory: hands on to LogV3.
package org.jalvirix.utils.logging2.extmanager;

import org.jalvirix.loggingv3.LogV3;
import org.jalvirix.utils.logging2.LogInterface;

public class LoggerFactory {
    public static LogInterface getDefaultLogger() {
        return LogV3.defaultLogger();
    }
}
