/*
 * Currency made of a numeric code and a name, held in public fields with matching accessors.
 */
package hr.fenmera.adeopos.integration.payment.card.xpos.request;

public class Currency {

    /**
     * Primitive int, so it reads 0 if it is never set.
     */
    public int iso_code;
    public String iso_name;

    public int getIso_code() {
        return iso_code;
    }

    public void setIso_code(int iso_code) {
        this.iso_code = iso_code;
    }

    public String getIso_name() {
        return iso_name;
    }

    public void setIso_name(String iso_name) {
        this.iso_name = iso_name;
    }
}
