// Stand-in for the maker's org.jalvirix.utils.swing.dialog.Dialog: modal Swing dialogs, none while silent.
package org.jalvirix.utils.swing.dialog;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jalvirix.utils.net.httpconnection.HTTPProxy;

public class Dialog {
    private static final Dialog INSTANCE = new Dialog();
    private volatile boolean silentMode = false;

    public static Dialog getInstance() {
        return Dialog.INSTANCE;
    }

    public void setSilentMode(final boolean silentMode) {
        this.silentMode = silentMode;
    }

    public int showConfirmDialog(final int flags, final String title, final String message, final Icon icon, final String ok, final String cancel) throws DialogNoAnswerException {
        return this.inEDT(() -> {
            final Object[] options = { ok, cancel };
            final int ret = JOptionPane.showOptionDialog(null, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, icon, options, ok);
            if (ret != 0) {
                throw new DialogNoAnswerException(ret == 1 ? "Canceled" : "Closed");
            }
            return ret;
        });
    }

    public HTTPProxy showDialog(final ProxyDialog dialog) throws DialogNoAnswerException {
        return this.inEDT(() -> {
            while (true) {
                final int ret = JOptionPane.showConfirmDialog(null, dialog.layoutDialog(), dialog.getTitle(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
                if (ret != JOptionPane.OK_OPTION) {
                    throw new DialogNoAnswerException(ret == JOptionPane.CANCEL_OPTION ? "Canceled" : "Closed");
                }
                final HTTPProxy proxy = dialog.getProxy();
                if (proxy != null) {
                    return proxy;
                }
            }
        });
    }

    private <T> T inEDT(final Callable<T> callable) throws DialogNoAnswerException {
        if (this.silentMode || GraphicsEnvironment.isHeadless()) {
            throw new DialogNoAnswerException("Silent mode: no dialog shown");
        }
        final FutureTask<T> task = new FutureTask<T>(callable);
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
        try {
            return task.get();
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new DialogNoAnswerException("Interrupted");
        } catch (final ExecutionException e) {
            if (e.getCause() instanceof DialogNoAnswerException) {
                throw (DialogNoAnswerException) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        }
    }
}
