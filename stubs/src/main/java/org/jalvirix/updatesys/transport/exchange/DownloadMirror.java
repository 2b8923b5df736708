// Stand-in for the maker's update client class org.jalvirix.updatesys.transport.exchange.DownloadMirror: where a package is downloaded from.
package org.jalvirix.updatesys.transport.exchange;

import java.net.URL;

public class DownloadMirror {
    private final URL url;
    private final String sha256;
    private final long size;

    public DownloadMirror(final URL url, final String sha256, final long size) {
        this.url = url;
        this.sha256 = sha256;
        this.size = size;
    }

    public URL getUrl() {
        return this.url;
    }

    public String getSha256() {
        return this.sha256;
    }

    public long getSize() {
        return this.size;
    }
}
