package com.braberix.api;

import android.content.Context;

/**
 * Creates the card reader API on Android.
 */
public final class HapiFactory {

    private HapiFactory() {
    }

    /**
     * @param requiredEvents receives the results (registered as a Required handler)
     * @param context        any context; its application context is used
     */
    public static Hapi getAsyncInterface(Events.Required requiredEvents, Context context) {
        AndroidConnectionManager connectionManager = AndroidConnectionManager.getInstance();
        connectionManager.setupConnectionManager(context.getApplicationContext());
        connectionManager.startHardwareMonitor();
        EventHandler.getInstance().registerEvents(requiredEvents);
        return new HapiManager(connectionManager);
    }
}
