// Stand-in for the maker's update client class org.jalvirix.updatesys.client.ModuleProgress: an overall value 0..1 built from steps.
package org.jalvirix.updatesys.client;

public class ModuleProgress {
    private volatile double done;
    private volatile double volume = 1d;
    private volatile double stepValue;
    private boolean volumeLocked;
    private boolean indeterminated;
    private Object stepID;

    public double getValue() {
        return Math.min(1d, this.done + this.volume * this.stepValue);
    }

    /** The coming step covers the share stepVolume of what remains. */
    public void setStepVolume(final double stepVolume) {
        if (this.volumeLocked) {
            return;
        }
        this.done = this.getValue();
        this.stepValue = 0d;
        this.volume = Math.max(0d, Math.min(1d, stepVolume)) * (1d - this.done);
    }

    public void setStepVolumeLocked(final boolean locked) {
        this.volumeLocked = locked;
    }

    public void setStepValue(final double stepValue) {
        this.stepValue = Math.max(0d, Math.min(1d, stepValue));
    }

    public void setStepValue(final long value, final long total) {
        this.setStepValue(total <= 0 ? 0d : (double) value / total);
    }

    public void fillStep() {
        this.setStepValue(1d);
        this.done = this.getValue();
        this.volume = 0d;
        this.stepValue = 0d;
    }

    public void reset() {
        this.done = 0d;
        this.volume = 1d;
        this.stepValue = 0d;
        this.volumeLocked = false;
        this.stepID = null;
    }

    public void setStepID(final Object stepIdentifier) {
        this.stepID = stepIdentifier;
    }

    public Object getStepID() {
        return this.stepID;
    }

    public void setIndeterminated(final boolean indeterminated) {
        this.indeterminated = indeterminated;
    }

    public boolean isIndeterminated() {
        return this.indeterminated;
    }
}
