// Stand-in for the maker's org.jalvirix.swing.components.ExtTextArea: a JTextArea.
package org.jalvirix.swing.components;

import javax.swing.JTextArea;

public class ExtTextArea extends JTextArea {
}
