/*
 * Thread that, until interrupted, wakes once per second and replaces the text area's content with
 * the current text of the action's sb, doing the copy on the EDT.
 */
package org.jalvirix.install4j;

import org.jalvirix.swing.components.ExtTextArea;
import org.jalvirix.utils.swing.EDTRunner;

class DebugWindowUpdater extends Thread {
    final DebugSupportAction action;
    private final ExtTextArea txt;

    DebugWindowUpdater(final DebugSupportAction action, final String name, final ExtTextArea txt) {
        super(name);
        this.action = action;
        this.txt = txt;
    }

    @Override
    public void run() {
        while (true) {
            try {
                Thread.sleep(1000L);
            } catch (final InterruptedException e) {
                return;
            }
            // copies the collected debug text into the text area on the EDT
            new EDTRunner() {

                @Override
                protected void runInEDT() {
                    // The whole buffer is copied on every tick, changed or not.
                    txt.setText(action.sb.toString());
                }
            };
        }
    }
}
