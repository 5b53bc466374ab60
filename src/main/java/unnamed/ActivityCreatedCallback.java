/*
 * Forwards an activity-created event: a() passes the stored activity (wrapped by z50.B0), its
 * saved-state bundle and the inherited field c to onActivityCreated on the object that mb0.L
 * returns for the outer instance.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

public final class ActivityCreatedCallback extends mb0.a {
    public ActivityCreatedCallback(mb0.c owner, Activity activity, Bundle bundle) {
        owner.this$0.super();
        this.owner = owner;
        this.activity = activity;
        this.savedState = bundle;
    }

    public final Bundle savedState;
    public final Activity activity;
    public final mb0.c owner;

    @Override
    public final void a() throws RemoteException {
        mb0.L(owner.this$0).onActivityCreated(z50.B0(this.activity), this.savedState, this.c);
    }
}
