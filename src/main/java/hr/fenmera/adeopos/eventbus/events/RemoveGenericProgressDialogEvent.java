/*
 * Empty marker type; nothing but its class travels with it.
 */
package hr.fenmera.adeopos.eventbus.events;

public class RemoveGenericProgressDialogEvent {
}
