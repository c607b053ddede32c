/*
 * Runs on the wrapper's executor and, while holding the wrapper's lock, hands the completed task
 * to the listener if it is still set.
 */
package tasks;

/**
 * Notifies listener registered for task completion.
 */
public final class CompleteNotifier implements Runnable {

    public final CompleteListenerWrapper owner;

    public final Task task;

    public CompleteNotifier(CompleteListenerWrapper owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (CompleteListenerWrapper.getLock(owner)) {
            if (CompleteListenerWrapper.getListener(owner) != null) {
                CompleteListenerWrapper.getListener(owner).onComplete(task);
            }
        }
    }
}
