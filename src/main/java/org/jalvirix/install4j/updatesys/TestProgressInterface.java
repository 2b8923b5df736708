/*
 * Console-only ProgressInterface for running install4j actions outside an installer. Status,
 * detail, percent and failure messages are printed to standard out. The last percent is kept so
 * that getPercentCompleted returns it. Secondary and indeterminate progress are ignored. Every
 * file question is answered at once without asking: overwrite yes, retry no and continue true, so
 * a failing file is not retried and the work goes on.
 */
package org.jalvirix.install4j.updatesys;

import com.install4j.api.context.Context;
import com.install4j.api.context.ProgressInterface;

import java.io.File;

class TestProgressInterface implements ProgressInterface {
    final Context context;
    private int percent;

    TestProgressInterface(final Context context) {
        this.context = context;
    }

    @Override
    public void setStatusMessage(final String message) {
        System.out.println("Status: " + message);
    }

    @Override
    public void setDetailMessage(final String message) {
        System.out.println("Detail: " + message);
    }

    @Override
    public void setPercentCompleted(final int percent) {
        this.percent = percent;
        System.out.println("Percent: " + percent);
    }

    @Override
    public int getPercentCompleted() {
        return this.percent;
    }

    @Override
    public void setSecondaryPercentCompleted(final int percent) {
    }

    @Override
    public void setIndeterminateProgress(final boolean indeterminateProgress) {
    }

    @Override
    public void showFailure(final String message) {
        System.out.println("Failure: " + message);
    }

    @Override
    public int askOverwrite(final File file) {
        return ProgressInterface.OVERWRITE_YES;
    }

    @Override
    public int askRetry(final File file) {
        return ProgressInterface.RETRY_NO;
    }

    @Override
    public boolean askContinue(final File file) {
        return true;
    }
}
