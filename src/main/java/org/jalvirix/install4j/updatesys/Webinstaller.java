/*
 * Runs as an install4j install and uninstall action that gets an application, and optionally a
 * separate updater, from one update server and places them in the installer's content directory.
 * For each ID, install builds an UpdateClient from createSetup and createBuilder. It then takes
 * the client through update check, package creation, download, extraction, installation and
 * revision writing, while a polling thread copies the overall progress into the installer UI. All
 * clients of one instance share one lazily created HTTP client, and each proxy selector uses the
 * static proxy caches, so proxy results found for the first ID carry over to the next. Uninstall
 * reads each ID's stored file list, removes the files that still match their recorded hash or
 * timestamp, then clears the remaining known folders, asking first whether to keep the settings
 * folder.
 */
package org.jalvirix.install4j.updatesys;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jalvirix.install4j.Helper;
import org.jalvirix.loggingv3.LogV3;
import org.jalvirix.storage.JSonStorage;
import org.jalvirix.storage.TypeRef;
import org.jalvirix.storage.config.handler.StorageHandler;
import org.jalvirix.updatesys.client.AbsoluteFile;
import org.jalvirix.updatesys.client.DefaultPathBuilder;
import org.jalvirix.updatesys.client.FileList;
import org.jalvirix.updatesys.client.FileListWalker;
import org.jalvirix.updatesys.client.ImplBuilder;
import org.jalvirix.updatesys.client.InstallException;
import org.jalvirix.updatesys.client.LastChanceException;
import org.jalvirix.updatesys.client.ModuleProgress;
import org.jalvirix.updatesys.client.PackageCreateException;
import org.jalvirix.updatesys.client.PathBuilder;
import org.jalvirix.updatesys.client.ServerLockedException;
import org.jalvirix.updatesys.client.Setup;
import org.jalvirix.updatesys.client.UpdateClient;
import org.jalvirix.updatesys.client.UrlFactoryInterface;
import org.jalvirix.updatesys.client.defaultimpl.DefaultImplBuilder;
import org.jalvirix.updatesys.client.defaultimpl.UrlFactoryImpl;
import org.jalvirix.updatesys.client.defaultimpl.http.HttpBackend;
import org.jalvirix.updatesys.client.defaultimpl.http.HttpClientImpl;
import org.jalvirix.updatesys.client.defaultimpl.http.ProxySelectorImpl;
import org.jalvirix.updatesys.client.http.HttpClientInterface;
import org.jalvirix.updatesys.client.http.ProxySelectorException;
import org.jalvirix.updatesys.client.install.AbstractBackupFileWriter;
import org.jalvirix.updatesys.client.tracker.TrackConfig;
import org.jalvirix.updatesys.transport.TransportException;
import org.jalvirix.updatesys.transport.exchange.DownloadMirror;
import org.jalvirix.updatesys.transport.exchange.Revision;
import org.jalvirix.updatesys.transport.exchange.setup.UninstallRuleSet;
import org.jalvirix.utils.Application;
import org.jalvirix.utils.ExtIOException;
import org.jalvirix.utils.Files;
import org.jalvirix.utils.Hash;
import org.jalvirix.utils.IO;
import org.jalvirix.utils.StringUtils;
import org.jalvirix.utils.formatter.SizeFormatter;
import org.jalvirix.utils.formatter.TimeFormatter;
import org.jalvirix.utils.logging2.LogInterface;
import org.jalvirix.utils.logging2.extmanager.LoggerFactory;
import org.jalvirix.utils.net.httpconnection.HTTPProxy;
import org.jalvirix.utils.net.httpconnection.HTTPProxyStorable;
import org.jalvirix.utils.swing.dialog.Dialog;
import org.jalvirix.utils.swing.dialog.DialogNoAnswerException;
import org.jalvirix.utils.swing.dialog.ProxyDialog;

public class Webinstaller extends AbstractInstallOrUninstallAction {
    /**
     * The only update server given to each Setup; install also queries the proxy list for this URL
     * to store the chosen proxy.
     */
    private static final String HTTP_UPDATE_APPWORK_ORG_JCGI = "http://update.vendor.example/jcgi/";
    private String              appID;
    private String              updaterID;
    private String              publicKey;

    /**
     * UpdateClient used for installs; it shows each written file and created folder as a detail
     * message, relative to the content directory.
     */
    private class WebinstallerUpdateClient extends UpdateClient {
        private final InstallerContext context;

        /**
         * The tracker storage path is resolved through the path builder from createBuilder only so
         * it can be logged.
         */
        private WebinstallerUpdateClient(final InstallerContext context, final String repo, final Setup setup, final ImplBuilder builder) throws InvalidKeySpecException, NoSuchAlgorithmException, IOException {
            super(setup, builder);
            this.context = context;
            final File storagePath = this.getPathBuilder().getRepoStorageResource(this, TrackConfig.class.getName());
            Util.logInfo(this, "Storage Path " + storagePath);
        }

        /**
         * Always reports Revision.NO_REVISION instead of reading a stored revision, so the update
         * check starts without a local revision.
         */
        @Override
        public Revision readRevision() {
            return Revision.NO_REVISION;
        }

        @Override
        protected File download(final DownloadMirror mirrorToUseFirst) throws TransportException, InterruptedException, IOException, URISyntaxException, InstallException, ProxySelectorException {
            return super.download(mirrorToUseFirst);
        }

        @Override
        protected void onFileWritten(final AbsoluteFile local, final File backup, final AbstractBackupFileWriter backuplist) throws Exception {
            super.onFileWritten(local, backup, backuplist);
            // For a file written at content/lib/x.jar, the message shows lib, the parent folder
            // relative to the content directory, not the file name.
            this.context.getProgressInterface().setDetailMessage(this.context.getMessage("webinstaller_install_file", new Object[] { Files.getRelativePath(this.context.getContentDirectory(), local.getParentFile()) }));
        }

        @Override
        protected void onFolderCreated(final File relFile, final String relPath) throws Exception {
            super.onFolderCreated(relFile, relPath);
            this.context.getProgressInterface().setDetailMessage(this.context.getMessage("webinstaller_install_folder", new Object[] { Files.getRelativePath(this.context.getContentDirectory(), relFile) }));

        }
    }

    public String getAppID() {
        return this.appID;
    }

    public void setAppID(final String appID) {
        this.appID = appID;
    }

    public String getUpdaterID() {
        return this.updaterID;
    }

    /**
     * Constant false, so createUrlBuilder always sends reinstall=0.
     */
    private final boolean reinstall = false;

    boolean isReinstall() {
        return this.reinstall;
    }

    /**
     * Created on the first createHTTPClient call and reused by every later client of this
     * instance; install reads its proxy selector after both IDs are done.
     */
    protected HttpClientImpl httpClient;

    public boolean isProxyVoleEnabled() {
        return this.proxyVoleEnabled;
    }

    public void setProxyVoleEnabled(final boolean proxyVoleEnabled) {
        this.proxyVoleEnabled = proxyVoleEnabled;
    }

    /**
     * Filled in install from the JSON in the installer variable proxylist.
     */
    private List<HTTPProxyStorable> proxylist;

    /**
     * Off by default; while false, the proxy selector neither initializes proxy-vole nor adds its
     * proxies.
     */
    private boolean                 proxyVoleEnabled = false;

    /**
     * Shared by all instances and all proxy selectors through the create*Cache overrides; assigned
     * at the end of the static initializer.
     */
    public static final HashSet<HTTPProxy>                PROXY_ALL_SUCCESS_CACHE;
    public static final HashMap<String, Set<HTTPProxy>>   PROXY_SUCCESS_CACHE;
    public static final HashMap<String, List<HTTPProxy>>  PROXY_CACHE;
    /**
     * Set as the global HTTP user agent at the start of install, before any client is built.
     */
    private static final String                           USER_AGENT = "JDownloaderSetup/20201229";

    public String getPublicKey() {
        return this.publicKey;
    }

    public void setPublicKey(final String publicKey) {
        this.publicKey = publicKey;
    }

    public void setUpdaterID(final String updaterID) {
        this.updaterID = updaterID;
    }

    @Override
    public boolean install(final InstallerContext context) throws UserCanceledException {
        HttpBackend.setGlobalUserAgent(Webinstaller.USER_AGENT);
        Helper.silent(context);
        // Overall progress for both IDs; it is passed to each client's WebinstallerModuleProgress,
        // and the polling thread below reads its value.
        final ModuleProgress md = new ModuleProgress() {
            @Override
            public void setStepValue(final double stepValue) {
                super.setStepValue(stepValue);
            }

            @Override
            public void setStepValue(final long value, final long total) {
                super.setStepValue(value, total);
            }

            @Override
            public void setStepVolume(final double stepVolume) {
                super.setStepVolume(stepVolume);
            }

            @Override
            public void setStepVolumeLocked(final boolean locked) {
                super.setStepVolumeLocked(locked);
            }

            @Override
            public void setStepID(final Object stepIdentifier) {
                super.setStepID(stepIdentifier);
            }
        };
        // Polls md every 500 ms and pushes it as a percentage, so a value of 0.437 becomes 43; the
        // interrupt sent from the finally block ends the loop.
        final Thread progressUpdater = new Thread() {
            @Override
            public void run() {
                while (true) {

                    try {
                        Thread.sleep(500);
                    } catch (final InterruptedException e) {
                        return;
                    }
                    context.getProgressInterface().setPercentCompleted((int) (md.getValue() * 100));
                }

            }
        };
        try {
            // Any failure while restoring the list is only printed, and installation continues.
            System.out.println("Import proxyList");
            this.proxylist = JSonStorage.restoreFromString((String) context.getVariable("proxylist"), new TypeRef<ArrayList<HTTPProxyStorable>>() {
            });
            System.out.println(JSonStorage.toString(this.proxylist));

        } catch (final Exception e) {
            e.printStackTrace();
        }
        try {
            progressUpdater.start();
            // The updater is installed first, and only when its ID is set and differs from the app
            // ID, so equal IDs are installed once.
            if (StringUtils.isNotEmpty(this.getUpdaterID()) && !this.getUpdaterID().equals(this.getAppID())) {

                // Step volumes weight the two installs: the updater step gets 0.1 and the
                // application step 1.
                md.setStepVolume(0.1d);
                this.installByID(context, this.getUpdaterID(), md);
                md.fillStep();
            }

            md.setStepVolume(1d);

            this.installByID(context, this.getAppID(), md);
            md.fillStep();
            // Saves the first proxy the selector returns for the update server as JSON in the
            // installer variable proxy; an empty proxy list makes get(0) throw, and the catch
            // below turns that into a failed install.
            context.setVariable("proxy", JSonStorage.serializeToJson(HTTPProxy.getStorable(this.httpClient.getProxySelector().getProxies(this, new URL(Webinstaller.HTTP_UPDATE_APPWORK_ORG_JCGI)).get(0))));
        } catch (final Exception e) {
            LoggerFactory.getDefaultLogger().log(e);

            // Any exception, from either ID or from saving the proxy, is logged and reported as
            // critical, and install returns false.
            context.handleCriticalException(e);
            return false;
        } finally {
            // Stops the polling thread on success and on failure.
            progressUpdater.interrupt();
        }
        return true;
    }

    /**
     * Installs one repository ID into the content directory and retries after a wait when the
     * server is locked.
     */
    public void installByID(final InstallerContext context, final String id, final ModuleProgress md) throws InvalidKeySpecException, NoSuchAlgorithmException, IOException, TransportException, InterruptedException, PackageCreateException, ServerLockedException, LastChanceException, ExtIOException, InstallException, URISyntaxException, ProxySelectorException {

        final UpdateClient client = this.createClient(context, id, md);
        // Stored version info for this ID in the content directory, under the same
        // update/versioninfo/ base that the path builder uses.
        final File vi = new File(context.getContentDirectory(), "update/versioninfo/" + id);
        // The rev file is deleted before the copy below, so the local resource folder gets the
        // rest of the stored version info but no revision file.
        new File(vi, "rev").delete();
        // The local working copy is rebuilt from scratch on each call, so files from an earlier
        // run cannot mix with the copied ones.
        final File localVi = Application.getResource("update/versioninfo/" + id);
        if (localVi.exists()) {
            Files.deleteRecursiv(localVi);
        }
        // Created even when there is nothing to copy, so the folder exists either way.
        localVi.mkdirs();
        if (vi.exists()) {
            IO.copyFolderRecursive(vi, localVi, true);
        }
        try {

            context.getProgressInterface().setStatusMessage(context.getMessage("run_webinstaller"));

            context.getProgressInterface().setDetailMessage(context.getMessage("webinstaller_download_rev"));
            client.runUpdateCheck();

            context.getProgressInterface().setDetailMessage(context.getMessage("webinstaller_create_package"));

            client.createPackage();

            context.getProgressInterface().setDetailMessage(context.getMessage("webinstaller_download_package"));
            // The downloaded package file feeds extraction and the extracted file feeds
            // installation, so these steps must keep this order.
            final File packageFile = client.runPackageDownload();

            context.getProgressInterface().setDetailMessage(context.getMessage("webinstaller_extract_package"));

            final File awf = client.runPackageExtraction(packageFile);

            context.getProgressInterface().setDetailMessage(context.getMessage("webinstaller_install_package"));

            client.runPackageInstallation(awf, true);

            // After installation, the client's revision folder replaces the version info in the
            // content directory and is then deleted; the next run copies it back in at the start.
            client.writeRevisionFile();

            // Replacing instead of merging drops any files left from an older revision folder.
            final File destRev = new File(context.getContentDirectory(), "update/versioninfo/" + id);
            if (destRev.exists()) {
                Files.deleteRecursiv(destRev);
            }
            destRev.mkdirs();
            IO.copyFolderRecursive(client.getRevisionFile().getParentFile(), destRev, true);

            Files.deleteRecursiv(client.getRevisionFile().getParentFile());

        } catch (final ServerLockedException e) {

            // On a locked server the user sees a countdown from 30 down to 1 second. The whole ID
            // is then installed again from the start through a recursive call with a fresh client,
            // and each further lock adds another 30-second wait.
            context.getProgressInterface().setStatusMessage(context.getMessage("webinstaller_busy"));
            context.getProgressInterface().setDetailMessage(context.getMessage("webinstaller_please_wait"));

            for (int i = 0; i < 30; i++) {

                Thread.sleep(1000);
                context.getProgressInterface().setDetailMessage(context.getMessage("webinstaller_please_wait_sec", new Object[] { "" + (30 - i) }));
            }
            this.installByID(context, id, md);

        }

    }

    public static void main(final String[] args) {
        new Webinstaller();

    }

    /**
     * Builds an install client for one repository rooted at the content directory, and hands md,
     * together with the client, to a WebinstallerModuleProgress.
     */
    public UpdateClient createClient(final InstallerContext context, final String repo, final ModuleProgress md) throws InvalidKeySpecException, NoSuchAlgorithmException, IOException {
        final UpdateClient client = new WebinstallerUpdateClient(context, repo, this.createSetup(repo, context.getContentDirectory()), this.createBuilder());
        client.setModuleProgress(new WebinstallerModuleProgress(this, context, md, client));

        return client;
    }

    /**
     * Provides the parts every UpdateClient here uses: the default logger, a path builder with a
     * fixed storage base, the shared HTTP client, and a URL factory that adds webinstaller
     * parameters.
     */
    private ImplBuilder createBuilder() {
        return new DefaultImplBuilder() {
            @Override
            public LogInterface createLogger(final UpdateClient updateClient) {
                return LogV3.defaultLogger();
            }

            @Override
            public PathBuilder createPathbuilder(final UpdateClient updateClient) {
                return new DefaultPathBuilder(updateClient) {
                    // The same relative base that the install and uninstall code build by hand, so
                    // the client's revision and file list end up where they are later read.
                    public static final String BASE = "update/versioninfo/";

                    @Override
                    protected String getStorageBase() {
                        return BASE;
                    }
                };
            }

            @Override
            public HttpClientInterface createHTTPClient(final UpdateClient client) {
                // The first caller creates the client; later callers, including the second ID's
                // client, get the same instance and so the same proxy selector and logger.
                if (Webinstaller.this.httpClient != null) {
                    return Webinstaller.this.httpClient;
                }
                Webinstaller.this.httpClient = new HttpClientImpl(client.getLogger());

                Webinstaller.this.httpClient.setProxySelector(new ProxySelectorImpl(Webinstaller.this.httpClient.getLogger()) {
                    {
                        // Lets the selector prompt the user with a proxy dialog when a connection
                        // fails or proxy authentication is missing.
                        this.setAskUserForProxyEnabled(true);
                    }

                    @Override
                    protected ProxyDialog createDialogForNoConnection(final Object context, final URL url, final HTTPProxy used) {
                        // Both dialog factories build a ProxyDialog from the proxy in use, with
                        // translated text and title for the URL that failed.
                        final ProxyDialog pd = new ProxyDialog(used, this._getTranslationProxyDialogNoConnection(url));
                        pd.setTitle(this._getTranslationProxyDialogTitleNoConnection(url));
                        return pd;
                    }

                    @Override
                    protected ProxyDialog createDialogForProxyAuthMissing(final HTTPProxy usedProxy, final URL url) {
                        final ProxyDialog pd = new ProxyDialog(usedProxy, this._getTranslationProxyDialogAuthRequired(url));
                        pd.setTitle(this._getTranslationProxyDialogTitleAuthRequired(url));
                        return pd;
                    }

                    @Override
                    protected HashMap<String, List<HTTPProxy>> createCache() {
                        // Returning the static maps instead of new ones shares proxy lookups and
                        // successes across every selector in the process.
                        return Webinstaller.PROXY_CACHE;
                    }

                    @Override
                    protected HashSet<HTTPProxy> createAllSuccessCache() {
                        return Webinstaller.PROXY_ALL_SUCCESS_CACHE;
                    }

                    @Override
                    protected HashMap<String, Set<HTTPProxy>> createSuccessCache() {
                        return Webinstaller.PROXY_SUCCESS_CACHE;
                    }

                    @Override
                    protected void addProxyVoleList(final URL url, final Set<HTTPProxy> resultSet) {
                        // Proxy-vole is consulted only when enabled on this action.
                        if (Webinstaller.this.isProxyVoleEnabled()) {

                            super.addProxyVoleList(url, resultSet);
                        }
                    }

                    @Override
                    protected void initProxyVoleSelector() {
                        // Initializing proxy-vole is skipped in the same way when it is disabled.
                        if (Webinstaller.this.isProxyVoleEnabled()) {
                            super.initProxyVoleSelector();
                        }
                    }
                });
                return Webinstaller.this.httpClient;
            }

            @Override
            public UrlFactoryInterface createUrlBuilder(final UpdateClient client) {
                return new UrlFactoryImpl(client) {
                    @Override
                    protected void append(final StringBuilder sb) {
                        // Appended to every URL this factory builds, which yields
                        // &webinstaller=1&reinstall=0.
                        sb.append("&webinstaller=1&reinstall=" + (Webinstaller.this.reinstall ? 1 : 0));
                    }
                };
            }
        };
    }

    /**
     * Describes one repository to the UpdateClient: the content directory as working directory, a
     * single update server, this action's public key for signature checks, and the app ID used
     * also as namespace.
     */
    private Setup createSetup(final String appid, final File wd) {
        return new Setup() {

            @Override
            public StorageHandler<?> _getStorageHandler() {
                // No storage handler is supplied; getUninstall below likewise returns no rule set.
                return null;
            }

            @Override
            public String getWorkingDirectory() {
                return wd.getAbsolutePath();
            }

            @Override
            public String[] getUpdateServers() {
                return new String[] { Webinstaller.HTTP_UPDATE_APPWORK_ORG_JCGI };
            }

            @Override
            public String getPublicSignatureKey() {
                return Webinstaller.this.getPublicKey();
            }

            @Override
            public long getPackagePollInterval() {
                // Fixed tuning: a package poll interval of 1000 and at most 3 download retries per
                // mirror.
                return 1000;
            }

            @Override
            public int getMaxDownloadRetriesPerMirror() {
                return 3;
            }

            @Override
            public String getApplicationIdentifier() {
                return appid;
            }

            @Override
            public String getNamespace() {
                // The namespace equals the application identifier, so each repository ID gets its
                // own namespace.
                return this.getApplicationIdentifier();
            }

            @Override
            public UninstallRuleSet getUninstall() {
                return null;
            }

        };
    }

    /**
     * When true, uninstall asks before deleting the cfg folder; when false, cfg is always removed.
     */
    private boolean askTOKeepSettingsOnUninstall = true;
    static {
        // use a JDownloaderSetup folder in the temp dir as ROOT

        final String temp = System.getProperty("java.io.tmpdir");

        // Runs once when the class loads, before any instance exists; ROOT is set only if the temp
        // subfolder exists as a directory after mkdirs.
        if (temp != null) {
            final File tmpFile = new File(new File(temp), "JDownloaderSetup");
            tmpFile.mkdirs();
            if (tmpFile.isDirectory()) {
                System.setProperty("ROOT", tmpFile.getAbsolutePath());
            }

            Application.setApplication(".jdinstall");

        } else {

            // Without java.io.tmpdir, the parent folder of a new temp file is used as the base for
            // a _jdinstall home; a failure there is only logged.
            Application.setApplication(".jdinstall");
            try {
                final File home = new File(File.createTempFile("vendor", "").getParentFile(), "_jdinstall");
                home.mkdirs();
                System.setProperty("awuhome.jdinstall", home.getAbsolutePath());
            } catch (final IOException e) {
                Util.log(e);
            }
        }
        // The proxy caches are created last, after the application folders are set up.
        PROXY_ALL_SUCCESS_CACHE = new AllSuccessCache();
        PROXY_SUCCESS_CACHE = new SuccessCache();
        PROXY_CACHE = new ProxyCache();
    }

    public boolean isAskTOKeepSettingsOnUninstall() {
        return this.askTOKeepSettingsOnUninstall;
    }

    public void setAskTOKeepSettingsOnUninstall(final boolean askTOKeepSettingsOnUninstall) {
        this.askTOKeepSettingsOnUninstall = askTOKeepSettingsOnUninstall;
    }

    @Override
    public boolean uninstall(final UninstallerContext context) throws UserCanceledException {

        // If the content directory is already gone, there is nothing to remove, so uninstall
        // reports success.
        if (!context.getContentDirectory().exists()) {
            return true;
        }
        // A plain ModuleProgress; uninstallByID feeds it and the polling thread below shows it, as
        // in install.
        final ModuleProgress md = new ModuleProgress();
        final Thread progressUpdater = new Thread() {
            @Override
            public void run() {
                while (true) {

                    try {
                        Thread.sleep(500);
                    } catch (final InterruptedException e) {
                        return;
                    }
                    context.getProgressInterface().setPercentCompleted((int) (md.getValue() * 100));
                }

            }
        };
        try {
            progressUpdater.start();
            // Updater removal counts for 0.2 and application removal for 1, like the step weights
            // in install.
            md.setStepVolume(0.2d);
            this.uninstallByID(context, this.getUpdaterID(), md);
            md.fillStep();
            md.setStepVolume(1d);

            this.uninstallByID(context, this.getAppID(), md);
            md.fillStep();
            // Data folders not covered by the file lists are removed entirely.
            this.uninstallFolder(new File(context.getContentDirectory(), "logs"));
            this.uninstallFolder(new File(context.getContentDirectory(), "captchas"));
            this.uninstallFolder(new File(context.getContentDirectory(), "themes"));

            if (this.isAskTOKeepSettingsOnUninstall()) {
                try {
                    // A normal return means the user chose to keep the settings, so cfg stays;
                    // only the exception path below deletes it.
                    Dialog.getInstance().showConfirmDialog(256, this.getMessage(context, "keep_settings_title", "Keep Settings?"), this.getMessage(context, "keep_settings_message", "Do you want to keep your settings and Linklists?"), null, this.getMessage(context, "ButtonYes", "Yes"), this.getMessage(context, "ButtonNo", "No"));

                } catch (final DialogNoAnswerException e) {
                    // declining or closing the dialog removes the settings
                    this.uninstallFolder(new File(context.getContentDirectory(), "cfg"));

                }
            } else {
                this.uninstallFolder(new File(context.getContentDirectory(), "cfg"));

            }
            // update and tmp are removed after cfg is handled, followed by src.dat and the stray
            // error files at the top level.
            this.uninstallFolder(new File(context.getContentDirectory(), "update"));

            this.uninstallFolder(new File(context.getContentDirectory(), "tmp"));
            new File(context.getContentDirectory(), "src.dat").delete();
            // Only the top level of the content directory is scanned for files starting with
            // hs_err_pid or install4jError; subfolders are not searched.
            for (final File f : context.getContentDirectory().listFiles()) {
                if (f.getName().startsWith("hs_err_pid")) {
                    f.delete();
                }
                if (f.getName().startsWith("install4jError")) {
                    f.delete();
                }
            }
            return true;
        } catch (final Exception e) {
            LoggerFactory.getDefaultLogger().log(e);
            context.handleCriticalException(e);
            return false;
        } finally {
            progressUpdater.interrupt();
        }
    }

    /**
     * Looks up a localized message and falls back to defValue when the lookup throws or returns
     * null or empty; for example, an unknown ButtonYes key gives "Yes".
     */
    private String getMessage(final Context context, final String key, final String defValue) {
        String ret = null;
        try {
            ret = context.getMessage(key);
        } catch (final Exception e) {
        }
        if (StringUtils.isEmpty(ret)) {
            ret = defValue;
        }
        return ret;
    }

    /**
     * Removes a folder in passes: first deleteRecursiv, then each file still found by the reverse
     * walk is deleted at once and also scheduled for deletion at JVM exit, and last the folder
     * itself gets the same treatment. A missing folder is left alone.
     */
    private void uninstallFolder(final File file) throws IOException {
        if (!file.exists()) {
            return;
        }
        Files.deleteRecursiv(file, false);
        Files.walkThroughStructureReverse(new Files.AbstractHandler<IOException>() {
            @Override
            public void onFile(final File f) throws IOException {
                f.deleteOnExit();
                f.delete();

            }
        }, file);

        file.delete();
        file.deleteOnExit();
    }

    /**
     * Removes one ID's installed files using the file list stored under update/versioninfo/<id>;
     * the client, built with the same setup and builder as in install, provides the logger and the
     * FileList parsing.
     */
    private void uninstallByID(final UninstallerContext context, final String id, final ModuleProgress md) throws InvalidKeySpecException, NoSuchAlgorithmException, IOException, InterruptedException {
        final UpdateClient client = new UpdateClient(this.createSetup(id, context.getContentDirectory()), this.createBuilder()) {

            @Override
            public Revision readRevision() {
                return Revision.NO_REVISION;
            }

            @Override
            protected void onFolderCreated(final File relFile, final String relPath) throws Exception {
                super.onFolderCreated(relFile, relPath);
                // Unlike the install client, this one shows the folder's absolute path.
                context.getProgressInterface().setDetailMessage(context.getMessage("webinstaller_install_folder", new Object[] { relFile.getAbsolutePath() }));

            }

        };
        // Forwards this client's step progress into md and, during the DOWNLOAD module when the
        // speed is above zero, shows speed and ETA; the ETA is multiplied by 1000 so the formatter
        // gets milliseconds.
        client.setModuleProgress(new ModuleProgress() {

            @Override
            public void setStepValue(final double stepValue) {
                super.setStepValue(stepValue);
                md.setStepValue(this.getValue());
                if (UpdateClient.Module.DOWNLOAD == this.getStepID()) {

                    if (client.getDownloadSpeedBps() > 0) {
                        context.getProgressInterface().setDetailMessage(context.getMessage("webinstaller_eta", new Object[] { SizeFormatter.formatBytes(client.getDownloadSpeedBps()), TimeFormatter.formatMilliSeconds(client.getDownloadETA() * 1000, 0) }));
                    }

                }
            }
        });
        final File file = new File(context.getContentDirectory(), "update/versioninfo/" + id + "/filelist.txt");
        // Without a stored file list, none of this ID's files are deleted.
        if (file.exists()) {

            final FileList fl = new FileList(client, file, client.getLogger());
            final ArrayList<File> folders = new ArrayList<File>();
            fl.walk(new FileListWalker() {

                @Override
                public void fileStep(final String hash, final String path, final long timestamp, final double percent) {

                    final File file = new File(context.getContentDirectory(), path);
                    System.out.println(percent);
                    if (!file.exists()) {
                        return;
                    }
                    // A file is deleted only if it is unchanged since install: its SHA-256 must
                    // match the listed hash when the list supports hashes, or else its
                    // modification time must equal the listed timestamp exactly, so edited files
                    // stay.
                    if (fl.isHashSupportEnabled()) {
                        if (Hash.getSHA256(file).equals(hash)) {
                            file.delete();
                            System.out.println("Delete " + file);
                        }
                    } else {
                        if (file.lastModified() == timestamp) {
                            file.delete();
                            System.out.println("Delete " + file);

                        }
                    }

                }

                @Override
                public void folderStep(final String path) {

                    // Folders are only collected here, because they can be removed only after
                    // their files are gone.
                    final File file = new File(context.getContentDirectory(), path);
                    folders.add(file);

                }

            });
            // repeat until no folder could be deleted, so nested folders get removed too
            boolean removedAtLEastOne = false;
            // For example, with folders a and a/b listed in that order, pass one fails on a, which
            // is still not empty, but deletes a/b; pass two deletes a; pass three deletes nothing
            // and ends the loop. Folders that still hold unlisted or changed files never become
            // empty and remain.
            do {
                removedAtLEastOne = false;
                for (final File f : folders) {
                    if (!f.exists()) {
                        continue;
                    }
                    if (f.delete()) {
                        removedAtLEastOne = true;
                        System.out.println("Delete " + f);
                    }

                }
            } while (removedAtLEastOne);

        }

        System.out.println("DONE");

    }

}
