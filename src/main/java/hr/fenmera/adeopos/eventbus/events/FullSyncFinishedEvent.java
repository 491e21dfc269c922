package hr.fenmera.adeopos.eventbus.events;

/**
 * This event is published after full synchronization is finished.
 * Listen to it if you want to be notified after the app is
 * synchronized.
 */
public class FullSyncFinishedEvent {
}
