/*
 * File test for the uninstall action: true when the file's extension, as given by
 * Files.getExtension, is lck or an integer, otherwise false.
 */
package com.install4j.script;

import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import org.jalvirix.utils.Files;

public class I4jScript_Internal_387 extends Script {
  private static final long serialVersionUID = 1L;

  private boolean eval(com.install4j.api.context.UninstallerContext context, com.install4j.api.actions.UninstallAction action, java.io.File file)
      throws Exception {
    String ext = Files.getExtension(file.getName());

    if (ext.equals("lck"))
      return true;
    try {
      // Only whether parsing succeeds matters: for example an extension of 3 passes, while log
      // throws NumberFormatException and gives false, as does a number beyond int range such as
      // 9999999999.
      Integer.parseInt(ext);
      return true;
    } catch (final Exception e) {
      return false;
    }
  }

  protected Object evaluate(Object[] args) throws Exception {
    return PrimitiveWrapper.wrap(eval((com.install4j.api.context.UninstallerContext) args[0], (com.install4j.api.actions.UninstallAction) args[1],
        (java.io.File) args[2]));
  }
}
