// Stand-in for the maker's update client class org.jalvirix.updatesys.client.defaultimpl.http.HttpClientImpl: GET through java.net, trying the selector's proxies.
package org.jalvirix.updatesys.client.defaultimpl.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.jalvirix.updatesys.client.http.HttpClientInterface;
import org.jalvirix.updatesys.client.http.ProxySelectorException;
import org.jalvirix.utils.logging2.LogInterface;
import org.jalvirix.utils.net.httpconnection.HTTPProxy;

public class HttpClientImpl implements HttpClientInterface {
    private final LogInterface logger;
    private volatile ProxySelectorImpl proxySelector;

    public HttpClientImpl(final LogInterface logger) {
        this.logger = logger;
        this.proxySelector = new ProxySelectorImpl(logger);
    }

    public LogInterface getLogger() {
        return this.logger;
    }

    public void setProxySelector(final ProxySelectorImpl proxySelector) {
        this.proxySelector = proxySelector;
    }

    public ProxySelectorImpl getProxySelector() {
        return this.proxySelector;
    }

    @Override
    public byte[] get(final URL url) throws IOException, ProxySelectorException {
        final HttpURLConnection con = this.open(url);
        try (InputStream in = con.getInputStream()) {
            return in.readAllBytes();
        } finally {
            con.disconnect();
        }
    }

    /** Tries the selector's proxies in order, then (if enabled) the ones the user enters; connection failures move on. */
    @Override
    public HttpURLConnection open(final URL url) throws IOException, ProxySelectorException {
        final ProxySelectorImpl selector = this.proxySelector;
        final List<HTTPProxy> proxies = selector.getProxies(this, url);
        HTTPProxy used = HTTPProxy.NONE;
        HTTPProxy authMissing = null;
        IOException error = null;
        for (int i = 0;; i++) {
            final HTTPProxy proxy = i < proxies.size() ? proxies.get(i) : selector.askUser(this, url, authMissing != null ? authMissing : used, authMissing != null, error);
            used = proxy;
            final HttpURLConnection con = (HttpURLConnection) url.openConnection(HttpClientImpl.toJava(proxy));
            con.setConnectTimeout(15000);
            con.setReadTimeout(60000);
            con.setRequestProperty("User-Agent", HttpBackend.getGlobalUserAgent());
            if (proxy.getUser() != null) {
                final String auth = proxy.getUser() + ":" + (proxy.getPass() == null ? "" : proxy.getPass());
                con.setRequestProperty("Proxy-Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
            }
            final int code;
            try {
                code = con.getResponseCode();
            } catch (final IOException e) {
                this.logger.info("No connection to " + url.getHost() + " via " + proxy + ": " + e);
                selector.onFailure(url, proxy);
                error = e;
                if (i >= proxies.size()) {
                    authMissing = null;
                }
                continue;
            }
            if (code == HttpURLConnection.HTTP_PROXY_AUTH) {
                this.logger.info("Proxy " + proxy + " wants authentication");
                con.disconnect();
                selector.onFailure(url, proxy);
                authMissing = proxy;
                continue;
            }
            selector.onSuccess(url, proxy);
            if (code != HttpURLConnection.HTTP_OK) {
                con.disconnect();
                throw new IOException("HTTP " + code + " for " + url);
            }
            return con;
        }
    }

    private static Proxy toJava(final HTTPProxy proxy) {
        if (proxy.isNone() || proxy.isDirect()) {
            return Proxy.NO_PROXY;
        }
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.getHost(), proxy.getPort()));
    }
}
