// Stand-in for the maker's update client class org.jalvirix.updatesys.client.ImplBuilder: makes the parts of an UpdateClient.
package org.jalvirix.updatesys.client;

import org.jalvirix.updatesys.client.http.HttpClientInterface;
import org.jalvirix.utils.logging2.LogInterface;

public interface ImplBuilder {
    LogInterface createLogger(UpdateClient client);

    PathBuilder createPathbuilder(UpdateClient client);

    HttpClientInterface createHTTPClient(UpdateClient client);

    UrlFactoryInterface createUrlBuilder(UpdateClient client);
}
