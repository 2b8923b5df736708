/*
 * File test for the uninstall action that returns true for four fixed names, database.properties,
 * database.script, version.cfg and config, compared without regard to case, and false for any
 * other name.
 */
package com.install4j.script;

import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_389 extends Script {
  private static final long serialVersionUID = 1L;

  private boolean eval(com.install4j.api.context.UninstallerContext context, com.install4j.api.actions.UninstallAction action, java.io.File file)
      throws Exception {

    // Only the last path element is compared, so for example CONFIG in any folder matches while
    // config.bak does not.
    if ("database.properties".equalsIgnoreCase(file.getName())) {
      return true;

    } else if ("database.script".equalsIgnoreCase(file.getName())) {
      return true;

    } else if ("version.cfg".equalsIgnoreCase(file.getName())) {
      return true;

    } else if ("config".equalsIgnoreCase(file.getName())) {
      return true;

    }
    return false;
  }

  protected Object evaluate(Object[] args) throws Exception {
    return PrimitiveWrapper.wrap(eval((com.install4j.api.context.UninstallerContext) args[0], (com.install4j.api.actions.UninstallAction) args[1],
        (java.io.File) args[2]));
  }
}
