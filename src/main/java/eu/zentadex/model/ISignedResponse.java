package eu.zentadex.model;

/**
 * Interface for all signed response messages
 */
public interface ISignedResponse {
    /**
     * Implementations may narrow the type, as the me SignedResponse does with its own Error.
     */
    IError getError();
}
