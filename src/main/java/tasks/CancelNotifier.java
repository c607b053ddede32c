package tasks;

public final class CancelNotifier implements Runnable {

    public final CanceledListener2 owner;

    public CancelNotifier(CanceledListener2 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Holds the owner's lock so the listener cannot change between the null check and the
        // call.
        synchronized (CanceledListener2.getLock(owner)) {
            if (CanceledListener2.getListener(owner) != null) {
                CanceledListener2.getListener(owner).onCanceled();
            }
        }
    }
}
