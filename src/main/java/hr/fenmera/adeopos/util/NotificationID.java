package hr.fenmera.adeopos.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Gives every notification shown by the app its own id.
 */
public class NotificationID {

    private static final AtomicInteger counter = new AtomicInteger(0);

    public static int getID() {
        return counter.incrementAndGet();
    }
}
