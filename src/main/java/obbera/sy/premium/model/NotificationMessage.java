/*
 * Immutable message with a code, title, body and two int ids, all fixed in the constructor and
 * read through getters only.
 */
package obbera.sy.premium.model;

public class NotificationMessage {
    private final String code;
    private final String body;
    private final String title;
    private final int notificationId;
    private final int id;


    /**
     * The two ints come first and last, notificationId first and id last, with the strings in
     * between as code, title, body; swapping same-typed arguments compiles silently.
     */
    public NotificationMessage(int notificationId, String code, String title, String body, int id) {
        this.notificationId = notificationId;
        this.code = code;
        this.title = title;
        this.body = body;
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public String getCode() {
        return code;
    }

    public int getId() {
        return id;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }
}
