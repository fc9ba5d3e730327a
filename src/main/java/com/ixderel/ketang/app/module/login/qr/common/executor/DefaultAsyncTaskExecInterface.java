package com.ixderel.ketang.app.module.login.qr.common.executor;

import android.os.AsyncTask;

/**
 * Executes an {@link AsyncTask} through {@link AsyncTask#execute}.
 */
public final class DefaultAsyncTaskExecInterface implements AsyncTaskExecInterface {

    @Override
    public <T> void execute(AsyncTask<T, ?, ?> task, T... args) {
            // Must be called on the main thread, and a task may run only once.
            task.execute(args);

    }
}
