package eu.zentadex.model;

/**
 * Error reported by the service: its code and whether signing caused it.
 */
public interface IServiceError {
    /**
     * Error code
     *
     * @return the code
     */
    Object code();

    /**
     * Indicates if error is signature related.
     *
     * @return true if signature related
     */
    boolean isSignatureProblem();
}
