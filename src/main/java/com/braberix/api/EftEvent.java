package com.braberix.api;

/**
 * Receives what the protocol processor recognises in the bytes read from the card reader.
 */
interface EftEvent {

    enum Type {
        PositiveACKReceived,
        NegativeACKReceived,
        EndOfSessionReceived,
        FaultyFrameReceived,
        FrameReceived
    }

    /**
     * @param type  what was received
     * @param frame the frame, for FrameReceived; null otherwise
     */
    void onEftEvent(Type type, Frame frame);
}
