/*
 * Stand-in for install4j, the host program, which is not had here: it starts this project's installer and
 * uninstaller as an install4j project would (creates the action beans, sets their properties from the
 * variables of the same names, hands them one context, evaluates the scripts). It is not install4j itself.
 */
package standin;

import com.install4j.api.actions.AbstractInstallOrUninstallAction;
import com.install4j.api.beans.Bean;
import com.install4j.api.context.Context;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.ProgressInterface;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.events.EventType;
import com.install4j.api.events.InstallerEvent;
import com.install4j.api.events.InstallerEventListener;
import com.install4j.api.screens.Console;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.script.I4jScript_Internal_384;
import com.install4j.script.I4jScript_Internal_385;
import com.install4j.script.I4jScript_Internal_386;
import com.install4j.script.I4jScript_Internal_387;
import com.install4j.script.I4jScript_Internal_388;
import com.install4j.script.I4jScript_Internal_389;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JOptionPane;

import org.jalvirix.install4j.DebugSupportAction;
import org.jalvirix.install4j.MoveOldInstallation;
import org.jalvirix.install4j.SearchJD1Installation;
import org.jalvirix.install4j.WebLogger;
import org.jalvirix.install4j.updatesys.Webinstaller;
import org.jalvirix.utils.Files;

public class Install4jHost implements InvocationHandler {
    private final Map<String, Object> variables = new TreeMap<String, Object>();
    private final Properties messages = new Properties();
    private final List<InstallerEventListener> listeners = new CopyOnWriteArrayList<InstallerEventListener>();
    private final BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    private final File dir;
    private final boolean unattended;
    private final boolean console;
    private int percent = -1;
    /** implements InstallerContext and UninstallerContext */
    public final Context context;
    /** the progress interface, and the console of console mode */
    public final Console progress;

    public Install4jHost(final File dir, final String... options) throws IOException {
        this.dir = dir.getAbsoluteFile();
        this.unattended = List.of(options).contains("-q");
        this.console = List.of(options).contains("-c");
        this.loadMessages("com/install4j/runtime/messages/messages_en.utf8");
        this.loadMessages("custom_en.utf8");
        this.variables.put("sys.userHome", System.getProperty("user.home"));
        this.variables.put("sys.userName", System.getProperty("user.name"));
        this.variables.put("sys.javaHome", System.getProperty("java.home"));
        this.variables.put("sys.tempDir", System.getProperty("java.io.tmpdir"));
        this.variables.put("sys.fileSeparator", File.separator);
        this.variables.put("sys.languageId", "en");
        this.variables.put("sys.fullName", "JDownloader 2");
        this.variables.put("sys.contentDir", this.dir.getPath());
        this.variables.put("sys.installationDir", this.dir.getPath());
        this.variables.put("sys.programFilesDir", System.getenv("ProgramFiles"));
        this.variables.put("sys.programDataDir", System.getenv("ProgramData"));
        this.variables.put("sys.appdataDir", System.getenv("APPDATA"));
        this.variables.put("sys.desktopDir", new File(System.getProperty("user.home"), "Desktop").getPath());
        this.variables.values().removeIf(v -> v == null);
        for (final String option : options) {
            if (option.startsWith("-V") && option.contains("=")) {
                this.variables.put(option.substring(2, option.indexOf('=')), option.substring(option.indexOf('=') + 1));
            }
        }
        this.context = (Context) Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class<?>[] { InstallerContext.class, UninstallerContext.class }, this);
        this.progress = (Console) Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class<?>[] { Console.class }, this);
    }

    private void loadMessages(final String resource) throws IOException {
        try (InputStream is = this.getClass().getClassLoader().getResourceAsStream(resource)) {
            this.messages.load(new InputStreamReader(is, StandardCharsets.UTF_8));
        }
    }

    private String getMessage(final String key, final Object[] parameters) {
        final String message = this.messages.getProperty(key);
        if (message == null) {
            throw new MissingResourceException("No message " + key, "messages", key);
        }
        return parameters == null || parameters.length == 0 ? message : MessageFormat.format(message, parameters);
    }

    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
        switch (method.getName()) {
        case "getVariable":
            return this.variables.get(args[0]);
        case "setVariable":
            this.variables.put((String) args[0], args[1]);
            return null;
        case "getBooleanVariable":
            return Boolean.parseBoolean(String.valueOf(this.variables.get(args[0])));
        case "getVariableNames":
            return new TreeSet<String>(this.variables.keySet());
        case "getCompilerVariable":
            // Only the compiler variable id gets a value here, and it is a fixed one; every other
            // name gives null, whereas install4j returns the value of any compiler variable the
            // project defines.
            return "id".equals(args[0]) ? "Install4jHost" : null;
        case "getApplicationId":
            // The application ID is read from the variable appID here, so it is null unless that
            // variable is set, for example with -VappID=value; install4j returns the ID configured
            // in the project.
            return (String) this.variables.get("appID");
        case "getApplicationName":
            return (String) this.variables.get("sys.fullName");
        case "getLanguageId":
            // The language is always en here, whatever the options; install4j returns the language
            // the installer actually runs in.
            return "en";
        case "getMessage":
            return this.getMessage((String) args[0], args.length > 1 ? (Object[]) args[1] : null);
        case "getContentDirectory":
        case "getInstallationDirectory":
        case "getDefaultInstallationDirectory":
            return this.dir;
        case "isUnattended":
            return this.unattended;
        case "isConsole":
            return this.console;
        case "isGui":
            return !this.unattended && !this.console;
        case "getProgressInterface":
            return this.progress;
        case "addInstallerEventListener":
            this.listeners.add((InstallerEventListener) args[0]);
            return null;
        case "removeInstallerEventListener":
            this.listeners.remove(args[0]);
            return null;
        case "handleCriticalException":
            System.out.println("Critical error: " + args[0]);
            ((Throwable) args[0]).printStackTrace();
            return null;
        // Status, detail and failure messages are only printed to standard output here, while
        // install4j shows them to the user in its progress screen or console.
        case "setStatusMessage":
        case "setDetailMessage":
        case "showFailure":
        case "println":
        case "print":
            System.out.println(args == null ? "" : args[0]);
            return null;
        case "setPercentCompleted":
            if (this.percent != (Integer) args[0]) {
                System.out.println((this.percent = (Integer) args[0]) + "%");
            }
            return null;
        case "getPercentCompleted":
            return this.percent;
        case "askYesNo":
            return this.askYesNo((String) args[0], args.length < 2 || (Boolean) args[1]);
        case "hashCode":
            return System.identityHashCode(proxy);
        case "equals":
            return proxy == args[0];
        case "toString":
            return "Install4jHost " + this.dir;
        default:
            // Any other method of the context or progress interface does nothing here and returns
            // false, 0 or null according to its return type, whereas install4j carries these
            // methods out.
            return method.getReturnType() == boolean.class ? Boolean.FALSE : method.getReturnType() == int.class ? Integer.valueOf(0) : null;
        }
    }

    private boolean askYesNo(final String question, final boolean defaultValue) throws IOException, UserCanceledException {
        while (true) {
            System.out.println(question + (defaultValue ? " [Y/n]" : " [y/N]"));
            final String answer = this.in.readLine();
            if (answer == null) {
                throw new UserCanceledException();
            } else if (answer.isBlank()) {
                return defaultValue;
            } else if (answer.trim().toLowerCase().startsWith("y")) {
                return true;
            } else if (answer.trim().toLowerCase().startsWith("n")) {
                return false;
            }
        }
    }

    /** sets the action's bean properties from the variables of the same names, as an install4j project binds them */
    private <T extends AbstractInstallOrUninstallAction> T bind(final T action) throws Exception {
        for (final PropertyDescriptor property : Introspector.getBeanInfo(action.getClass(), AbstractInstallOrUninstallAction.class).getPropertyDescriptors()) {
            final Object value = this.variables.get(property.getName());
            if (value != null && property.getWriteMethod() != null) {
                property.getWriteMethod().invoke(action, property.getPropertyType() == boolean.class ? (Object) Boolean.parseBoolean(value.toString()) : value.toString());
            }
        }
        return action;
    }

    public boolean run(final AbstractInstallOrUninstallAction action, final boolean install) throws Exception {
        this.bind(action);
        for (final InstallerEventListener listener : this.listeners) {
            listener.installerEvent(new InstallerEvent(action, this.context, EventType.BEFORE_EXECUTE_ACTION));
        }
        boolean success;
        try {
            success = install ? action.install((InstallerContext) this.context) : action.uninstall((UninstallerContext) this.context);
        } catch (final UserCanceledException e) {
            success = false;
        }
        for (final InstallerEventListener listener : this.listeners) {
            listener.installerEvent(new InstallerEvent(action, this.context, EventType.AFTER_EXECUTE_ACTION, success));
        }
        System.out.println(action.getClass().getSimpleName() + ": " + success);
        return success;
    }

    public void install() throws Exception {
        this.dir.mkdirs();
        for (final AbstractInstallOrUninstallAction action : List.of(new DebugSupportAction(), new SearchJD1Installation(), new Webinstaller(), new MoveOldInstallation(), new WebLogger())) {
            this.run(action, true);
        }
    }

    private boolean evaluate(final Script script, final Bean bean, final Object... parameters) throws Exception {
        return (Boolean) script.evaluate(this.context, bean, parameters);
    }

    /** the "delete files" action: deletes each file and folder below folder that the filter script accepts */
    private void deleteFiles(final File folder, final Script filter) throws Exception {
        final File[] files = folder.listFiles();
        for (final File file : files == null ? new File[0] : files) {
            if (this.evaluate(filter, null, file)) {
                Files.deleteRecursiv(file);
                System.out.println("Deleted " + file);
            } else if (file.isDirectory()) {
                this.deleteFiles(file, filter);
            }
        }
    }

    /** returns false when the user does not confirm the uninstallation */
    public boolean uninstall() throws Exception {
        if (this.console && !this.evaluate(new I4jScript_Internal_385(), null, null, this.progress)) {
            return false;
        } else if (!this.unattended && !this.console && this.evaluate(new I4jScript_Internal_384(), null, null, null)) {
            final String[] options = { this.getMessage("ButtonYes", null), this.getMessage("ButtonNo", null) };
            if (JOptionPane.showOptionDialog(null, this.getMessage("ConfirmUninstall", new Object[] { this.context.getApplicationName() }), this.getMessage("UninstallAppTitle", null), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]) != 0) {
                return false;
            }
        }
        this.evaluate(new I4jScript_Internal_386(), null);
        this.run(new Webinstaller(), false);
        this.deleteFiles(this.dir, new I4jScript_Internal_387());
        this.deleteFiles(this.dir, new I4jScript_Internal_389());
        this.evaluate(new I4jScript_Internal_388(), null);
        return true;
    }

    public static void main(final String[] args) throws Exception {
        if (args.length < 2 || !List.of("install", "uninstall").contains(args[0])) {
            System.err.println("Usage: Install4jHost install|uninstall <dir> [-q|-c] [-Vname=value ...]");
            System.exit(2);
        }
        if (System.getProperty("install4j.logToStderr") == null) {
            System.setProperty("install4j.logToStderr", "true");
        }
        final Install4jHost host = new Install4jHost(new File(args[1]), java.util.Arrays.copyOfRange(args, 2, args.length));
        if ("install".equals(args[0])) {
            host.install();
        } else if (!host.uninstall()) {
            System.out.println("Uninstallation canceled");
        }
    }
}
