// Stand-in for the maker's update client class org.jalvirix.updatesys.client.UrlFactoryInterface: builds request URLs.
package org.jalvirix.updatesys.client;

import java.io.IOException;
import java.net.URL;

public interface UrlFactoryInterface {
    /** {@code <server>update/<action>?app=<id>&k1=v1&...} */
    URL create(String action, String... keysAndValues) throws IOException;
}
