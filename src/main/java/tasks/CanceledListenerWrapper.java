/*
 * Adapts a CanceledListener to task completion: it reacts only to canceled tasks and delivers the
 * callback on its own executor.
 */
package tasks;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

/**
 * A completion listener for task that is canceled.
 */
public final class CanceledListenerWrapper<TResult> implements TaskListener<TResult> {
    public final Executor executor;

    @GuardedBy("lock")
    @Nullable
    public CanceledListener listener;

    public final Object lock = new Object();

    public CanceledListenerWrapper(@NonNull Executor executor, @NonNull CanceledListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public static CanceledListener getListener(CanceledListenerWrapper owner) {
        return owner.listener;
    }

    public static Object getLock(CanceledListenerWrapper owner) {
        return owner.lock;
    }

    @Override
    public final void onTaskCompleted(@NonNull final Task<TResult> task) {
        if (task.isCanceled()) {
            // Checked under the lock before posting, to skip the executor hop when no listener is
            // set. CancelNotifier checks again because the public field can change before it runs.
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }

            executor.execute(new CancelNotifier(this));
        }
    }
}
