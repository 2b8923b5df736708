// Stand-in for the maker's org.jalvirix.utils.os.SecuritySoftwareInfo: the properties of an installed security product.
package org.jalvirix.utils.os;

import java.util.HashMap;

public class SecuritySoftwareInfo extends HashMap<String, Object> {
    public String getName() {
        return (String) this.get("displayName");
    }
}
