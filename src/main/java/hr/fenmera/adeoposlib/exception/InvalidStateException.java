/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package hr.fenmera.adeoposlib.exception;

public class InvalidStateException extends RuntimeException {

  public InvalidStateException(String message) {
    super(message);
  }
}
