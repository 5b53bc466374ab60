/*
 * Callback interface receiving an event together with the object that produced it.
 */
package unnamed;

public interface DispatchListener extends xh {
    void dispatch(yh source, uh.b event);
}
