// Stand-in for the maker's update client class org.jalvirix.updatesys.client.DefaultPathBuilder.
package org.jalvirix.updatesys.client;

public class DefaultPathBuilder extends PathBuilder {
    public DefaultPathBuilder() {
    }

    public DefaultPathBuilder(final UpdateClient client) {
    }

    @Override
    protected String getStorageBase() {
        return "update/storage/";
    }
}
