/*
 * Install action that, when installer variable jd09config is set, replaces the JDownloader.jar
 * beside that folder with the JDownloader_redirect.jar from the content directory. run first
 * writes redirect.txt next to the old jar, holding a working folder, the new launcher's command
 * one token per line and an -org= entry naming the old jar; then it renames the old jar to a
 * numbered backup and moves the redirect jar into its place. install returns true only if all of
 * this succeeds.
 */
package org.jalvirix.install4j;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;

import org.jalvirix.utils.IO;
import org.jalvirix.utils.os.CrossSystem;

public class MoveOldInstallation extends AbstractInstallOrUninstallAction {

    private InstallerContext context;

    @Override
    public boolean install(final InstallerContext context) throws UserCanceledException {
        this.context = context;
        Helper.silent(context);
        Util.logInfo(this, "Preset Config " + context.getVariable("jd09config"));
        if (context.getVariable("jd09config") != null) {

            // The old jar sits beside the configured folder, e.g. jd09config /home/u/jd/cfg gives
            // /home/u/jd/JDownloader.jar.
            final File jdownloaderJar = new File(new File((String) context.getVariable("jd09config")).getParentFile(), "JDownloader.jar");
            final File redirect = new File(context.getContentDirectory(), "JDownloader_redirect.jar");
            Util.logInfo(this, "Redirect File: " + redirect + " exists " + redirect.exists());
            if (jdownloaderJar.exists() && redirect.exists()) {
                try {
                    run(context, jdownloaderJar, redirect);

                    return true;
                } catch (final Exception e) {
                    // Any failure in run removes the redirect jar from the content directory, logs
                    // the exception and returns false.
                    redirect.delete();
                    Util.log(e);
                    return false;

                }
            }

        }
        // Also false when jd09config is unset or either jar is missing, with nothing changed.
        return false;
    }

    private void run(final InstallerContext context, final File jdownloaderJar, final File redirect) throws Exception {
        final StringBuilder redirectText = new StringBuilder();
        // Each branch looks for the launcher in the folder holding the redirect jar, trying the
        // name without a space first and with a space second.
        switch (CrossSystem.getOSFamily()) {
        case MAC:
            File app = new File(redirect.getParentFile(), "JDownloader2.app");
            if (!app.exists()) {
                app = new File(redirect.getParentFile(), "JDownloader 2.app");

            }
            // Walks from the redirect jar up through its ancestors; dupe stops the walk if a path
            // repeats, and the loop also ends at the root where getParentFile is null.
            final HashSet<File> dupe = new HashSet<File>();
            File walker = redirect;
            while (walker != null) {
                if (!dupe.add(walker)) {
                    break;
                }
                // The nearest enclosing .app overrides the name lookup, e.g.
                // /Applications/JDownloader 2.app/Contents/Resources/JDownloader_redirect.jar
                // selects /Applications/JDownloader 2.app.
                if (walker.getName().endsWith(".app")) {
                    app = walker;
                    break;
                }
                walker = walker.getParentFile();
            }
            if (!app.exists()) {
                throw new Exception("Could not install Redirect. Could not find .app");
            }
            Util.logInfo(this, "App: " + app);

            // Lines: folder containing the bundle, then open -n <bundle> --args -org=<old jar>.
            redirectText.append(app.getParent()).append("\r\n");
            redirectText.append("open").append("\r\n");
            redirectText.append("-n").append("\r\n");
            redirectText.append(app.getAbsolutePath()).append("\r\n");
            redirectText.append("--args").append("\r\n");
            redirectText.append("-org=" + jdownloaderJar);

            break;
        case OS2:
        case WINDOWS:

            File exe = new File(redirect.getParentFile(), "JDownloader2.exe");
            if (!exe.exists()) {
                exe = new File(redirect.getParentFile(), "JDownloader 2.exe");
            }
            if (!exe.exists()) {
                throw new Exception("Could not install Redirect. Could not find " + exe);
            }

            redirectText.append(exe.getParent()).append("\r\n");
            redirectText.append(exe.getAbsolutePath()).append("\r\n");
            redirectText.append("-org=" + jdownloaderJar);

            break;
        default:
            File sh = new File(redirect.getParentFile(), "JDownloader2");
            if (!sh.exists()) {
                sh = new File(redirect.getParentFile(), "JDownloader 2");
            }
            if (!sh.exists()) {
                throw new Exception("Could not install Redirect. Could not find " + sh);
            }
            redirectText.append(sh.getParent()).append("\r\n");
            redirectText.append(sh.getAbsolutePath()).append("\r\n");
            redirectText.append("-org=" + jdownloaderJar);

            break;

        }
        final File redirectTxt = new File(jdownloaderJar.getParentFile(), "redirect.txt");
        Util.logInfo(this, "Redirect.txt:\r\n" + redirectTxt);
        Util.logInfo(this, "Redirect:\r\n" + redirectText);
        // Removing any earlier redirect.txt first makes the exists and length check below depend
        // on this write alone.
        redirectTxt.delete();
        IO.writeStringToFile(redirectTxt, redirectText.toString());
        if (redirectTxt.exists() && redirectTxt.length() > 0) {
            int i = 1;
            // Finds the first free backup name: with .backup_1 and .backup_2 present, the loop
            // checks _1 twice, then _2, and settles on .backup_3.
            File backup = new File(jdownloaderJar.getAbsolutePath() + ".backup_" + i);
            while (backup.exists()) {
                backup = new File(jdownloaderJar.getAbsolutePath() + ".backup_" + i);
                i++;
            }
            final long start = System.currentTimeMillis();
            // Retries renaming the old jar without pause for up to 30 seconds until it no longer
            // exists; only then is the redirect jar moved, so the move's target is free at the
            // check.
            do {
                if (!jdownloaderJar.exists()) {
                    Files.move(redirect.toPath(), jdownloaderJar.toPath());
                    return;
                }
                jdownloaderJar.renameTo(backup);
            } while (System.currentTimeMillis() - start <= 30 * 1000);
            // Reached when the old jar still exists after 30000 ms of retries.
            throw new Exception("Could not install Redirect. Jdownloader.jar is blocked");

        } else {
            throw new Exception("Could not create redirect.txt");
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
