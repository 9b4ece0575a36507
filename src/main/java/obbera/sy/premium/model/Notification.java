/*
 * Mutable notification record. The constructor takes five strings, id, type, text, title and date,
 * in an order that differs from the field declarations. notificationImage and notificationColor
 * are not constructor arguments and read 0 until their setters run. Every field has a setter, so
 * any value can change after construction, and the class does not implement Serializable.
 */
package obbera.sy.premium.model;

public class Notification {
    private String notificationDate;
    private String notificationId;
    private String notificationText;
    private String notificationType;
    private String notificationTitle;
    /**
     * Both read 0 after construction; nothing here derives them from notificationType or any other
     * field.
     */
    private int notificationImage;
    private int notificationColor;

    /**
     * All five parameters are Strings, so their order is the only guard: id first, then type,
     * text, title and date.
     */
    public Notification(String notificationId, String notificationType,
                        String notificationText, String notificationTitle, String notificationDate) {
        this.notificationId = notificationId;
        this.notificationType = notificationType;
        this.notificationText = notificationText;
        this.notificationTitle = notificationTitle;
        this.notificationDate = notificationDate;
    }

    public int getNotificationColor() {
        return notificationColor;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public int getNotificationImage() {
        return notificationImage;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationColor(int notificationColor) {
        this.notificationColor = notificationColor;
    }

    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setNotificationImage(int notificationImage) {
        this.notificationImage = notificationImage;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }
}
