// Stand-in for the maker's org.jalvirix.utils.net.httpconnection.HTTPProxyStorable: the JSON bean of a proxy.
package org.jalvirix.utils.net.httpconnection;

public class HTTPProxyStorable {
    private HTTPProxy.TYPE type;
    private String address;
    private int port;
    private String username;
    private String password;

    public HTTPProxyStorable() {
    }

    public HTTPProxy.TYPE getType() {
        return this.type;
    }

    public void setType(final HTTPProxy.TYPE type) {
        this.type = type;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(final int port) {
        this.port = port;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }
}
