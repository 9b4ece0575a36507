package obbera.sy.premium.model;

import org.json.JSONObject;

/**
 * The envelope of every backend reply: a code (below 1 is an error), the server's message, and the
 * data object.
 */
public class WebServiceResponse {
    private final int code;
    private final String message;
    private final JSONObject data;

    public WebServiceResponse(int code, String message, JSONObject data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getData() {
        return data;
    }
}
