/*
 * Runs a ChainedTask's continuation on the executor and wires whatever follows into the chained
 * task's completion source.
 */
package tasks;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.concurrent.Executor;

/**
 * Runs {@link Continuation#then(Task)} for a {@link ChainedTask}. If the continuation
 * returns a task, the chained task listens to it; if it returns null, the chained task fails.
 */
public final class ContinuationTask implements Runnable {

    public final ChainedTask chainedTask;

    public final Task task;

    public ContinuationTask(ChainedTask chainedTask, Task task) {
        this.chainedTask = chainedTask;
        this.task = task;
    }

    @Override
    public final void run() {
        Task resultTask;
        try {
            resultTask = (Task) ChainedTask.getContinuation(chainedTask).then(task);
        } catch (RuntimeExecutionException e) {
            if (e.getCause() instanceof Exception) {
                ChainedTask.getCompletionSource(chainedTask).setException((Exception) e.getCause());
            } else {
                ChainedTask.getCompletionSource(chainedTask).setException(e);
            }
            return;
        } catch (Exception e) {
            ChainedTask.getCompletionSource(chainedTask).setException(e);
            return;
        }

        // onFailure stores this exception in the chained task's completion source.
        if (resultTask == null) {
            chainedTask.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }

        // All three outcome listeners use the shared TaskExecutors executor, not the chained
        // task's own executor.
        Executor executor = TaskExecutors.executor;
        resultTask.addOnSuccessListener(executor, chainedTask);
        resultTask.addOnFailureListener(executor, chainedTask);
        resultTask.addOnCanceledListener(executor, chainedTask);
    }
}
