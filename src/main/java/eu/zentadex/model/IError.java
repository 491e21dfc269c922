package eu.zentadex.model;

/**
 * Marker interface for errors.
 */
public interface IError {
}
