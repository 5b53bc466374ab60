package unnamed;

/**
 * Troubleshoot request choice: the request type id sent to the server and the label shown.
 */
public class RequestOption {

    public String id;
    public String label;

    public RequestOption(String id, String label) {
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
