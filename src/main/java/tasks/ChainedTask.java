/*
 * Links a parent task to a continuation that itself returns a task. When the parent completes,
 * onTaskCompleted posts a ContinuationTask to the executor, which runs the continuation and
 * registers this object on the returned task. That task's success, failure or cancellation is then
 * copied into completionSource. The static getters give ContinuationTask access to the
 * continuation and the source.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * A child task that must be executed when its parent completes.
 * This acts as a {@link SuccessListener}, {@link FailureListener},
 * and {@link CanceledListener} of the task returned by its continuation.
 */
public final class ChainedTask<TResult, TContinuationResult>
        implements SuccessListener<TContinuationResult>, FailureListener,
        CanceledListener, TaskListener {

    public final Executor executor;

    public final Continuation<TResult, Task<TContinuationResult>> continuation;

    public final CompletionSource<TContinuationResult> completionSource;

    public ChainedTask(@NonNull Executor executor,
            @NonNull Continuation<TResult, Task<TContinuationResult>> continuation,
            @NonNull CompletionSource<TContinuationResult> completionSource) {
        this.executor = executor;
        this.continuation = continuation;
        this.completionSource = completionSource;
    }

    public static Continuation getContinuation(ChainedTask chainedTask) {
        return chainedTask.continuation;
    }

    public static CompletionSource getCompletionSource(ChainedTask chainedTask) {
        return chainedTask.completionSource;
    }

    @Override
    public final void onSuccess(TContinuationResult result) {
        completionSource.setResult(result);
    }

    @Override
    public final void onCanceled() {
        completionSource.setCanceled();
    }

    /**
     * Receives the parent task; the continuation never runs on the completing thread, only through
     * the executor.
     */
    @Override
    public final void onTaskCompleted(@NonNull Task task) {
        executor.execute(new ContinuationTask(this, task));
    }

    @Override
    public final void onFailure(@NonNull Exception exception) {
        completionSource.setException(exception);
    }
}
