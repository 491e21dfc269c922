package com.braberix.api;

/**
 * Hands the API's messages to the registered Events.Log handlers, up to the level set in HapiManager.
 */
final class Logger {

    private Logger() {
    }

    static void Log(String message) {
        Log(LogLevel.Debug, message);
    }

    static void Log(LogLevel level, String message) {
        if (level.getLevel() <= HapiManager.getLogLevel().getLevel()) {
            EventHandler.getInstance().onMessageLogged(level, message);
        }
    }
}
