/*
 * Runs single installer actions through Install4jHost against JUnit temporary folders, then checks
 * files, context variables and windows. Constructor options choose an unattended run (-q) and set
 * context variables (-Vname=value), such as a substitute user home or the old configuration
 * folder. The debug window is found by its title, and the Dialog singleton's silent mode is set by
 * the test that depends on it.
 */
package org.jalvirix.install4j;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import javax.swing.JTextArea;

import org.jalvirix.install4j.updatesys.Webinstaller;
import org.jalvirix.loggingv3.LogV3;
import org.jalvirix.utils.swing.dialog.Dialog;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Install4jHost;

class InstallerActionsTest {
    @TempDir
    Path tmp;

    /**
     * Writes content, making folders, and backdates the modification time by age milliseconds;
     * 100000 makes a file 100 seconds older than one written with 0.
     */
    private File write(final String path, final String content, final long age) throws Exception {
        final File file = this.tmp.resolve(path).toFile();
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), content);
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    /**
     * Depth-first search for the first JTextArea; a non-Container gives an empty child array, and
     * null means none was found.
     */
    private static JTextArea findTextArea(final Component component) {
        if (component instanceof JTextArea) {
            return (JTextArea) component;
        }
        for (final Component child : component instanceof Container ? ((Container) component).getComponents() : new Component[0]) {
            final JTextArea found = findTextArea(child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the first showing frame whose title starts with Commandline, or null, so a disposed
     * debug window counts as absent.
     */
    private static Frame debugWindow() {
        for (final Frame frame : Frame.getFrames()) {
            if (frame.isShowing() && frame.getTitle().startsWith("Commandline")) {
                return frame;
            }
        }
        return null;
    }

    @Test
    void debugWindowShowsVariablesEventsAndLogLinesOnlyWhenAsked() throws Exception {
        final Install4jHost quiet = new Install4jHost(this.tmp.toFile(), "-q");
        assertTrue(quiet.run(new DebugSupportAction(), true));
        // Without the debug variable the action still succeeds but opens no window.
        assertNull(debugWindow());
        final Install4jHost host = new Install4jHost(this.tmp.toFile(), "-q", "-Vdebug=true");
        host.run(new DebugSupportAction(), true);
        host.run(new SearchJD1Installation(), true);
        LogV3.info("a later log line");
        final JTextArea text = findTextArea(debugWindow());
        // The later log line reaches the window asynchronously, so this polls up to 50 times 100
        // ms, five seconds, before asserting.
        for (int i = 0; i < 50 && !text.getText().contains("a later log line"); i++) {
            Thread.sleep(100);
        }
        // The window lists each argument with its value's type; the window text is passed as the
        // failure message.
        assertTrue(text.getText().contains("-Vdebug=true (java.lang.String)"), text.getText());
        assertTrue(text.getText().contains("Init DebugWindow"));
        assertTrue(text.getText().contains("SearchJD1Installation"));
        assertTrue(text.getText().contains("a later log line"));
        // Disposed so the window does not stay showing for later tests.
        debugWindow().dispose();
    }

    @Test
    void unattendedInstallWithoutUpdateServerFailsWithoutADialog() throws Exception {
        // Another test may leave the singleton silent; turning that off lets a dialog appear, and
        // the preemptive 30-second timeout then fails the test instead of blocking.
        Dialog.getInstance().setSilentMode(false);
        final Install4jHost host = new Install4jHost(this.tmp.toFile(), "-q", "-VappID=JDownloader");
        assertFalse(assertTimeoutPreemptively(Duration.ofSeconds(30), () -> host.run(new Webinstaller(), true)));
    }

    @Test
    void searchCopiesTheNewestConfigFromTheUserHome() throws Exception {
        // This config is 100 seconds older than the one under JD2, so the search must pick JD2's
        // by modification time.
        this.write("home/JD/config/database.script", "old", 100000);
        final File newest = this.write("home/JD2/config/database.script", "new", 0);
        final Install4jHost host = new Install4jHost(this.tmp.resolve("dir").toFile(), "-q", "-Vsys.userHome=" + this.tmp.resolve("home"));
        assertTrue(host.run(new SearchJD1Installation(), true));
        assertEquals(newest.getAbsolutePath(), host.context.getVariable("JD09_CONFIG"));
        // The chosen config is also copied into the install folder's config folder.
        assertEquals("new", Files.readString(this.tmp.resolve("dir/config/database.script")));
    }

    @Test
    void searchUsesTheGivenConfig() throws Exception {
        final File given = this.write("old/config/database.script", "given", 100000);
        this.write("home/JD2/config/database.script", "new", 0);
        // jd09config names the folder of an older config, which wins over the newer one under the
        // user home.
        final Install4jHost host = new Install4jHost(this.tmp.resolve("dir").toFile(), "-q", "-Vsys.userHome=" + this.tmp.resolve("home"), "-Vjd09config=" + given.getParent());
        host.run(new SearchJD1Installation(), true);
        assertEquals(given.getAbsolutePath(), host.context.getVariable("JD09_CONFIG"));
    }

    @Test
    void moveRedirectsTheOldJarAndKeepsANumberedBackup() throws Exception {
        final File jar = this.write("old/JDownloader.jar", "old jar", 0);
        this.write("old/JDownloader.jar.backup_1", "older jar", 0);
        this.write("dir/JDownloader_redirect.jar", "redirect jar", 0);
        final File launcher = this.write("dir/JDownloader2", "#!/bin/sh", 0);
        final Install4jHost host = new Install4jHost(this.tmp.resolve("dir").toFile(), "-q", "-Vjd09config=" + this.tmp.resolve("old/config"));
        assertTrue(host.run(new MoveOldInstallation(), true));
        // redirect.txt holds three CRLF-separated lines: the launcher's folder, the launcher path,
        // and -org= followed by the old jar path.
        assertEquals(launcher.getParent() + "\r\n" + launcher.getAbsolutePath() + "\r\n-org=" + jar, Files.readString(this.tmp.resolve("old/redirect.txt")));
        assertEquals("redirect jar", Files.readString(jar.toPath()));
        // backup_1 is taken, so the old content goes to the next number, backup_2, and the old jar
        // now holds the redirect jar.
        assertEquals("old jar", Files.readString(this.tmp.resolve("old/JDownloader.jar.backup_2")));
    }

    @Test
    void moveRedirectsAnOldJarOnAnotherVolume() throws Exception {
        final File jar = this.write("old/JDownloader.jar", "old jar", 0);
        // On Linux /dev/shm is commonly a separate tmpfs, so the move crosses file systems; the
        // test needs /dev/shm to exist.
        final Path dir = Files.createTempDirectory(Path.of("/dev/shm"), "jd2");
        Files.writeString(dir.resolve("JDownloader_redirect.jar"), "redirect jar");
        Files.writeString(dir.resolve("JDownloader2"), "#!/bin/sh");
        try {
            final Install4jHost host = new Install4jHost(dir.toFile(), "-q", "-Vjd09config=" + this.tmp.resolve("old/config"));
            assertTrue(host.run(new MoveOldInstallation(), true));
            assertEquals("redirect jar", Files.readString(jar.toPath()));
        } finally {
            // This folder lies outside the JUnit temporary folder, so it is removed here.
            org.jalvirix.utils.Files.deleteRecursiv(dir.toFile());
        }
    }

    @Test
    void moveFailsAndDeletesTheRedirectWithoutALauncher() throws Exception {
        this.write("old/JDownloader.jar", "old jar", 0);
        final File redirect = this.write("dir/JDownloader_redirect.jar", "redirect jar", 0);
        final Install4jHost host = new Install4jHost(this.tmp.resolve("dir").toFile(), "-q", "-Vjd09config=" + this.tmp.resolve("old/config"));
        // With no launcher in the install folder the move fails and the redirect jar there is
        // deleted.
        assertFalse(host.run(new MoveOldInstallation(), true));
        assertFalse(redirect.exists());
    }
}
