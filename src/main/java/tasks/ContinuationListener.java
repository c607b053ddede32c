/*
 * Binds a continuation that yields a plain value rather than a task to an executor and a
 * completion source. Each completion of the task it listens to is handed off by posting a
 * ContinuationRunner built from this object and that task. The static getters expose the
 * continuation and the source to code that holds only the listener.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * A continuation to be run for a Task when it completes.
 */
public final class ContinuationListener<TResult, TContinuationResult> implements TaskListener<TResult> {

    public final Executor executor;

    public final Continuation<TResult, TContinuationResult> continuation;

    public final CompletionSource<TContinuationResult> completionSource;

    public ContinuationListener(@NonNull Executor executor,
            @NonNull Continuation<TResult, TContinuationResult> continuation,
            @NonNull CompletionSource<TContinuationResult> completionSource) {
        this.executor = executor;
        this.continuation = continuation;
        this.completionSource = completionSource;
    }

    public static Continuation getContinuation(ContinuationListener listener) {
        return listener.continuation;
    }

    public static CompletionSource getCompletionSource(ContinuationListener listener) {
        return listener.completionSource;
    }

    @Override
    public final void onTaskCompleted(@NonNull Task<TResult> task) {
        executor.execute(new ContinuationRunner(this, task));
    }
}
