/*
 * Callback for a balance lookup: the balance text on success, or an error with no detail.
 */
package unnamed;

public interface BalanceListener {
    void onBalanceReceived(String balance);

    void onBalanceError();
}
