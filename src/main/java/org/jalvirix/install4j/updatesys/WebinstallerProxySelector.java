/*
 * Proxy selector for the web installer that may ask the user for a proxy and builds its dialogs
 * from translated text. Its proxy caches come from static fields of Webinstaller, so every
 * instance reads and fills the same maps. Proxy-vole discovery runs only when the Webinstaller
 * that owns the parent progress enables it.
 */
package org.jalvirix.install4j.updatesys;

import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jalvirix.updatesys.client.defaultimpl.http.ProxySelectorImpl;
import org.jalvirix.utils.logging2.LogInterface;
import org.jalvirix.utils.net.httpconnection.HTTPProxy;
import org.jalvirix.utils.swing.dialog.ProxyDialog;

class WebinstallerProxySelector extends ProxySelectorImpl {
    final WebinstallerModuleProgress parent;

    WebinstallerProxySelector(WebinstallerModuleProgress parent, LogInterface logger) {
        super(logger);
        this.parent = parent;
        // Allows the base selector to show a proxy dialog when no connection works or proxy
        // authentication is missing.
        this.setAskUserForProxyEnabled(true);
    }

    protected ProxyDialog createDialogForNoConnection(URL url, HTTPProxy used) {
        ProxyDialog dialog = new ProxyDialog(used, this._getTranslationProxyDialogNoConnection(url));
        dialog.setTitle(this._getTranslationProxyDialogTitleNoConnection(url));
        return dialog;
    }

    protected ProxyDialog createDialogForProxyAuthMissing(HTTPProxy usedProxy, URL url) {
        ProxyDialog dialog = new ProxyDialog(usedProxy, this._getTranslationProxyDialogAuthRequired(url));
        dialog.setTitle(this._getTranslationProxyDialogTitleAuthRequired(url));
        return dialog;
    }

    /**
     * Returns the shared static map instead of a new one, so proxy lists found earlier are reused
     * by later selectors.
     */
    protected HashMap<String, List<HTTPProxy>> createCache() {
        return Webinstaller.PROXY_CACHE;
    }

    protected HashSet<HTTPProxy> createAllSuccessCache() {
        return Webinstaller.PROXY_ALL_SUCCESS_CACHE;
    }

    protected HashMap<String, Set<HTTPProxy>> createSuccessCache() {
        return Webinstaller.PROXY_SUCCESS_CACHE;
    }

    /**
     * When proxy-vole is disabled, resultSet is left exactly as passed in.
     */
    protected void addProxyVoleList(URL url, Set<HTTPProxy> resultSet) {
        if(this.parent.webinstaller.isProxyVoleEnabled()) {
            super.addProxyVoleList(url, resultSet);
        }

    }

    /**
     * Skipping initialization keeps the proxy-vole selector unset when the installer has it
     * disabled.
     */
    protected void initProxyVoleSelector() {
        if(this.parent.webinstaller.isProxyVoleEnabled()) {
            super.initProxyVoleSelector();
        }

    }
}
