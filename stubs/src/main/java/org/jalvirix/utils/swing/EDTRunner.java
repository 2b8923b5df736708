// Stand-in for the maker's org.jalvirix.utils.swing.EDTRunner: runs runInEDT() on the EDT and waits for it.
package org.jalvirix.utils.swing;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public abstract class EDTRunner {
    public EDTRunner() {
        if (SwingUtilities.isEventDispatchThread()) {
            this.runInEDT();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(this::runInEDT);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (final InvocationTargetException e) {
            final Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    protected abstract void runInEDT();
}
