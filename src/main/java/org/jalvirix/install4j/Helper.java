package org.jalvirix.install4j;

import com.install4j.api.context.Context;

import org.jalvirix.utils.swing.dialog.Dialog;

public class Helper {

    /**
     * Unattended and console installers have nobody to answer a dialog: the dialogs go silent.
     */
    public static void silent(final Context context) {
        if (context.isUnattended() || context.isConsole()) {
            Dialog.getInstance().setSilentMode(true);
        }
    }

}
