/*
 * Wraps a FailureListener so it is notified, on the given executor, only for tasks that finished
 * neither successfully nor by cancellation.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

public final class FailureListenerWrapper<TResult> implements TaskListener<TResult> {

    public final Executor executor;

    @GuardedBy("lock")
    @Nullable
    public FailureListener listener;

    public final Object lock = new Object();

    public FailureListenerWrapper(@NonNull Executor executor,
            @NonNull FailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public static FailureListener getListener(FailureListenerWrapper owner) {
        return owner.listener;
    }

    public static Object getLock(FailureListenerWrapper owner) {
        return owner.lock;
    }

    @Override
    public final void onTaskCompleted(@NonNull final Task<TResult> task) {
        // Success and cancellation are both excluded, so only a failed task, which carries an
        // exception, reaches FailureNotifier.
        if (task.isSuccessful() || task.isCanceled()) {
            return;
        }

        // A null listener means there is nothing to post; the notifier checks again under the lock
        // when it runs.
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }

        executor.execute(new FailureNotifier(this, task));
    }
}
