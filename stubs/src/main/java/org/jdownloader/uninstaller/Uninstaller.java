// Stand-in for JDownloader's org.jdownloader.uninstaller.Uninstaller: the installed application's uninstall hook.
package org.jdownloader.uninstaller;

public class Uninstaller {
    public static void run() {
        System.out.println("JDownloader uninstall hook ran");
    }
}
