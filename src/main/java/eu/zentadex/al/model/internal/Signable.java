/*
 * Identifier contract shared by signed requests and responses.
 */
package eu.zentadex.al.model.internal;

public interface Signable {

	public abstract String getId();
	public abstract void setId(String value);

}
