/*
 * Binder task that asks the remote service to generate an event id for the callback, and hands the
 * callback null when the task fails.
 */
package unnamed;

import android.os.RemoteException;

public final class EventIdCallback extends ScreenReporterService.ScreenReporterBinder {
    public final EventCallback callback;
    public final ScreenReporterService service;

    public EventIdCallback(ScreenReporterService service, EventCallback callback) {
        // The qualified super call supplies the enclosing service that the inner superclass needs.
        service.super();
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void execute() throws RemoteException {
        ScreenReporterService.getRemoteService(service).generateEventId(callback);
    }

    @Override
    public final void onFailure() {
        callback.onResult(null);
    }
}
