/*
 * A serializable set of HTTP proxies that adds nothing to HashSet.
 */
package org.jalvirix.install4j.updatesys;

import java.util.HashSet;

import org.jalvirix.utils.net.httpconnection.HTTPProxy;

public class AllSuccessCache extends HashSet<HTTPProxy> {
    private static final long serialVersionUID = 1L;
}
