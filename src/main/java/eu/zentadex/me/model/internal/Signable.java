/*
 * Exposes a string identifier that callers can both read and replace.
 */
package eu.zentadex.me.model.internal;

public interface Signable {
    String getId();

    void setId(String id);
}
