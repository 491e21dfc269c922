/*
 * Holds two optional flags, read and deleted, for selecting messages. Both stay null until set,
 * and both setters return this for chaining.
 */
package hr.fenmera.adeoposlib.repository.filter;

public class MessageFilter {
    private Boolean isRead;
    private Boolean isDeleted;

    /**
     * May return null, and unboxing null into a boolean throws NullPointerException.
     */
    public Boolean isDeleted() {
        return isDeleted;
    }

    public MessageFilter setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
        return this;
    }

    public Boolean isRead() {
        return isRead;
    }

    public MessageFilter setIsRead(Boolean isRead) {
        this.isRead = isRead;
        return this;
    }
}
