/*
 * Binder interface whose implementers report an int id and receive events carrying an origin,
 * name, Bundle parameters and timestamp.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface AnalyticsEventListener
extends IInterface {
    public int id() throws RemoteException;

    public void onEvent(String origin, String name, Bundle params, long timestamp) throws RemoteException;
}
