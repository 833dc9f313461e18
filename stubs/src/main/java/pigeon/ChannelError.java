// Stand-in for pigeon's generated error class: an error with a code, a message and details.
package pigeon;

public class ChannelError extends RuntimeException {
    public final String code;
    public final String errorMessage;
    public final Object details;

    public ChannelError(String code, String errorMessage, Object details) {
        super(errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
        this.details = details;
    }
}
