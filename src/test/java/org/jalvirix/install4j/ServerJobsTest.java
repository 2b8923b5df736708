/*
 * Tests the install, uninstall and tracking jobs against a VendorServer on a local port. Every
 * plain HTTP request in the JVM reaches it through the http.proxyHost and http.proxyPort
 * properties. The server and the package folder it serves are shared by all tests in the class, so
 * tracked lines are counted from a starting size and build delays are reset in finally. Each test
 * gets a fresh install folder, and dialogs are answered by a background thread that clicks a
 * button by its text.
 */
package org.jalvirix.install4j;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.jalvirix.install4j.updatesys.Webinstaller;
import org.jalvirix.utils.swing.dialog.Dialog;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Install4jHost;
import standin.VendorServer;

/** the jobs that talk to the update and statistics server, reached through the JVM's proxy setting */
class ServerJobsTest {
    /**
     * Static, so one folder holds the served package for the whole class.
     */
    @TempDir
    static Path repo;
    @TempDir
    Path dir;
    static VendorServer server;

    @BeforeAll
    static void startServer() throws Exception {
        // Three files over two folder levels, each of which install must reproduce byte for byte.
        Files.createDirectories(repo.resolve("JDownloader/libs/sub"));
        Files.writeString(repo.resolve("JDownloader/a.txt"), "a");
        Files.writeString(repo.resolve("JDownloader/libs/b.jar"), "b");
        Files.writeString(repo.resolve("JDownloader/libs/sub/c.txt"), "c");
        // Port 0 lets the server pick a free port, read back with getPort.
        server = VendorServer.start(0, repo.toFile());
        // The proxy sends every plain HTTP URL connection to the server, whatever host it names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getPort());
    }

    @AfterAll
    static void stopServer() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Polls up to 100 times 100 ms, ten seconds, then asserts once more so a timeout fails with
     * the condition still false.
     */
    private static void waitFor(final BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private Install4jHost install() throws Exception {
        final Install4jHost host = new Install4jHost(this.dir.toFile(), "-q", "-VappID=JDownloader", "-VproxyVoleEnabled=true");
        assertTrue(host.run(new Webinstaller(), true));
        return host;
    }

    /**
     * The same Webinstaller run with false instead of true, as the uninstall path, taking the
     * options as given.
     */
    private boolean uninstall(final String... options) throws Exception {
        return new Install4jHost(this.dir.toFile(), options).run(new Webinstaller(), false);
    }

    /**
     * Must be called before the blocking call that opens the dialog. A background thread looks
     * every 100 ms, up to 100 times, for a showing window with a button of exactly this text and
     * clicks it once on the event thread. After ten seconds or an interrupt it gives up silently.
     */
    private static void clickLater(final String text) {
        new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                for (final Window window : Window.getWindows()) {
                    final JButton button = window.isShowing() ? findButton(window, text) : null;
                    if (button != null) {
                        SwingUtilities.invokeLater(button::doClick);
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (final InterruptedException e) {
                    return;
                }
            }
        }).start();
    }

    private static JButton findButton(final Container container, final String text) {
        for (final Component child : container.getComponents()) {
            // A JButton with equal text matches; any other container, buttons included, is
            // searched recursively.
            final JButton button = child instanceof JButton && text.equals(((JButton) child).getText()) ? (JButton) child : child instanceof Container ? findButton((Container) child, text) : null;
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    @Test
    void webinstallerMainSetsTheSetupFolderAsRoot() {
        Webinstaller.main(new String[0]);
        // With no arguments, main sets the ROOT property to a setup folder under java.io.tmpdir.
        assertEquals(new File(System.getProperty("java.io.tmpdir"), "JDownloaderSetup").getAbsolutePath(), System.getProperty("ROOT"));
    }

    @Test
    void installWritesTheRevisionAndRemembersTheProxy() throws Exception {
        final Install4jHost host = this.install();
        for (final String file : List.of("a.txt", "libs/b.jar", "libs/sub/c.txt")) {
            assertEquals(Files.readString(repo.resolve("JDownloader/" + file)), Files.readString(this.dir.resolve(file)));
        }
        assertTrue(this.dir.resolve("update/versioninfo/JDownloader/filelist.txt").toFile().isFile());
        assertTrue(this.dir.resolve("update/versioninfo/JDownloader/rev").toFile().isFile());
        // Here the proxy variable is a string naming the proxy used, so it contains the server's
        // port.
        assertTrue(((String) host.context.getVariable("proxy")).contains("" + server.getPort()), "" + host.context.getVariable("proxy"));
    }

    @Test
    void installWaitsWhileTheServerIsBusyAndThenInstalls() throws Exception {
        // A 3000 ms build time plus an earlier request for the package keeps the server busy when
        // install starts, so install must wait. The finally block sets the time back to 500 for
        // the other tests.
        server.buildMillis = 3000;
        try {
            new URL("http://update.vendor.example/jcgi/update/package?app=JDownloader").openStream().close();
            this.install();
        } finally {
            server.buildMillis = 500;
        }
        assertEquals("a", Files.readString(this.dir.resolve("a.txt")));
    }

    @Test
    void uninstallRemovesUnchangedFilesAndTheWorkFolders() throws Exception {
        this.install();
        // The edited b.jar no longer matches what was installed, so uninstall keeps it, while
        // a.txt, libs/sub and the cfg, logs and tmp folders are removed.
        Files.writeString(this.dir.resolve("libs/b.jar"), "edited");
        for (final String folder : List.of("cfg", "logs", "tmp")) {
            Files.createDirectories(this.dir.resolve(folder + "/x"));
        }
        assertTrue(this.uninstall("-q", "-VappID=JDownloader", "-VaskTOKeepSettingsOnUninstall=false"));
        assertEquals(List.of("libs"), List.of(this.dir.toFile().list()));
        assertEquals(List.of("b.jar"), List.of(this.dir.resolve("libs").toFile().list()));
    }

    @Test
    void uninstallKeepsSettingsOnYesAndRemovesThemWhenNotAnswered() throws Exception {
        this.install();
        Files.createDirectories(this.dir.resolve("cfg"));
        // Without -q the keep-settings question is shown, and Yes keeps cfg; in silent mode nobody
        // answers and cfg is removed.
        Dialog.getInstance().setSilentMode(false);
        clickLater("Yes");
        assertTrue(this.uninstall("-VappID=JDownloader"));
        assertTrue(this.dir.resolve("cfg").toFile().exists());
        Dialog.getInstance().setSilentMode(true);
        assertTrue(this.uninstall("-VappID=JDownloader"));
        assertFalse(this.dir.resolve("cfg").toFile().exists());
    }

    @Test
    void webLoggerTracksEventsWithOneIdAndRemembersTheProxy() throws Exception {
        final Install4jHost host = new Install4jHost(this.dir.toFile(), "-q", "-VappID=JDownloader", "-Vaction=install");
        // tracked is shared across tests, so the new lines are counted from this size.
        final int before = server.tracked.size();
        host.run(new WebLogger(), true);
        waitFor(() -> server.tracked.size() == before + 1);
        WebLogger.track((com.install4j.api.context.InstallerContext) host.context, "Setup/test");
        waitFor(() -> server.tracked.size() == before + 2);
        final String first = server.tracked.get(before);
        assertTrue(first.startsWith("TRACK Setup/JDownloader/install {"), first);
        for (final String key : List.of("\"source\":\"setup2\"", "\"setupID\":", "\"appID\":\"JDownloader\"", "\"os\":")) {
            assertTrue(first.contains(key), first);
        }
        assertTrue(server.tracked.get(before + 1).startsWith("TRACK Setup/test {"));
        final HashSet<String> ids = new HashSet<String>();
        for (final String line : server.tracked.subList(before, before + 2)) {
            // Extracts each line's _id value; a single distinct value means both events carry the
            // same id.
            ids.add(line.replaceAll(".*\"_id\":\"(\\w+)\".*", "$1"));
        }
        assertEquals(1, ids.size());
        // This job leaves the proxy variable as Boolean.TRUE, unlike the string that install
        // stores.
        waitFor(() -> Boolean.TRUE.equals(host.context.getVariable("proxy")));
    }

    @Test
    void webLoggerMainPrintsTheProxiesItUsed() throws Exception {
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            WebLogger.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // main prints the proxies it used, and the server records a statistics hit for site 7 with
        // action name Test.
        assertTrue(printed.toString().contains("[HTTP:127.0.0.1:" + server.getPort()), printed.toString());
        assertTrue(server.tracked.contains("PIWIK idsite=7&rec=1&action_name=Test"));
    }
}
