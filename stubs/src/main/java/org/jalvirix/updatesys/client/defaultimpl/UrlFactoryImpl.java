// Stand-in for the maker's update client class org.jalvirix.updatesys.client.defaultimpl.UrlFactoryImpl.
package org.jalvirix.updatesys.client.defaultimpl;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.jalvirix.updatesys.client.UpdateClient;
import org.jalvirix.updatesys.client.UrlFactoryInterface;

public class UrlFactoryImpl implements UrlFactoryInterface {
    private final UpdateClient client;

    public UrlFactoryImpl(final UpdateClient client) {
        this.client = client;
    }

    /** Adds extra parameters ("&name=value") to each request. */
    protected void append(final StringBuilder sb) {
    }

    @Override
    public URL create(final String action, final String... keysAndValues) throws IOException {
        final String server = this.client.getSetup().getUpdateServers()[0];
        final StringBuilder sb = new StringBuilder(server).append(server.endsWith("/") ? "" : "/").append("update/").append(action);
        sb.append("?app=").append(UrlFactoryImpl.encode(this.client.getSetup().getApplicationIdentifier()));
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            sb.append('&').append(keysAndValues[i]).append('=').append(UrlFactoryImpl.encode(keysAndValues[i + 1]));
        }
        this.append(sb);
        try {
            return new URI(sb.toString()).toURL();
        } catch (final Exception e) {
            throw new IOException("Bad URL " + sb, e);
        }
    }

    private static String encode(final String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
