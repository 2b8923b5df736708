/*
 * Maps a string key to a list of HTTP proxies and adds nothing to HashMap.
 */
package org.jalvirix.install4j.updatesys;

import java.util.HashMap;
import java.util.List;

import org.jalvirix.utils.net.httpconnection.HTTPProxy;

public class ProxyCache extends HashMap<String, List<HTTPProxy>> {
    private static final long serialVersionUID = 1L;
}
