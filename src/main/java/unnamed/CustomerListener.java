package unnamed;

// Told when the customer-details request starts (the screen then dismisses its loading dialog).
public interface CustomerListener {
    void onRequestStart();
}
