/*
 * Callback reporting an outcome: onSuccess, or onFailure with the causing exception.
 */
package unnamed;

public abstract interface ResultCallback {
    public abstract void onFailure(Exception exception);

    public abstract void onSuccess();
}
