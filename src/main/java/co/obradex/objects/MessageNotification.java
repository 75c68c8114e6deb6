/*
 * Mutable holder with a getter and setter per field; nothing is checked or derived, so null text
 * is kept as given.
 */
package co.obradex.objects;

/**
 * A message from the service, as MessageDatabase stores it: who sent it, its subject and text,
 * whether the user has opened it, and when it came (milliseconds).
 */
public class MessageNotification {

    private int id;
    private String from;
    private String subject;
    private String details;
    private boolean opened;
    private long time;

    /**
     * Leaves id 0, opened false and time 0 until the setters run.
     */
    public MessageNotification() {
    }

    /**
     * Fills all six fields at once, in the order id, from, subject, details, opened, time.
     */
    public MessageNotification(int id, String from, String subject, String details, boolean opened, long time) {
        this.id = id;
        this.from = from;
        this.subject = subject;
        this.details = details;
        this.opened = opened;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * Reads opened; paired with setOpened, it does not follow the JavaBeans isOpened naming.
     */
    public boolean getIsOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
