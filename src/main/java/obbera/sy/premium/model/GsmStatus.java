package obbera.sy.premium.model;

/**
 * The answer of the number check: 1 registered, 2 not registered, 3 registered but not verified.
 */
public class GsmStatus {
    private final int code;
    private final String message;

    public GsmStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }
}
