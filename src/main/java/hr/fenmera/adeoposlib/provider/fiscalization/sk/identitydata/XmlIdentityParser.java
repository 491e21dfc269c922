/*
 * Reads an IdentityData object from an XML string with a new Persister each call.
 */
package hr.fenmera.adeoposlib.provider.fiscalization.sk.identitydata;

import org.simpleframework.xml.core.Persister;

public class XmlIdentityParser {

    public static IdentityData parseFromString(String xml) {
        try {
            Persister persister = new Persister();
            return persister.read(IdentityData.class, xml);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
