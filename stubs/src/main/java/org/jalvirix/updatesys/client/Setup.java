// Stand-in for the maker's update client class org.jalvirix.updatesys.client.Setup: what a client updates, where and how.
package org.jalvirix.updatesys.client;

import org.jalvirix.storage.config.handler.StorageHandler;
import org.jalvirix.updatesys.transport.exchange.setup.UninstallRuleSet;

public interface Setup {
    StorageHandler<?> _getStorageHandler();

    String getWorkingDirectory();

    String[] getUpdateServers();

    String getPublicSignatureKey();

    long getPackagePollInterval();

    int getMaxDownloadRetriesPerMirror();

    String getApplicationIdentifier();

    String getNamespace();

    UninstallRuleSet getUninstall();
}
