/*
 * Language setting split into country, code and dialect strings, each a public field with its own
 * getter and setter; nothing here checks the three parts or combines them.
 */
package hr.fenmera.adeopos.integration.payment.card.xpos.request;

public class Language {

    public String iso_country;
    public String iso_code;
    public String iso_dialect;

    public String getIso_country() {
        return iso_country;
    }

    public void setIso_country(String iso_country) {
        this.iso_country = iso_country;
    }

    public String getIso_code() {
        return iso_code;
    }

    public void setIso_code(String iso_code) {
        this.iso_code = iso_code;
    }

    public String getIso_dialect() {
        return iso_dialect;
    }

    public void setIso_dialect(String iso_dialect) {
        this.iso_dialect = iso_dialect;
    }
}
