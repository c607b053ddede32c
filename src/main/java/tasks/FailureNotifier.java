/*
 * Executed for a failed task: under the wrapper's lock it passes the task's exception, after a
 * not-null check, to the listener if one is still set.
 */
package tasks;

public final class FailureNotifier implements Runnable {
    public final FailureListenerWrapper owner;

    public final Task task;

    public FailureNotifier(FailureListenerWrapper owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (FailureListenerWrapper.getLock(owner)) {
            if (FailureListenerWrapper.getListener(owner) != null) {
                FailureListenerWrapper.getListener(owner).onFailure(
                        util.Checks.checkNotNull(task.getException()));
            }
        }
    }
}
