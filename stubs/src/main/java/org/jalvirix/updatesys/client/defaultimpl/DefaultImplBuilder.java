// Stand-in for the maker's update client class org.jalvirix.updatesys.client.defaultimpl.DefaultImplBuilder: the default parts.
package org.jalvirix.updatesys.client.defaultimpl;

import org.jalvirix.updatesys.client.DefaultPathBuilder;
import org.jalvirix.updatesys.client.ImplBuilder;
import org.jalvirix.updatesys.client.PathBuilder;
import org.jalvirix.updatesys.client.UpdateClient;
import org.jalvirix.updatesys.client.UrlFactoryInterface;
import org.jalvirix.updatesys.client.defaultimpl.http.HttpClientImpl;
import org.jalvirix.updatesys.client.http.HttpClientInterface;
import org.jalvirix.utils.logging2.ConsoleLogImpl;
import org.jalvirix.utils.logging2.LogInterface;

public class DefaultImplBuilder implements ImplBuilder {
    @Override
    public LogInterface createLogger(final UpdateClient client) {
        return new ConsoleLogImpl();
    }

    @Override
    public PathBuilder createPathbuilder(final UpdateClient client) {
        return new DefaultPathBuilder(client);
    }

    @Override
    public HttpClientInterface createHTTPClient(final UpdateClient client) {
        return new HttpClientImpl(client.getLogger());
    }

    @Override
    public UrlFactoryInterface createUrlBuilder(final UpdateClient client) {
        return new UrlFactoryImpl(client);
    }
}
