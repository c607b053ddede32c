package tasks;

public final class SuccessNotifier implements Runnable {
    public final SuccessListenerWrapper2 owner;

    public final Task task;

    public SuccessNotifier(SuccessListenerWrapper2 owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        // Calls onSuccess with the task's result while holding the owner's lock.
        synchronized (SuccessListenerWrapper2.getLock(owner)) {
            if (SuccessListenerWrapper2.getListener(owner) != null) {
                SuccessListenerWrapper2.getListener(owner).onSuccess(task.getResult());
            }
        }
    }
}
