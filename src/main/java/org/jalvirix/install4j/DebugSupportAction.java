/*
 * Install action that routes LogV3 output into the install4j log and, when debugging is requested,
 * opens a maximized window showing a growing text buffer. The buffer sb starts with every
 * installer variable, then gains each installer event and each log record; a background thread
 * copies it into the window once per second. Every access to sb in this class happens inside
 * synchronized (sb), which is how the install thread, event listener, log sink and polling thread
 * share it. Uninstall and rollback do nothing.
 */
package org.jalvirix.install4j;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.events.InstallerEvent;
import com.install4j.api.events.InstallerEventListener;

import java.io.File;

import javax.swing.JScrollPane;

import org.jalvirix.app.gui.BasicGui;
import org.jalvirix.loggingv3.LogV3;
import org.jalvirix.loggingv3.simple.LogRecord2;
import org.jalvirix.loggingv3.simple.SimpleLoggerFactory;
import org.jalvirix.loggingv3.simple.sink.AbstractSink;
import org.jalvirix.swing.MigPanel;
import org.jalvirix.swing.components.ExtTextArea;
import org.jalvirix.utils.swing.EDTRunner;
import org.jalvirix.utils.swing.windowmanager.WindowManager;

public class DebugSupportAction extends AbstractInstallOrUninstallAction {
    /**
     * Stays null unless debug mode is enabled in install; once set it is both the text store and
     * the lock object, and DebugWindowUpdater reads it too.
     */
    StringBuilder sb;

    @Override
    public boolean install(final InstallerContext context) throws UserCanceledException {
        final Object installerFile = context.getVariable("sys.installerFile");
        final SimpleLoggerFactory logFactory = new SimpleLoggerFactory();
        logFactory.addSink(new AbstractSink() {

            @Override
            public void publish(final LogRecord2 record) {
                // This first sink is installed on every run, so all log records reach the
                // install4j log whether or not debugging is on.
                Util.logInfo(DebugSupportAction.this, format(record));
            }

        });
        LogV3.setFactory(logFactory);
        boolean debugfile = false;
        if (installerFile != null) {
            // The marker is the installer path plus .debug, for example installer /tmp/setup.exe
            // checks for /tmp/setup.exe.debug.
            debugfile = new File(new File(installerFile.toString()).getAbsolutePath() + ".debug").exists();
        }
        if (System.getProperty("debug") != null || context.getBooleanVariable("debug") || debugfile) {
            sb = new StringBuilder();
            synchronized (sb) {

                for (final Object name : context.getVariableNames()) {
                    if (sb.length() > 0) {
                        sb.append("\r\n");
                    }

                    final Object value = context.getVariable(name + "");
                    // One line per variable, e.g. -Vfoo=bar (java.lang.String); a null value gives
                    // -Vfoo=null (null).
                    sb.append("-V").append(name).append("=").append(value).append(" (").append(value == null ? null : value.getClass().getName()).append(")");
                }
            }

            new BasicGui("Commandline or -varfile Properties:") {

                @Override
                protected void requestExit() {
                    // Exiting the debug window ends the whole process with status 1, installer
                    // included.
                    System.exit(1);
                }

                @Override
                protected void layoutPanel() {
                    final MigPanel p = new MigPanel("ins 0", "[grow,fill]", "[grow,fill]");

                    final ExtTextArea txt = new ExtTextArea();

                    p.add(new JScrollPane(txt));

                    this.getFrame().setContentPane(p);
                    WindowManager.getInstance().setExtendedState(getFrame(), WindowManager.WindowExtendedState.MAXIMIZED_BOTH);

                    new Thread("Debugger") {

                        // Length of sb at the last copy; only read and written on the EDT.
                        int lastLength = 0;

                        @Override
                        public void run() {

                            while (true) {
                                try {
                                    Thread.sleep(1000);
                                } catch (final InterruptedException e) {

                                    // Interrupting the thread ends the polling loop.
                                    return;
                                }

                                new EDTRunner() {

                                    @Override
                                    protected void runInEDT() {

                                        synchronized (sb) {

                                            // sb only ever grows, so a larger length means new
                                            // text; otherwise the text area is left untouched.
                                            if (sb.length() > lastLength) {
                                                lastLength = sb.length();
                                                txt.setText(sb.toString());
                                            }

                                        }
                                    }
                                };
                            }

                        }
                    }.start();
                }
            };

            context.addInstallerEventListener(new InstallerEventListener() {

                @Override
                public void installerEvent(final InstallerEvent event) {
                    synchronized (sb) {
                        sb.append("\r\n");
                        // Each event adds a line with source, type, success flag and toString,
                        // followed by its verbose text.
                        sb.append(event.getSource() + ":" + event.getType() + ":" + event.wasSuccessful() + "->" + event.toString() + " \r\n" + event.getVerbose());
                    }

                }

            });

            // Added only now that sb exists, so from here each record goes to both the install4j
            // log and the debug window.
            logFactory.addSink(new AbstractSink() {

                @Override
                public void publish(final LogRecord2 record) {
                    synchronized (sb) {
                        if (sb.length() > 0) {
                            sb.append("\r\n");
                        }
                        sb.append(format(record));
                    }

                }

            });

            LogV3.info("Init DebugWindow");

        }
        // Returns true whether or not the debug window was opened.
        return true;
    }

    @Override
    public boolean uninstall(final UninstallerContext context) throws UserCanceledException {
        return true;
    }

    @Override
    public void rollback(final InstallerContext context) {

    }

}
