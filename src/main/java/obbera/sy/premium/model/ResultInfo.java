package obbera.sy.premium.model;

/**
 * The result of a subscribe or unsubscribe request; codes "222" and "333" are refusals whose
 * message is shown to the user.
 */
public class ResultInfo {
    private final String code;
    private final String message;

    public ResultInfo(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
