// Stand-in for the maker's update client class org.jalvirix.updatesys.client.defaultimpl.http.HttpBackend: the User-Agent sent.
package org.jalvirix.updatesys.client.defaultimpl.http;

public class HttpBackend {
    private static volatile String globalUserAgent = "UpdateClient";

    public static void setGlobalUserAgent(final String userAgent) {
        HttpBackend.globalUserAgent = userAgent;
    }

    public static String getGlobalUserAgent() {
        return HttpBackend.globalUserAgent;
    }
}
