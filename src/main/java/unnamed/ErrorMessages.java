package unnamed;

// The text shown for a status the service returned: the status text itself, or the generic error.
public class ErrorMessages {

    public static String getMessage(String status) {
        return status == null || status.trim().isEmpty() ? AppConstants.GENERIC_ERROR : status;
    }
}
