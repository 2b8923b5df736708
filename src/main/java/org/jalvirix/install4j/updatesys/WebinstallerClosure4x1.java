package org.jalvirix.install4j.updatesys;

import org.jalvirix.updatesys.client.DefaultPathBuilder;

class WebinstallerClosure4x1 extends DefaultPathBuilder {
    public static final String BASE = "update/versioninfo/";

    final WebinstallerClosure4 owner;

    WebinstallerClosure4x1(final WebinstallerClosure4 owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected String getStorageBase() {
        return WebinstallerClosure4x1.BASE;
    }
}
