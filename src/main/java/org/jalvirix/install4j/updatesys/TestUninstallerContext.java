package org.jalvirix.install4j.updatesys;

import com.install4j.api.actions.Action;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.LocalizedExternalFile;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.api.context.FileInfo;
import com.install4j.api.context.FileSetSetup;
import com.install4j.api.context.InstallationComponentSetup;
import com.install4j.api.context.LauncherSetup;
import com.install4j.api.context.NotSupportedInElevationException;
import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.RemoteCallable;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.WizardContext;
import com.install4j.api.events.InstallerEventListener;
import com.install4j.api.screens.Screen;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;
import java.util.MissingResourceException;
import java.util.Set;

class TestUninstallerContext implements UninstallerContext {

    /**
     * Registration, navigation, reboot and listener methods have empty bodies and drop their
     * arguments.
     */
    @Override
    public void unregisterResponseFileVariable(final String variableName) {
    }

    @Override
    public void triggerReboot(final boolean askUser) {
    }

    /**
     * Not stored; getVariable still answers null for this name afterwards.
     */
    @Override
    public void setVariable(final String variableName, final Object value) {
    }

    /**
     * Dropped, so isErrorOccurred keeps answering false.
     */
    @Override
    public void setErrorOccurred(final boolean errorOccurred) {
    }

    /**
     * Neither this nor runElevated executes the callable; both answer null.
     */
    @Override
    public Serializable runUnelevated(final RemoteCallable remoteCallable) {
        return null;
    }

    /**
     * The script never runs and the declared Exception is never thrown.
     */
    @Override
    public Object runScript(final ScriptProperty scriptProperty, final Bean bean, final Object[] parameters) throws Exception {
        return null;
    }

    @Override
    public Serializable runElevated(final RemoteCallable remoteCallable, final boolean alwaysExecute) {
        return null;
    }

    @Override
    public void removeInstallerEventListener(final InstallerEventListener listener) throws NotSupportedInElevationException {
    }

    @Override
    public void registerResponseFileVariable(final String variableName) {
    }

    @Override
    public void registerHiddenVariable(final String variableName) {
    }

    /**
     * Each boolean query here answers false regardless of earlier calls.
     */
    @Override
    public boolean isUnattended() {
        return false;
    }

    /**
     * Answers false, so callers always see an uninstall that is not part of an upgrade.
     */
    @Override
    public boolean isUninstallForUpgrade() {
        return false;
    }

    @Override
    public boolean isRebootRequired() {
        return false;
    }

    @Override
    public boolean isErrorOccurred() {
        return false;
    }

    /**
     * isConsole and isGui are both false, so mode checks match neither.
     */
    @Override
    public boolean isConsole() {
        return false;
    }

    /**
     * False even after cancel, whose body is empty.
     */
    @Override
    public boolean isCancelling() {
        return false;
    }

    @Override
    public void initializeLazilyCreatedScreens() {
    }

    @Override
    public boolean hasBeenElevated() {
        return false;
    }

    @Override
    public void handleCriticalException(final Throwable t) {
    }

    @Override
    public void gotoScreen(final Screen screen) throws NotSupportedInElevationException {
    }

    @Override
    public void goForward(final int numberOfScreens, final boolean checkCondition, final boolean executeActions) throws NotSupportedInElevationException {
    }

    @Override
    public void goBackInHistory(final Screen targetScreen) throws NotSupportedInElevationException {
    }

    @Override
    public void goBackInHistory(final int numberOfScreens) throws NotSupportedInElevationException {
    }

    @Override
    public void goBack(final int numberOfScreens) throws NotSupportedInElevationException {
    }

    @Override
    public WizardContext getWizardContext() {
        return null;
    }

    @Override
    public String getVersion() {
        return null;
    }

    /**
     * Null rather than an empty set, so iteration over the names needs a null check.
     */
    @Override
    public Set getVariableNames() {
        return null;
    }

    /**
     * Null for every name, including names passed to setVariable.
     */
    @Override
    public Object getVariable(final String variableName) {
        return null;
    }

    @Override
    public Screen[] getScreens(final Class screenClass) throws NotSupportedInElevationException {
        return null;
    }

    @Override
    public Screen[] getScreens() {
        return null;
    }

    @Override
    public Screen getScreenById(final String id) throws NotSupportedInElevationException {
        return null;
    }

    @Override
    public File getResourceDirectory() {
        return null;
    }

    /**
     * Each call constructs a separate TestProgressInterface tied to this context, so two calls
     * never share an instance.
     */
    @Override
    public ProgressInterface getProgressInterface() {
        return new TestProgressInterface(this);

    }

    /**
     * Null for every key; MissingResourceException is declared but never thrown.
     */
    @Override
    public String getMessage(final String i18NKey, final Object[] parameters) throws MissingResourceException {
        return null;
    }

    @Override
    public String getMessage(final String i18NKey) throws MissingResourceException {
        return null;
    }

    @Override
    public String getMediaFileId() {
        return null;
    }

    @Override
    public Collection getLaunchers() {
        return null;
    }

    @Override
    public LauncherSetup getLauncherById(final String id) {
        return null;
    }

    @Override
    public String getLanguageId() {
        return null;
    }

    @Override
    public File getInstallationDirectory() {
        return null;
    }

    @Override
    public Collection getInstallationComponents() {
        return null;
    }

    @Override
    public InstallationComponentSetup getInstallationComponentById(final String id) {
        return null;
    }

    @Override
    public Screen getFirstScreen(final Class screenClass) throws NotSupportedInElevationException {
        return null;
    }

    @Override
    public Action getFirstAction(final Class actionClass, final Screen screen) throws NotSupportedInElevationException {
        return null;
    }

    @Override
    public Collection getFileSets() {
        return null;
    }

    @Override
    public FileSetSetup getFileSetByName(final String name) {
        return null;
    }

    @Override
    public FileSetSetup getFileSetById(final String id) {
        return null;
    }

    /**
     * Null instead of an empty array.
     */
    @Override
    public String[] getExtraCommandLineArguments() {
        return null;
    }

    @Override
    public File getExternalFile(final LocalizedExternalFile localizedExternalFile, final boolean useFileOnClasspath) {
        return null;
    }

    @Override
    public File getExternalFile(final ExternalFile externalFileBean, final boolean useFileOnClasspath) {
        return null;
    }

    @Override
    public FileInfo getDestinationFileInfo(final String relativeFilePath) {
        return null;
    }

    @Override
    public File getDestinationFile(final String relativeArchivePath) {
        return null;
    }

    @Override
    public File getDestinationFile(final File archiveFile) {
        return null;
    }

    /**
     * A fixed absolute Windows path, the same on every OS and built anew on each call; whether it
     * exists is not checked.
     */
    @Override
    public File getContentDirectory() {
        return new File("C:\\Users\\Sample\\AppData\\Local\\JDownloader 2.0_2");
    }

    /**
     * Null for any name, so a caller building values from it gets null.
     */
    @Override
    public String getCompilerVariable(final String variableName) {
        return null;
    }

    @Override
    public boolean getBooleanVariable(final String variableName) {
        return false;
    }

    /**
     * Application and id lookups answer null.
     */
    @Override
    public String getApplicationId() {
        return null;
    }

    @Override
    public String getAddOnApplicationId() {
        return null;
    }

    /**
     * Action lookups answer null instead of empty arrays.
     */
    @Override
    public Action[] getActions(final Class actionClass, final Screen screen) throws NotSupportedInElevationException {
        return null;
    }

    @Override
    public Action[] getActions(final Screen screen) throws NotSupportedInElevationException {
        return null;
    }

    @Override
    public Action getActionById(final String id) throws NotSupportedInElevationException {
        return null;
    }

    /**
     * The exit code is ignored and nothing stops.
     */
    @Override
    public void finish(final int exitCode) {
    }

    @Override
    public void addToClassPath(final File file) {
    }

    @Override
    public void addInstallerEventListener(final InstallerEventListener listener) throws NotSupportedInElevationException {
    }

    @Override
    public String getId(final Screen screen) {
        return null;
    }

    @Override
    public String getId(final Action action) {
        return null;
    }

    @Override
    public boolean isArchive() {
        return false;
    }

    /**
     * No effect; isCancelling keeps answering false.
     */
    @Override
    public void cancel() {
    }

    @Override
    public File getDefaultInstallationDirectory() {
        return null;
    }

    @Override
    public boolean isGui() {
        return false;
    }

    @Override
    public void gotoScreen(final Screen screen, final boolean checkCondition, final boolean executeActions) throws NotSupportedInElevationException {
    }

    /**
     * The runnable is dropped without being run.
     */
    @Override
    public void runWithSuspendedActions(final Runnable runnable) {
    }

    @Override
    public void registerResponseFileComment(final String variableName, final String comment) {
    }

    @Override
    public String getApplicationName() {
        return null;
    }

}
