/*
 * Card details in a response: issuer, entry_mode and cvm_mode as strings, plus an ArrayList of
 * TlvTag entries, each a public field with a getter and setter.
 */
package hr.fenmera.adeopos.integration.payment.card.xpos.response;

import java.util.ArrayList;

public class Card {

    public String issuer;
    public String entry_mode;
    public String cvm_mode;
    /**
     * Declared as the concrete ArrayList type, so the setter accepts only an ArrayList and not any
     * other List.
     */
    public ArrayList<TlvTag> tlv_tags;


    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getEntry_mode() {
        return entry_mode;
    }

    public void setEntry_mode(String entry_mode) {
        this.entry_mode = entry_mode;
    }

    public String getCvm_mode() {
        return cvm_mode;
    }

    public void setCvm_mode(String cvm_mode) {
        this.cvm_mode = cvm_mode;
    }

    public ArrayList<TlvTag> getTlv_tags() {
        return tlv_tags;
    }

    public void setTlv_tags(ArrayList<TlvTag> tlv_tags) {
        this.tlv_tags = tlv_tags;
    }

}
