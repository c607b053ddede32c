package tasks;

/**
 * Notifies listener registered for task completion.
 */
public final class CompleteNotifier implements Runnable {

    public final SuccessListenerWrapper owner;

    public final Task task;

    public CompleteNotifier(SuccessListenerWrapper owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        // Rechecks the listener under the owner's lock, since it may be null by the time this
        // runs.
        synchronized (SuccessListenerWrapper.getLock(owner)) {
            if (SuccessListenerWrapper.getListener(owner) != null) {
                SuccessListenerWrapper.getListener(owner).onComplete(task);
            }
        }
    }
}
