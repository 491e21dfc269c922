/*
 * Gives a type a string id that can be read and replaced.
 */
package eu.zentadex.hr.model.internal;

public interface Signable {

    String getId();
    void setId( String id );

}
