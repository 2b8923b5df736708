/*
 * Maps a string key to a set of HTTP proxies and adds nothing to HashMap.
 */
package org.jalvirix.install4j.updatesys;

import java.util.HashMap;
import java.util.Set;

import org.jalvirix.utils.net.httpconnection.HTTPProxy;

public class SuccessCache extends HashMap<String, Set<HTTPProxy>> {
    private static final long serialVersionUID = 1L;
}
