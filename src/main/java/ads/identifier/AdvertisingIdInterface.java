/*
 * Declares the three calls of the remote advertising-ID service, each of which can fail with
 * RemoteException.
 */
package ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdInterface extends IInterface {
    boolean updateAdTrackingLimit(boolean enabled) throws RemoteException;

    String getAdId() throws RemoteException;

    boolean isAdTrackingLimited() throws RemoteException;
}
