// Stand-in for the maker's update client class org.jalvirix.updatesys.client.UpdateClient: checks, builds, downloads and installs packages.
package org.jalvirix.updatesys.client;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.jalvirix.updatesys.client.http.HttpClientInterface;
import org.jalvirix.updatesys.client.http.ProxySelectorException;
import org.jalvirix.updatesys.client.install.AbstractBackupFileWriter;
import org.jalvirix.updatesys.transport.TransportException;
import org.jalvirix.updatesys.transport.exchange.DownloadMirror;
import org.jalvirix.updatesys.transport.exchange.Revision;
import org.jalvirix.utils.ExtIOException;
import org.jalvirix.utils.Files;
import org.jalvirix.utils.Hash;
import org.jalvirix.utils.IO;
import org.jalvirix.utils.logging2.LogInterface;

/*
 * Requests to the update server (URLs from the UrlFactoryInterface: <server>update/<action>?app=<id>&<params>, then the
 * factory's append(...) extras, e.g. "&webinstaller=1&reinstall=0"). Answers are text/plain 200; 404 = unknown app/ticket.
 *   check?app=<id>&rev=<installed>                 -> "<latest revision>"
 *   package?app=<id>&from=<installed>&to=<latest>  -> "building <ticket>" | "busy" (a package for <id> is being built)
 *   poll?app=<id>&ticket=<ticket>                  -> "building" | "ready <sha256> <size>" | "failed <reason>"
 *   download?app=<id>&ticket=<ticket>              -> application/zip: folders "a/" and files "a/b" relative to the working directory
 */
public class UpdateClient {
    public enum Module {
        DOWNLOAD,
        EXTRACTION,
        CLEANUP
    }

    private final Setup setup;
    private final LogInterface logger;
    private final PathBuilder pathBuilder;
    private final HttpClientInterface http;
    private final UrlFactoryInterface urls;
    private ModuleProgress progress = new ModuleProgress();
    private Revision latest;
    private DownloadMirror mirror;
    private volatile long speed;
    private volatile long eta;

    public UpdateClient(final Setup setup, final ImplBuilder builder) {
        this.setup = setup;
        this.logger = builder.createLogger(this);
        this.pathBuilder = builder.createPathbuilder(this);
        this.http = builder.createHTTPClient(this);
        this.urls = builder.createUrlBuilder(this);
    }

    public Setup getSetup() {
        return this.setup;
    }

    public LogInterface getLogger() {
        return this.logger;
    }

    public PathBuilder getPathBuilder() {
        return this.pathBuilder;
    }

    public void setModuleProgress(final ModuleProgress progress) {
        this.progress = progress;
    }

    public long getDownloadSpeedBps() {
        return this.speed;
    }

    public long getDownloadETA() {
        return this.eta;
    }

    public File getRevisionFile() {
        return this.pathBuilder.getRepoStorageResource(this, "rev");
    }

    public Revision readRevision() {
        final File file = this.getRevisionFile();
        try {
            return file.isFile() ? new Revision(new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim()) : Revision.NO_REVISION;
        } catch (final IOException e) {
            this.logger.log(e);
            return Revision.NO_REVISION;
        }
    }

    private String[] request(final String action, final String... params) throws IOException, ProxySelectorException {
        return new String(this.http.get(this.urls.create(action, params)), StandardCharsets.UTF_8).trim().split(" ", 2);
    }

    public Revision runUpdateCheck() throws IOException, ProxySelectorException, TransportException {
        final String[] answer = this.request("check", "rev", this.readRevision().getId());
        if (answer.length != 1 || answer[0].isEmpty()) {
            throw new TransportException("Bad answer to the update check: " + String.join(" ", answer));
        }
        this.logger.info("Latest revision of " + this.setup.getApplicationIdentifier() + ": " + answer[0]);
        return this.latest = new Revision(answer[0]);
    }

    /** Has the server build a package (installed -> latest revision), polling until it is ready. */
    public void createPackage() throws IOException, ProxySelectorException, TransportException, InterruptedException, PackageCreateException, ServerLockedException {
        if (this.latest == null) {
            this.runUpdateCheck();
        }
        final String[] answer = this.request("package", "from", this.readRevision().getId(), "to", this.latest.getId());
        if ("busy".equals(answer[0])) {
            throw new ServerLockedException("The update server is building a package for " + this.setup.getApplicationIdentifier());
        } else if (!"building".equals(answer[0]) || answer.length != 2) {
            throw new TransportException("Bad answer to the package request: " + String.join(" ", answer));
        }
        this.progress.setIndeterminated(true);
        try {
            while (true) {
                Thread.sleep(this.setup.getPackagePollInterval());
                final String[] poll = this.request("poll", "ticket", answer[1]);
                if ("failed".equals(poll[0])) {
                    throw new PackageCreateException("The update server could not build the package: " + String.join(" ", poll));
                } else if ("ready".equals(poll[0]) && poll.length == 2 && poll[1].matches("[0-9a-f]{64} \\d+")) {
                    this.mirror = new DownloadMirror(this.urls.create("download", "ticket", answer[1]), poll[1].substring(0, 64), Long.parseLong(poll[1].substring(65)));
                    return;
                } else if (!"building".equals(poll[0])) {
                    throw new TransportException("Bad answer to the package poll: " + String.join(" ", poll));
                }
            }
        } finally {
            this.progress.setIndeterminated(false);
        }
    }

    public File runPackageDownload() throws TransportException, InterruptedException, IOException, URISyntaxException, InstallException, ProxySelectorException {
        if (this.mirror == null) {
            throw new InstallException("No package: createPackage() first");
        }
        this.progress.setStepID(Module.DOWNLOAD);
        this.progress.setStepVolume(0.6d);
        for (int i = 1;; i++) {
            try {
                final File ret = this.download(this.mirror);
                this.progress.fillStep();
                return ret;
            } catch (final IOException | TransportException e) {
                if (i >= this.setup.getMaxDownloadRetriesPerMirror()) {
                    throw e;
                }
                this.logger.info("Download attempt " + i + " failed: " + e);
            }
        }
    }

    protected File download(final DownloadMirror mirror) throws TransportException, InterruptedException, IOException, URISyntaxException, InstallException, ProxySelectorException {
        final File file = File.createTempFile("package", ".zip");
        try {
            final HttpURLConnection con = this.http.open(mirror.getUrl());
            final long total = con.getContentLengthLong() > 0 ? con.getContentLengthLong() : mirror.getSize();
            final long start = System.currentTimeMillis();
            long loaded = 0;
            try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                final byte[] buffer = new byte[32768];
                for (int n; (n = in.read(buffer)) >= 0;) {
                    if (Thread.interrupted()) {
                        throw new InterruptedException();
                    }
                    out.write(buffer, 0, n);
                    loaded += n;
                    this.speed = loaded * 1000 / Math.max(1, System.currentTimeMillis() - start);
                    this.eta = this.speed > 0 ? Math.max(0, total - loaded) / this.speed : 0;
                    this.progress.setStepValue(loaded, total);
                }
            } finally {
                con.disconnect();
            }
            if (!mirror.getSha256().equals(Hash.getSHA256(file))) {
                throw new TransportException("Checksum mismatch of " + mirror.getUrl());
            }
            return file;
        } catch (final Exception e) {
            file.delete();
            throw e;
        }
    }

    public File runPackageExtraction(final File packageFile) throws IOException, InstallException {
        this.progress.setStepID(Module.EXTRACTION);
        this.progress.setStepVolume(0.5d);
        final File dir = java.nio.file.Files.createTempDirectory("package").toFile();
        try (ZipFile zip = new ZipFile(packageFile)) {
            int i = 0;
            for (final Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements();) {
                final ZipEntry e = en.nextElement();
                final File f = new File(dir, e.getName());
                if (!f.toPath().normalize().startsWith(dir.toPath())) {
                    throw new InstallException("Bad package entry " + e.getName());
                } else if (e.isDirectory()) {
                    f.mkdirs();
                } else {
                    f.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(e)) {
                        java.nio.file.Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    f.setLastModified(e.getTime());
                }
                this.progress.setStepValue(++i, zip.size());
            }
        } catch (final IOException | InstallException e) {
            Files.deleteRecursiv(dir, false);
            throw e;
        }
        packageFile.delete();
        this.progress.fillStep();
        return dir;
    }

    /** Writes the files into the working directory (replaced ones are backed up, restored on failure), then filelist.txt. */
    public void runPackageInstallation(final File extracted, final boolean deleteExtracted) throws InstallException, LastChanceException {
        this.progress.setStepVolume(0.9d);
        final File wd = new File(this.setup.getWorkingDirectory());
        final StringBuilder filelist = new StringBuilder();
        File backupFolder = null;
        try (Stream<Path> stream = java.nio.file.Files.walk(extracted.toPath())) {
            final List<Path> all = stream.skip(1).sorted().collect(Collectors.toList());
            backupFolder = java.nio.file.Files.createTempDirectory("backup").toFile();
            final AbstractBackupFileWriter backups = new AbstractBackupFileWriter(backupFolder) {
            };
            try {
                for (int i = 0; i < all.size(); i++) {
                    final File src = all.get(i).toFile();
                    final String rel = Files.getRelativePath(extracted, src);
                    final AbsoluteFile local = new AbsoluteFile(wd, rel);
                    if (src.isDirectory()) {
                        if (!local.isDirectory()) {
                            if (!local.mkdirs()) {
                                throw new ExtIOException("Could not create " + local);
                            }
                            this.onFolderCreated(local, rel);
                        }
                        filelist.append("D\t").append(rel).append('\n');
                    } else {
                        final File backup = local.exists() ? backups.backup(local) : null;
                        java.nio.file.Files.copy(src.toPath(), local.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                        this.onFileWritten(local, backup, backups);
                        filelist.append("F\t").append(Hash.getSHA256(local)).append('\t').append(local.lastModified()).append('\t').append(rel).append('\n');
                    }
                    this.progress.setStepValue(i + 1, all.size());
                }
            } catch (final Exception e) {
                try {
                    backups.restore();
                } catch (final IOException r) {
                    throw new LastChanceException("Installation failed (" + e + ") and the replaced files could not be restored from " + backupFolder, r);
                }
                throw e;
            }
            this.progress.fillStep();
            this.progress.setStepID(Module.CLEANUP);
            this.progress.setStepVolume(1d);
            IO.writeStringToFile(this.pathBuilder.getRepoStorageResource(this, "filelist.txt"), filelist.toString());
        } catch (final LastChanceException e) {
            backupFolder = null;
            throw e;
        } catch (final Exception e) {
            throw new InstallException("Installation failed: " + e, e);
        } finally {
            try {
                if (backupFolder != null) {
                    Files.deleteRecursiv(backupFolder, false);
                }
                if (deleteExtracted) {
                    Files.deleteRecursiv(extracted, false);
                }
            } catch (final IOException e) {
                this.logger.log(e);
            }
        }
        this.progress.fillStep();
    }

    protected void onFolderCreated(final File folder, final String relPath) throws Exception {
    }

    protected void onFileWritten(final AbsoluteFile local, final File backup, final AbstractBackupFileWriter backups) throws Exception {
    }

    public void writeRevisionFile() throws IOException {
        if (this.latest == null) {
            throw new IllegalStateException("runUpdateCheck() first");
        }
        IO.writeStringToFile(this.getRevisionFile(), this.latest.getId());
    }
}
