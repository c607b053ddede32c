/*
 * Under the lock of its SuccessListenerWrapper, passes the task's result to that wrapper's
 * listener when one is set at run time.
 */
package tasks;

public final class SuccessNotifier implements Runnable {
    public final SuccessListenerWrapper owner;

    public final Task task;

    public SuccessNotifier(SuccessListenerWrapper owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (SuccessListenerWrapper.getLock(owner)) {
            if (SuccessListenerWrapper.getListener(owner) != null) {
                SuccessListenerWrapper.getListener(owner).onSuccess(task.getResult());
            }
        }
    }
}
