/*
 * Declared by the XML conversion helpers in Util; the String constructor passes an explicit null
 * cause.
 */
package eu.zentadex.exceptions;

@SuppressWarnings("serial")
public class ObjectConversionException extends TechnicalException {

	public ObjectConversionException() {
		super();
	}

	public ObjectConversionException(final String message) {
		super(message, null);
	}

	public ObjectConversionException(final String message, final Throwable cause) {
		super(message, cause);
	}

}
