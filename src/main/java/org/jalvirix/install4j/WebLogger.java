/*
 * Sends a tracking event over HTTP from an installer action in a background thread, and records in
 * the installer context whether the request went through a proxy. install builds a map of setup,
 * application, OS and log identifiers and makes sure a logID variable exists. It then starts a
 * thread that requests a stats URL built from an event path and that map serialized to JSON, both
 * URL-encoded. createHTTPClient makes the HTTP client once per instance, and its proxy selector
 * keeps its caches in static Webinstaller maps, so proxy results found by one instance are seen by
 * every other.
 */
package org.jalvirix.install4j;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jalvirix.install4j.updatesys.Webinstaller;
import org.jalvirix.storage.JSonStorage;
import org.jalvirix.updatesys.client.defaultimpl.http.HttpClientImpl;
import org.jalvirix.updatesys.client.defaultimpl.http.ProxySelectorImpl;
import org.jalvirix.updatesys.client.http.HttpClientInterface;
import org.jalvirix.utils.Hash;
import org.jalvirix.utils.StringUtils;
import org.jalvirix.utils.encoding.URLEncode;
import org.jalvirix.utils.logging2.ConsoleLogImpl;
import org.jalvirix.utils.net.httpconnection.HTTPProxy;
import org.jalvirix.utils.net.httpconnection.HTTPProxyStorable;
import org.jalvirix.utils.os.CrossSystem;
import org.jalvirix.utils.os.SecuritySoftwareInfo;

/**
 * The background thread reads path and action when it runs, not when install is called, so both
 * should be set before install.
 */
public class WebLogger extends AbstractInstallOrUninstallAction {

    /**
     * Used in the thread name and, when path is null, as the last segment of the default event
     * path.
     */
    private String action;

    /**
     * When non-null, replaces the whole default event path Setup/<application id>/<action>; it is
     * URL-encoded before use.
     */
    private String path;

    /**
     * Set by install from the proxylist context variable and printed as JSON; if that lookup
     * throws, it keeps its previous value.
     */
    private List<HTTPProxyStorable> proxylist;

    public String getPath() {
        return path;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    /**
     * Read on every proxy-vole step rather than only at creation, so changing it after
     * createHTTPClient still switches those steps on or off.
     */
    private boolean proxyVoleEnabled = true;

    /**
     * Null until createHTTPClient runs; test sets it back to null to force a fresh client and
     * selector.
     */
    private HttpClientImpl httpClient;

    public WebLogger() {

    }

    public WebLogger(final String path) {
        this.setPath(path);
    }

    public boolean isProxyVoleEnabled() {
        return this.proxyVoleEnabled;
    }

    public void setProxyVoleEnabled(final boolean proxyVoleEnabled) {
        this.proxyVoleEnabled = proxyVoleEnabled;
    }

    public String getAction() {
        return this.action;
    }

    public void setAction(final String action) {
        this.action = action;
    }

    /**
     * Returns the cached client if there is one; otherwise it builds one with a console logger and
     * the selector below, stores it and returns it, so repeated calls share one client.
     */
    public HttpClientInterface createHTTPClient() {
        if (this.httpClient != null) {
            return this.httpClient;
        }
        this.httpClient = new HttpClientImpl(new ConsoleLogImpl());
        // proxy selector that shares its caches with the Webinstaller
        this.httpClient.setProxySelector(new ProxySelectorImpl(this.httpClient.getLogger()) {
            {
                // Instance initializer of the anonymous selector, run when it is constructed and
                // before it is set on the client.
                this.setAskUserForProxyEnabled(true);

            }

            // All three cache factories return the same static Webinstaller collections instead of
            // new ones, so cached proxies and successes build up across every selector created
            // here.
            @Override
            protected HashMap<String, List<HTTPProxy>> createCache() {
                return Webinstaller.PROXY_CACHE;
            }

            @Override
            protected HashSet<HTTPProxy> createAllSuccessCache() {
                return Webinstaller.PROXY_ALL_SUCCESS_CACHE;
            }

            @Override
            protected HashMap<String, Set<HTTPProxy>> createSuccessCache() {
                return Webinstaller.PROXY_SUCCESS_CACHE;
            }

            // With the flag off, no proxy-vole entries are added and resultSet stays as the caller
            // built it.
            @Override
            protected void addProxyVoleList(final URL url, final Set<HTTPProxy> resultSet) {
                if (WebLogger.this.isProxyVoleEnabled()) {
                    super.addProxyVoleList(url, resultSet);
                }
            }

            @Override
            protected void initProxyVoleSelector() {
                if (WebLogger.this.isProxyVoleEnabled()) {
                    super.initProxyVoleSelector();
                }
            }
        });
        return this.httpClient;
    }

    /**
     * Manual entry point that runs test without any installer context.
     */
    public static void main(final String[] args) {

        new WebLogger().test();
    }

    /**
     * Requests the same URL with two clients; clearing httpClient in between makes
     * createHTTPClient build a second client and selector, which still uses the static caches the
     * first one used.
     */
    private void test() {
        try {

            HttpClientInterface http = this.createHTTPClient();
            URL url;
            http.get(url = new URL("http://stats.example/piwik/piwik.php?idsite=7&rec=1&action_name=Test"));
            this.httpClient = null;
            http = this.createHTTPClient();
            http.get(url = new URL("http://stats.example/piwik/piwik.php?idsite=7&rec=1&action_name=Test"));
            final List<HTTPProxy> proxies = this.httpClient.getProxySelector().getProxies(url);
            System.out.println(proxies);

        } catch (final Throwable e) {
            e.printStackTrace();
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean install(final InstallerContext context) throws UserCanceledException {

        Helper.silent(context);

        // A missing or unreadable proxylist variable is printed and ignored, and the action
        // carries on.
        try {
            System.out.println("Import proxyList");
            this.proxylist = (List<HTTPProxyStorable>) context.getVariable("proxylist");
            System.out.println(JSonStorage.toString(this.proxylist));

        } catch (final Exception e) {
            e.printStackTrace();
        }
        // The map is filled in the calling thread and read only by the background thread after
        // start.
        final HttpClientInterface http = this.createHTTPClient();
        final HashMap<String, String> custom = new HashMap<String, String>();
        custom.put("source", "setup2");
        custom.put("setupID", context.getCompilerVariable("id"));
        custom.put("appID", context.getApplicationId());
        custom.put("os", CrossSystem.getOS().name());
        // The first call stores a new id in the context and later calls with the same context
        // reuse it, so their events share one _id; the id is the MD5 of the current time, an
        // underscore and a random double.
        Object logID = context.getVariable("logID");
        if (logID == null) {
            context.setVariable("logID", logID = Hash.getMD5(System.currentTimeMillis() + "_" + Math.random()));
        }

        custom.put("_id", logID + "");

        // send the event in the background and remember whether a proxy was needed
        new Thread("Weblogger " + this.getAction()) {

            // install does not wait for this thread: it returns true right after start, so the
            // request and any proxy variable happen later.
            @Override
            public void run() {
                try {

                    URL url;
                    // Example: application id abc and action done give the event path
                    // Setup/abc/done; the query is that encoded path, an ampersand, then the
                    // encoded JSON of the custom map.
                    if (WebLogger.this.path == null) {

                        http.get(url = new URL("http://stats.example/jcgi/event/track?" + URLEncode.encodeRFC2396("Setup/" + context.getApplicationId() + "/" + WebLogger.this.getAction()) + "&" + URLEncode.encodeRFC2396(JSonStorage.serializeToJson(custom))));
                    } else {
                        http.get(url = new URL("http://stats.example/jcgi/event/track?" + URLEncode.encodeRFC2396(WebLogger.this.path) + "&" + URLEncode.encodeRFC2396(JSonStorage.serializeToJson(custom))));
                    }

                    // The selector is asked again for this URL's proxies, and the first entry is
                    // taken as the one used.
                    final List<HTTPProxy> proxies = WebLogger.this.httpClient.getProxySelector().getProxies(url);
                    System.out.println(proxies);
                    if (proxies != null && proxies.size() > 0) {
                        final HTTPProxy pused = proxies.get(0);
                        System.out.println(pused);
                        // Only a real proxy sets proxy to true; a direct or none entry, an empty
                        // or null list, or an exception leaves the variable as it was, so it is
                        // never reset to false here.
                        if (pused != null && !pused.isDirect() && !pused.isNone()) {
                            System.out.println("Set proxy");
                            context.setVariable("proxy", true);
                        }
                    }
                } catch (final Throwable e) {

                    // Any failure, including a malformed URL or a failed request, is logged
                    // through the install4j log and swallowed.
                    Util.log(e);
                }
            }
        }.start();

        return true;
    }

    /**
     * Returns the product name, else the file name from pathToSignedProductExe, else the one from
     * pathToSignedReportingExe; it returns null when software is null or none of these gives a
     * value. Example: an empty name and a product path C:\x\av.exe give av.exe.
     */
    private String getNameSoftware(final SecuritySoftwareInfo software) {
        String antiVirus = null;
        if (software != null) {
            antiVirus = software.getName();
            if (StringUtils.isEmpty(antiVirus)) {
                final String path = (String) software.get("pathToSignedProductExe");
                if (path != null) {
                    antiVirus = new File(path).getName();
                }

            }
            if (StringUtils.isEmpty(antiVirus)) {
                final String path = (String) software.get("pathToSignedReportingExe");
                if (path != null) {
                    antiVirus = new File(path).getName();
                }

            }
        }
        return antiVirus;
    }

    /**
     * Nothing is reported on uninstall; success is returned at once.
     */
    @Override
    public boolean uninstall(final UninstallerContext context) throws UserCanceledException {

        return true;
    }

    @Override
    public void rollback(final InstallerContext context) {

    }

    /**
     * Any throwable from install, cancellation included, is printed and dropped, so callers never
     * see a failure.
     */
    public static void track(final InstallerContext installerContext, final String path) {
        try {
            new WebLogger(path).install(installerContext);
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

}
