// Stand-in for the maker's org.jalvirix.swing.MigPanel: a JPanel with a MigLayout.
package org.jalvirix.swing;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MigPanel extends JPanel {
    public MigPanel(final String layoutConstraints, final String columns, final String rows) {
        super(new MigLayout(layoutConstraints, columns, rows));
    }
}
