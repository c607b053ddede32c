/*
 * Runnable posted by CanceledListenerWrapper that holds the wrapper's lock and calls the cancel
 * listener if one is still set when it runs.
 */
package tasks;

public final class CancelNotifier implements Runnable {

    public final CanceledListenerWrapper owner;

    public CancelNotifier(CanceledListenerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        synchronized (CanceledListenerWrapper.getLock(owner)) {
            if (CanceledListenerWrapper.getListener(owner) != null) {
                CanceledListenerWrapper.getListener(owner).onCanceled();
            }
        }
    }
}
