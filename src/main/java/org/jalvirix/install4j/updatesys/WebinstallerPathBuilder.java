/*
 * Path builder whose storage base is the relative folder update/versioninfo/, matching the paths
 * Webinstaller uses; it keeps a reference to its owning WebinstallerModuleProgress.
 */
package org.jalvirix.install4j.updatesys;

import org.jalvirix.updatesys.client.DefaultPathBuilder;

class WebinstallerPathBuilder extends DefaultPathBuilder {
    public static final String BASE = "update/versioninfo/";

    final WebinstallerModuleProgress owner;

    WebinstallerPathBuilder(final WebinstallerModuleProgress owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected String getStorageBase() {
        return WebinstallerPathBuilder.BASE;
    }
}
