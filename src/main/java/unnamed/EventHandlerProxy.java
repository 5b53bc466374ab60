/*
 * Client-side binder proxy for an event-listener interface, bound under a fixed interface
 * descriptor. Both calls fill a Parcel from obtainData. id makes a blocking transaction with code
 * 2 and reads back one int. onEvent sends code 1 one-way, writing origin, name, bundle and
 * timestamp in that order, and the receiving side must read them in that same order.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class EventHandlerProxy extends BinderProxyBase implements AnalyticsEventListener {
    public EventHandlerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.measurement.api.internal.IEventHandlerProxy");
    }

    @Override
    public final int id() throws RemoteException {
        Parcel reply = transactForReply(2, obtainData());
        int readInt = reply.readInt();
        reply.recycle();
        return readInt;
    }

    @Override
    public final void onEvent(String origin, String name, Bundle bundle, long timestamp) throws RemoteException {
        Parcel data = obtainData();
        data.writeString(origin);
        data.writeString(name);
        ParcelWriter.writeParcelable(data, bundle);
        data.writeLong(timestamp);
        transactOneWay(1, data);
    }
}
