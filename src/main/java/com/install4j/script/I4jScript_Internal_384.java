/*
 * Condition script for an uninstaller form component: it yields true only when the uninstaller is
 * not running in console mode, so in console mode the result is false.
 */
package com.install4j.script;

import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_384 extends Script {
  private static final long serialVersionUID = 1L;

  private boolean eval(com.install4j.api.context.UninstallerContext context, com.install4j.api.formcomponents.FormComponent component,
      com.install4j.api.formcomponents.FormEnvironment environment, javax.swing.JTextArea textArea) throws Exception {
    return !context.isConsole();
  }

  protected Object evaluate(Object[] args) throws Exception {
    // Casts the four positional arguments in order; only the context is read, and the boolean is
    // returned through PrimitiveWrapper.wrap.
    return PrimitiveWrapper.wrap(eval((com.install4j.api.context.UninstallerContext) args[0], (com.install4j.api.formcomponents.FormComponent) args[1],
        (com.install4j.api.formcomponents.FormEnvironment) args[2], (javax.swing.JTextArea) args[3]));
  }
}
