/*
 * Contract for objects whose string identifier can be read and assigned.
 */
package eu.zentadex.si.model.internal;

public interface Signable {
	public String getId();
	public void setId(String id);
}
