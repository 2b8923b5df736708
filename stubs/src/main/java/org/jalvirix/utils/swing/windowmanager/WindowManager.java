// Stand-in for the maker's org.jalvirix.utils.swing.windowmanager.WindowManager: sets a frame's window state.
package org.jalvirix.utils.swing.windowmanager;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

public class WindowManager {
    public enum WindowExtendedState {
        MAXIMIZED_BOTH
    }

    private static final WindowManager INSTANCE = new WindowManager();

    public static WindowManager getInstance() {
        return WindowManager.INSTANCE;
    }

    public void setExtendedState(final Frame frame, final WindowExtendedState state) {
        // bounds too: without a window manager (Xvfb) the state alone does nothing
        frame.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
        frame.setExtendedState(Frame.MAXIMIZED_BOTH);
    }
}
