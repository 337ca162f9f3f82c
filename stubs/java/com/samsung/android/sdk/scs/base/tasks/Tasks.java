// Stand-in for the SCS SDK task helpers (the vendor AI service SDK can't be had): waits for a task.
package com.samsung.android.sdk.scs.base.tasks;

import java.util.concurrent.ExecutionException;

public final class Tasks {
    private Tasks() {
    }

    /** Blocks until the task completes; its failure comes as the cause of an ExecutionException. */
    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException, InterruptedException {
        task.await();
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }
}
