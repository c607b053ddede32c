/*
 * Wraps a ResultListener so it hears every completion, whatever the outcome, on the given executor
 * through a CompleteNotifier.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

public final class CompleteListenerWrapper<TResult> implements TaskListener<TResult> {

    public final Executor executor;

    @GuardedBy("lock")
    @Nullable
    public ResultListener<TResult> listener;

    public final Object lock = new Object();

    public CompleteListenerWrapper(@NonNull Executor executor,
            @NonNull ResultListener<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public static ResultListener getListener(CompleteListenerWrapper owner) {
        return owner.listener;
    }

    public static Object getLock(CompleteListenerWrapper owner) {
        return owner.lock;
    }

    @Override
    public final void onTaskCompleted(@NonNull final Task<TResult> task) {
        // The lock is held only for the null check; the listener is called later from
        // CompleteNotifier, which checks again under the same lock.
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }

        executor.execute(new CompleteNotifier(this, task));
    }
}
