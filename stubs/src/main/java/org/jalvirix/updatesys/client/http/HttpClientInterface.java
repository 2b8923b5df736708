// Stand-in for the maker's update client class org.jalvirix.updatesys.client.http.HttpClientInterface: HTTP GET for the client.
package org.jalvirix.updatesys.client.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public interface HttpClientInterface {
    /** The body of a 200 answer; other answers throw an IOException, no connection a ProxySelectorException. */
    byte[] get(URL url) throws IOException, ProxySelectorException;

    /** Like get, but returns the connection (answered 200) to read the body from. */
    HttpURLConnection open(URL url) throws IOException, ProxySelectorException;
}
