package unnamed;

/**
 * Single-field response bound from the JSON key "Status" through JsonKey.
 */
public class StatusResponse {

    @Exposed
    @JsonKey("Status")
    public String status;

    public String getStatus() {
        return status;
    }
}
