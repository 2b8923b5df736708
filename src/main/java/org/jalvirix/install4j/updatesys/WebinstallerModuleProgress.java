/*
 * Mirrors the update client's module progress into the install4j progress interface and into a
 * second ModuleProgress. Indeterminate state and step values are passed to both after the
 * superclass records them. Step changes to extraction or cleanup set a translated detail message.
 * During a download, each value update replaces the detail message with the current speed and
 * remaining time taken from the UpdateClient.
 */
package org.jalvirix.install4j.updatesys;

import com.install4j.api.context.InstallerContext;

import org.jalvirix.updatesys.client.ModuleProgress;
import org.jalvirix.updatesys.client.UpdateClient;
import org.jalvirix.utils.formatter.SizeFormatter;
import org.jalvirix.utils.formatter.TimeFormatter;

class WebinstallerModuleProgress extends ModuleProgress {
    final Webinstaller webinstaller;
    private final InstallerContext context;
    private final ModuleProgress progress;
    private final UpdateClient client;

    WebinstallerModuleProgress(Webinstaller webinstaller, InstallerContext context, ModuleProgress progress, UpdateClient client) {
        super();
        this.webinstaller = webinstaller;
        this.context = context;
        this.progress = progress;
        this.client = client;
    }

    public void setIndeterminated(boolean indeterminated) {
        super.setIndeterminated(indeterminated);
        // Reads isIndeterminated() after the super call, so the installer UI shows the state the
        // superclass actually stored.
        this.context.getProgressInterface().setIndeterminateProgress(this.isIndeterminated());
        this.progress.setIndeterminated(indeterminated);
    }

    public void fillStep() {
        super.fillStep();
    }

    public void reset() {
        super.reset();
    }

    public void setStepValue(long value, long total) {
        super.setStepValue(value, total);
    }

    public void setStepVolume(double stepVolume) {
        super.setStepVolume(stepVolume);
    }

    public void setStepVolumeLocked(boolean locked) {
        super.setStepVolumeLocked(locked);
    }

    public void setStepID(Object stepIdentifier) {
        super.setStepID(stepIdentifier);
        System.out.println("StepID: " + stepIdentifier);
        // Step IDs are compared by identity with the module constants. Any other step leaves the
        // current detail message unchanged.
        if(UpdateClient.Module.EXTRACTION == this.getStepID()) {
            this.context.getProgressInterface().setDetailMessage(this.context.getMessage("webinstaller_extracting_package"));
        } else if(UpdateClient.Module.CLEANUP == this.getStepID()) {
            this.context.getProgressInterface().setDetailMessage(this.context.getMessage("webinstaller_finishing"));
        }

    }

    public void setStepValue(double value) {
        super.setStepValue(value);
        // Forwards getValue() as the superclass computed it, not the raw argument, so both
        // progress views show the same number.
        this.progress.setStepValue(this.getValue());
        // The speed check stops a zero or unknown rate from producing a speed and ETA message. In
        // that case, the previous message stays.
        if(UpdateClient.Module.DOWNLOAD == this.getStepID() && this.client.getDownloadSpeedBps() > 0L) {
            // The ETA is multiplied by 1000 because the time formatter takes milliseconds. For
            // example, an ETA of 90 becomes 90000.
            this.context.getProgressInterface().setDetailMessage(this.context.getMessage("webinstaller_eta", new Object[]{SizeFormatter.formatBytes(this.client.getDownloadSpeedBps()), TimeFormatter.formatMilliSeconds(this.client.getDownloadETA() * 1000L, 0)}));
        }

    }
}
