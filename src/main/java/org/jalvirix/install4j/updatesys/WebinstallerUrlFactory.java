/*
 * URL factory that adds web installer flags to the query string the base factory builds.
 */
package org.jalvirix.install4j.updatesys;

import org.jalvirix.updatesys.client.UpdateClient;
import org.jalvirix.updatesys.client.defaultimpl.UrlFactoryImpl;

class WebinstallerUrlFactory extends UrlFactoryImpl {
    final WebinstallerModuleProgress parent;

    WebinstallerUrlFactory(WebinstallerModuleProgress parent, UpdateClient client) {
        super(client);
        this.parent = parent;
    }

    /**
     * Reinstall is encoded as 1 or 0, so a reinstall appends "&webinstaller=1&reinstall=1".
     */
    protected void append(StringBuilder sb) {
        sb.append("&webinstaller=1&reinstall=" + (this.parent.webinstaller.isReinstall()?1:0));
    }
}
