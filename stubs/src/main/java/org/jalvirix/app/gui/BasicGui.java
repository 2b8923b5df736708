// Stand-in for the maker's org.jalvirix.app.gui.BasicGui: a JFrame built and shown on the EDT.
package org.jalvirix.app.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import org.jalvirix.utils.swing.EDTRunner;

public abstract class BasicGui {
    private JFrame frame;

    protected BasicGui(final String title) {
        new EDTRunner() {
            @Override
            protected void runInEDT() {
                final JFrame frame = new JFrame(title);
                BasicGui.this.frame = frame;
                frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                frame.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(final WindowEvent e) {
                        BasicGui.this.requestExit();
                    }
                });
                BasicGui.this.layoutPanel();
                if (frame.getWidth() == 0) {
                    frame.pack();
                    frame.setLocationRelativeTo(null);
                }
                frame.setVisible(true);
            }
        };
    }

    public JFrame getFrame() {
        return this.frame;
    }

    protected abstract void layoutPanel();

    protected abstract void requestExit();
}
