// Stand-in for the maker's update client class org.jalvirix.updatesys.client.defaultimpl.http.ProxySelectorImpl: which proxies to try for a URL.
package org.jalvirix.updatesys.client.defaultimpl.http;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jalvirix.updatesys.client.http.ProxySelectorException;
import org.jalvirix.utils.logging2.LogInterface;
import org.jalvirix.utils.net.httpconnection.HTTPProxy;
import org.jalvirix.utils.swing.dialog.Dialog;
import org.jalvirix.utils.swing.dialog.DialogNoAnswerException;
import org.jalvirix.utils.swing.dialog.ProxyDialog;

public class ProxySelectorImpl {
    private final LogInterface logger;
    private volatile boolean askUserEnabled;
    private boolean initialized;
    /** host -> the candidates last handed out */
    private HashMap<String, List<HTTPProxy>> cache;
    /** host -> the proxies that worked, the latest first */
    private HashMap<String, Set<HTTPProxy>> successCache;
    private HashSet<HTTPProxy> allSuccessCache;
    private ProxySelector vole;

    public ProxySelectorImpl(final LogInterface logger) {
        this.logger = logger;
    }

    protected HashMap<String, List<HTTPProxy>> createCache() {
        return new HashMap<String, List<HTTPProxy>>();
    }

    protected HashMap<String, Set<HTTPProxy>> createSuccessCache() {
        return new HashMap<String, Set<HTTPProxy>>();
    }

    protected HashSet<HTTPProxy> createAllSuccessCache() {
        return new HashSet<HTTPProxy>();
    }

    protected void initProxyVoleSelector() {
        this.vole = ProxySelector.getDefault();
    }

    /** Adds the system's proxies: the JVM's default ProxySelector (-Dhttp.proxyHost/Port). */
    protected void addProxyVoleList(final URL url, final Set<HTTPProxy> resultSet) {
        final ProxySelector selector = this.vole != null ? this.vole : ProxySelector.getDefault();
        try {
            for (final Proxy p : selector.select(url.toURI())) {
                if (p.type() == Proxy.Type.HTTP && p.address() instanceof InetSocketAddress) {
                    final InetSocketAddress a = (InetSocketAddress) p.address();
                    resultSet.add(new HTTPProxy(HTTPProxy.TYPE.HTTP, a.getHostString(), a.getPort()));
                }
            }
        } catch (final Exception e) {
            this.logger.log(e);
        }
    }

    public void setAskUserForProxyEnabled(final boolean askUser) {
        this.askUserEnabled = askUser;
    }

    private synchronized void init() {
        if (!this.initialized) {
            this.initialized = true;
            this.cache = this.createCache();
            this.successCache = this.createSuccessCache();
            this.allSuccessCache = this.createAllSuccessCache();
            this.initProxyVoleSelector();
        }
    }

    public List<HTTPProxy> getProxies(final URL url) {
        return this.getProxies(null, url);
    }

    /** What worked for the host (latest first), other proxies that worked, the system's proxies, then NONE. */
    public List<HTTPProxy> getProxies(final Object context, final URL url) {
        this.init();
        final String host = url.getHost().toLowerCase();
        final LinkedHashSet<HTTPProxy> ret = new LinkedHashSet<HTTPProxy>();
        synchronized (this.successCache) {
            final Set<HTTPProxy> worked = this.successCache.get(host);
            if (worked != null) {
                ret.addAll(worked);
            }
        }
        synchronized (this.allSuccessCache) {
            for (final HTTPProxy p : this.allSuccessCache) {
                if (!p.isNone() && !p.isDirect()) {
                    ret.add(p);
                }
            }
        }
        final LinkedHashSet<HTTPProxy> system = new LinkedHashSet<HTTPProxy>();
        this.addProxyVoleList(url, system);
        ret.addAll(system);
        ret.add(HTTPProxy.NONE);
        final List<HTTPProxy> list = new ArrayList<HTTPProxy>(ret);
        synchronized (this.cache) {
            this.cache.put(host, list);
        }
        return list;
    }

    void onSuccess(final URL url, final HTTPProxy proxy) {
        this.init();
        final String host = url.getHost().toLowerCase();
        synchronized (this.successCache) {
            final Set<HTTPProxy> worked = new LinkedHashSet<HTTPProxy>();
            worked.add(proxy);
            final Set<HTTPProxy> old = this.successCache.get(host);
            if (old != null) {
                worked.addAll(old);
            }
            this.successCache.put(host, worked);
        }
        synchronized (this.allSuccessCache) {
            this.allSuccessCache.add(proxy);
        }
    }

    void onFailure(final URL url, final HTTPProxy proxy) {
        this.init();
        synchronized (this.successCache) {
            final Set<HTTPProxy> worked = this.successCache.get(url.getHost().toLowerCase());
            if (worked != null) {
                worked.remove(proxy);
            }
        }
    }

    HTTPProxy askUser(final Object context, final URL url, final HTTPProxy used, final boolean authMissing, final Exception cause) throws ProxySelectorException {
        final String what = (authMissing ? "Proxy " + used + " needs authentication for " : "No connection to ") + url.getHost();
        if (!this.askUserEnabled) {
            throw new ProxySelectorException(what, cause);
        }
        try {
            return Dialog.getInstance().showDialog(authMissing ? this.createDialogForProxyAuthMissing(used, url) : this.createDialogForNoConnection(context, url, used));
        } catch (final DialogNoAnswerException e) {
            throw new ProxySelectorException(what + " (proxy dialog: " + e.getMessage() + ")", cause != null ? cause : e);
        }
    }

    protected ProxyDialog createDialogForNoConnection(final Object context, final URL url, final HTTPProxy used) {
        final ProxyDialog pd = new ProxyDialog(used, this._getTranslationProxyDialogNoConnection(url));
        pd.setTitle(this._getTranslationProxyDialogTitleNoConnection(url));
        return pd;
    }

    protected ProxyDialog createDialogForProxyAuthMissing(final HTTPProxy used, final URL url) {
        final ProxyDialog pd = new ProxyDialog(used, this._getTranslationProxyDialogAuthRequired(url));
        pd.setTitle(this._getTranslationProxyDialogTitleAuthRequired(url));
        return pd;
    }

    protected String _getTranslationProxyDialogNoConnection(final URL url) {
        return url.getHost() + " cannot be reached. If you need a proxy, please enter it.";
    }

    protected String _getTranslationProxyDialogTitleNoConnection(final URL url) {
        return "No connection to " + url.getHost();
    }

    protected String _getTranslationProxyDialogAuthRequired(final URL url) {
        return "The proxy needs a user name and password for " + url.getHost() + ".";
    }

    protected String _getTranslationProxyDialogTitleAuthRequired(final URL url) {
        return "Proxy authentication required";
    }
}
