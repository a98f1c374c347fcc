package unnamed;

/**
 * One error the verification client reports to its service: how bad, what, and when (UTC).
 */
public class ErrorMessage {

    public final String severity;
    public final String message;
    public final String createdOnUtc;

    public ErrorMessage(String severity, String message, String createdOnUtc) {
        this.severity = severity;
        this.message = message;
        this.createdOnUtc = createdOnUtc;
    }
}
