package com.braberix.api;

/**
 * Log levels, from the least to the most detailed. The level number is also sent to the card reader.
 */
public enum LogLevel {
    None(0),
    Info(1),
    Debug(2),
    Full(3);

    private final int level;

    LogLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
