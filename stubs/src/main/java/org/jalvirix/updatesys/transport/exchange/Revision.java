// Stand-in for the maker's update client class org.jalvirix.updatesys.transport.exchange.Revision: a revision id.
package org.jalvirix.updatesys.transport.exchange;

public class Revision {
    public static final Revision NO_REVISION = new Revision("");
    private final String id;

    public Revision(final String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }
}
