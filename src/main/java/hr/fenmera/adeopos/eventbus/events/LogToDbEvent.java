/*
 * Immutable triple of a numeric log level, a key string and a data string.
 */
package hr.fenmera.adeopos.eventbus.events;

public class LogToDbEvent {
	public final long logLevel;
	public final String key;
	public final String data;

	public LogToDbEvent(long pLogLevel, String pKey, String pData) {
		logLevel = pLogLevel;
		key = pKey;
		data = pData;
	}
}
