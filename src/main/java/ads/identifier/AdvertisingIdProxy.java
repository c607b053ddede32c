/*
 * Calls the remote advertising-ID service over a binder. Each method marshals its arguments after
 * the interface token, sends a fixed transaction code, reads the single result from the reply and
 * recycles the reply itself.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends AdvertisingIdProxyBase implements AdvertisingIdInterface {

    public AdvertisingIdProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean updateAdTrackingLimit(boolean enabled) throws RemoteException {
        // The boolean goes in after the interface token that obtainParcel already wrote; code 2
        // answers with a boolean.
        Parcel data = obtainParcel();
        ParcelUtils.writeBoolean(data, enabled);
        Parcel reply = transactAndRead(2, data);
        boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final boolean isAdTrackingLimited() throws RemoteException {
        // The request holds only the interface token; an exception that the remote side wrote into
        // the reply is rethrown by transactAndRead before anything is read.
        Parcel reply = transactAndRead(6, obtainParcel());
        boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final String getAdId() throws RemoteException {
        // The reply carries one string, which readString returns as null if the remote side wrote
        // a null.
        Parcel reply = transactAndRead(1, obtainParcel());
        String adId = reply.readString();
        reply.recycle();
        return adId;
    }
}
