/*
 * Immutable record of one complaint: the constructor stores each value as passed, and the getters
 * return them unchanged, nulls included.
 */
package obbera.sy.premium.model;

/**
 * A complaint of the user as the server lists it; every field may be null when the reply lacked
 * it.
 */
public class Complaint {
    private final String id;
    private final String title;
    private final String text;
    private final byte[] attachment;
    private final String date;
    private final String status;
    private final String alternativeNumber;

    /**
     * Nothing is validated. The argument order (id, title, text, attachment, date, status,
     * alternative number) must match the caller's, since most are Strings and a swap still
     * compiles.
     */
    public Complaint(String id, String title, String text, byte[] attachment, String date, String status,
                     String alternativeNumber) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.attachment = attachment;
        this.date = date;
        this.status = status;
        this.alternativeNumber = alternativeNumber;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public String getAlternativeNumber() {
        return alternativeNumber;
    }
}
