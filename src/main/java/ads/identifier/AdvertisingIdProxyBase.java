/*
 * Client-side binder plumbing shared by the advertising-ID proxy. It prefixes each request Parcel
 * with the service's interface token, runs a synchronous transact, and rethrows any exception the
 * remote side wrote into the reply.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class AdvertisingIdProxyBase implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public AdvertisingIdProxyBase(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    /**
     * The interface token must be the first thing in the parcel, because the receiving stub checks
     * it before reading any arguments.
     */
    public final Parcel obtainParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * Owns both parcels: data is recycled on every path, while reply is recycled only on failure
     * and is otherwise handed back for the caller to read and recycle. Flag 0 makes the call wait
     * for the reply.
     */
    public final Parcel transactAndRead(int transactionCode, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(transactionCode, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
