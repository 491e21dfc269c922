/*
 * Checked exception carrying only an int message resource id, fixed at construction; getMessage
 * stays null.
 */
package hr.fenmera.adeoposlib.exception;

public class AdeoValidationException extends Exception {

    private final int messageResId;

    public AdeoValidationException(int messageResId) {
        this.messageResId = messageResId;
    }

    public int getMessageResId() {
        return messageResId;
    }
}
