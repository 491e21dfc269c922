/*
 * Groups two empty static nested marker types that carry no data.
 */
package hr.fenmera.adeopos.eventbus.events;

public class LcdEvents {
	public static class ClearLcdEvent {

	}

	public static class SetLcdTextEvent {

	}
}
