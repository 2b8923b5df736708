// Stand-in for the maker's org.jalvirix.utils.swing.dialog.DialogNoAnswerException: the dialog was not answered.
package org.jalvirix.utils.swing.dialog;

public class DialogNoAnswerException extends Exception {
    public DialogNoAnswerException(final String message) {
        super(message);
    }
}
