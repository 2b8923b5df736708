package org.jalvirix.install4j.updatesys;

import org.jalvirix.updatesys.client.UpdateClient;
import org.jalvirix.updatesys.client.defaultimpl.UrlFactoryImpl;

class WebinstallerClosure4x3 extends UrlFactoryImpl {
    final WebinstallerClosure4 parent;

    WebinstallerClosure4x3(WebinstallerClosure4 parent, UpdateClient client) {
        super(client);
        this.parent = parent;
    }

    protected void append(StringBuilder sb) {
        sb.append("&webinstaller=1&reinstall=" + (Webinstaller._access$0(this.parent.webinstaller)?1:0));
    }
}
