package hr.fenmera.adeopos.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers subscribers on the default EventBus only once, and unregisters only those that are registered.
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
