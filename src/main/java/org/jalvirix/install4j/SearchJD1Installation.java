/*
 * Install action that looks for config/database.script files of existing installations, picks the
 * most recently modified one, stores its absolute path in JD09_CONFIG and copies its folder into
 * config under the content directory. If jd09config is already set, only database.script in that
 * folder is considered; otherwise search scans fixed roots chosen per operating system. It always
 * returns true, even when nothing is found.
 */
package org.jalvirix.install4j;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.jalvirix.utils.IO;
import org.jalvirix.utils.os.CrossSystem;

public class SearchJD1Installation extends AbstractInstallOrUninstallAction {

    /**
     * Set by install before any search call, because search reads it to post progress messages.
     */
    private InstallerContext context;

    @Override
    public boolean install(final InstallerContext context) throws UserCanceledException {
        this.context = context;
        Helper.silent(context);
        final ArrayList<File> collection = new ArrayList<File>();
        Util.logInfo(this, "Preset Config " + context.getVariable("jd09config"));
        if (context.getVariable("jd09config") != null) {

            // Here the preset path is taken as the config folder itself.
            final File script = new File(new File((String) context.getVariable("jd09config")), "database.script");
            if (script.exists()) {
                collection.add(script);
            }

        } else {
            // Each root is searched separately, so a folder may be scanned again under another
            // root.
            search(context.getContentDirectory().getParentFile(), collection, null);
            search(context.getContentDirectory(), collection, null);
            final String home = (String) context.getVariable("sys.userHome");
            if (home != null) {
                search(new File(home), collection, null);

            }
            if (CrossSystem.isMac()) {
                search(new File("/Applications/"), collection, null);
                if (home != null) {
                    search(new File(new File(home), "Applications"), collection, null);
                }
            } else if (CrossSystem.isWindows()) {
                final HashSet<String> searchIn = new HashSet<String>();

                searchIn.add((String) context.getVariable("sys.programFilesDir"));
                searchIn.add((String) context.getVariable("sys.programFilesDir") + " (x86)");
                // The set drops duplicate paths: for C:\Program Files (x86) it holds that path,
                // C:\Program Files (x86) (x86), which does not exist and is skipped, and
                // C:\Program Files.
                searchIn.add(((String) context.getVariable("sys.programFilesDir")).replace(" (x86)", ""));
                searchIn.add((String) context.getVariable("sys.programDataDir"));
                searchIn.add((String) context.getVariable("sys.appdataDir"));
                searchIn.add((String) context.getVariable("sys.desktopDir"));

                for (final String s : searchIn) {

                    search(new File(s), collection, null);
                }
            } else {
                search(new File("/opt/"), collection, null);
            }
        }
        Util.logInfo(this, "Scripts found " + collection);
        File latestF = null;
        for (final File f : collection) {
            // Strict greater-than keeps the earlier-found file on equal modification times.
            if (latestF == null || f.lastModified() > latestF.lastModified()) {
                latestF = f;
            }
        }
        Util.logInfo(this, "Best " + latestF);
        // Set to null when no script was found.
        context.setVariable("JD09_CONFIG", latestF == null ? null : latestF.getAbsolutePath());
        if (latestF != null) {
            try {
                // Copies the whole folder holding database.script; an IOException is only printed,
                // and install still returns true.
                IO.copyFolderRecursive(latestF.getParentFile(), new File(context.getContentDirectory(), "config"), false);
            } catch (final IOException e) {

                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * dupe is shared down one recursion; each top-level call passes null and starts a fresh set.
     */
    private void search(final File folder, final List<File> ret, HashSet<File> dupe) {
        if (dupe == null) {
            dupe = new HashSet<File>();
        }
        if (!dupe.add(folder)) {
            return;
        }
        if (!folder.exists()) {
            return;
        }
        context.getProgressInterface().setStatusMessage(context.getMessage("search") + ": " + folder);
        try {
            // Only entries that are not plain files are examined: on macOS, .app bundles are
            // checked at two fixed script paths and never entered; other folders whose lower-cased
            // name contains jd are checked for config/database.script and descended into only when
            // it is missing. Folders without jd are skipped, so home/Downloads is never entered.
            for (final File f : folder.listFiles()) {
                if (!f.isFile()) {
                    Util.logInfo(this, "Search in Folder: " + f);
                    final String name = f.getName().toLowerCase(Locale.ENGLISH);
                    if (CrossSystem.isMac() && name.endsWith(".app")) {
                        File script = new File(f, "Contents/java/app/config/database.script");
                        if (script.exists()) {
                            ret.add(script);
                        }
                        script = new File(f, "Contents/Resources/app/config/database.script");
                        if (script.exists()) {
                            ret.add(script);
                        }

                    } else if (name.contains("jd")) {
                        File script = new File(f, "config/database.script");
                        if (script.exists()) {
                            ret.add(script);
                        } else if (f.isDirectory()) {
                            search(f, ret, dupe);
                        }
                    }

                }
            }
        } catch (final Throwable e) {
            // Any failure, including listFiles returning null for an unreadable folder, is logged
            // and ends the scan of this folder.
            Util.log(e);
        }

    }

    @Override
    public boolean uninstall(final UninstallerContext context) throws UserCanceledException {
        return true;
    }

    @Override
    public void rollback(final InstallerContext context) {

    }

}
