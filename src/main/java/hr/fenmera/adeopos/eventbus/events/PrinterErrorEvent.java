/*
 * Carries one ErrorType value; the nested enum defines only NO_PAPER.
 */
package hr.fenmera.adeopos.eventbus.events;

public class PrinterErrorEvent {
	public ErrorType errorType;

	public PrinterErrorEvent(ErrorType errorType) {
		this.errorType = errorType;
	}

	public enum ErrorType {
		NO_PAPER
	}
}
