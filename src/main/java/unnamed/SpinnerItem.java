package unnamed;

/**
 * Spinner entry: an id (or code) and the label shown.
 */
public class SpinnerItem {

    public String id;
    public String label;

    public SpinnerItem(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return label;
    }
}
