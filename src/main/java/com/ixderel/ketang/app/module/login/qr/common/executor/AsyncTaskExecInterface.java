package com.ixderel.ketang.app.module.login.qr.common.executor;

import android.os.AsyncTask;

/**
 * An indirection so callers can change how tasks are started.
 */
public interface AsyncTaskExecInterface {

    /**
     * Executes the given {@link AsyncTask} with the given parameters.
     */
    <T> void execute(AsyncTask<T, ?, ?> task, T... args);

}
