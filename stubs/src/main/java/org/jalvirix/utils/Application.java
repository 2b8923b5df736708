// Stand-in for the maker's org.jalvirix.utils.Application: resolves files under the application root.
package org.jalvirix.utils;

import java.io.File;

public class Application {
    private static String NAME = "application";

    public static void setApplication(final String name) {
        Application.NAME = name;
    }

    public static File getResource(final String relative) {
        String root = System.getProperty("ROOT");
        if (StringUtils.isEmpty(root)) {
            root = System.getProperty("awuhome" + Application.NAME);
        }
        if (StringUtils.isEmpty(root)) {
            root = new File(System.getProperty("user.home"), Application.NAME).getAbsolutePath();
        }
        return new File(root, relative);
    }
}
