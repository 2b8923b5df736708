// Stand-in for the maker's org.jalvirix.utils.net.httpconnection.HTTPProxy: a proxy (type, host, port, credentials).
package org.jalvirix.utils.net.httpconnection;

import java.util.Objects;

public class HTTPProxy {
    public enum TYPE {
        NONE,
        DIRECT,
        HTTP
    }

    public static final HTTPProxy NONE = new HTTPProxy(TYPE.NONE);
    private final TYPE type;
    private final String host;
    private final int port;
    private String user;
    private String pass;

    public HTTPProxy(final TYPE type) {
        this(type, null, 0);
    }

    public HTTPProxy(final TYPE type, final String host, final int port) {
        this.type = type;
        this.host = host;
        this.port = port;
    }

    public TYPE getType() {
        return this.type;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    public String getUser() {
        return this.user;
    }

    public void setUser(final String user) {
        this.user = user;
    }

    public String getPass() {
        return this.pass;
    }

    public void setPass(final String pass) {
        this.pass = pass;
    }

    public boolean isNone() {
        return this.type == TYPE.NONE;
    }

    public boolean isDirect() {
        return this.type == TYPE.DIRECT;
    }

    public static HTTPProxyStorable getStorable(final HTTPProxy proxy) {
        final HTTPProxyStorable ret = new HTTPProxyStorable();
        ret.setType(proxy.getType());
        ret.setAddress(proxy.getHost());
        ret.setPort(proxy.getPort());
        ret.setUsername(proxy.getUser());
        ret.setPassword(proxy.getPass());
        return ret;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof HTTPProxy)) {
            return false;
        }
        final HTTPProxy p = (HTTPProxy) o;
        return this.type == p.type && this.port == p.port && Objects.equals(this.host, p.host) && Objects.equals(this.user, p.user) && Objects.equals(this.pass, p.pass);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.type, this.host, this.port, this.user, this.pass);
    }

    @Override
    public String toString() {
        if (this.host == null) {
            return this.type.name();
        }
        return this.type + ":" + (this.user != null ? this.user + "@" : "") + this.host + ":" + this.port;
    }
}
