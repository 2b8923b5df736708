/*
 * Uninstall action script that schedules the logs folder under the installation directory for
 * deletion when the JVM exits, and always returns true.
 */
package com.install4j.script;

import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_388 extends Script {
  private static final long serialVersionUID = 1L;

  private boolean eval(com.install4j.api.context.UninstallerContext context, com.install4j.api.actions.UninstallAction action) throws Exception {
    File log = new File(context.getInstallationDirectory(), "logs");
    // Nothing is deleted now; at JVM shutdown, as with File.delete, a directory is removed only if
    // it is empty by then.
    log.deleteOnExit();
    return true;
  }

  protected Object evaluate(Object[] args) throws Exception {
    return PrimitiveWrapper.wrap(eval((com.install4j.api.context.UninstallerContext) args[0], (com.install4j.api.actions.UninstallAction) args[1]));
  }
}
