/*
 * Console-mode uninstall confirmation: prints the localized ConfirmUninstall message, filled in
 * with the application name, and returns the user's yes or no answer.
 */
package com.install4j.script;

import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_385 extends Script {
  private static final long serialVersionUID = 1L;

  private boolean eval(com.install4j.api.context.UninstallerContext context, com.install4j.api.formcomponents.FormComponent component,
      com.install4j.api.formcomponents.FormEnvironment environment, com.install4j.api.screens.Console console) throws Exception {
    // The second argument true makes yes the default answer.
    return console.askYesNo(context.getMessage("ConfirmUninstall", context.getApplicationName()), true);
  }

  protected Object evaluate(Object[] args) throws Exception {
    // args[3] must be the Console; arguments in a different order fail with a ClassCastException.
    return PrimitiveWrapper.wrap(eval((com.install4j.api.context.UninstallerContext) args[0], (com.install4j.api.formcomponents.FormComponent) args[1],
        (com.install4j.api.formcomponents.FormEnvironment) args[2], (com.install4j.api.screens.Console) args[3]));
  }
}
