/*
 * Holds EMV card data from a response: aid and aidLabel, an aosa amount, a cryptogram type with
 * two Cryptogram objects, a currency code, an account type, and the tvr, ttq and ctq values as
 * strings. Every setter stores its value without checks.
 */
package hr.fenmera.adeopos.integration.payment.card.payten.response;

public class Emv {

    private String aid;
    private String aidLabel;
    /**
     * aosa is the only numeric field and reads 0.0 when unset. Every other field is a String or a
     * Cryptogram reference and reads null.
     */
    private double aosa;
    private String cryptogramType;
    /**
     * cryptogram1 and cryptogram2 are separate references, and either may be null. cryptogramType
     * is stored on its own and is not derived from them.
     */
    private Cryptogram cryptogram1;
    private Cryptogram cryptogram2;
    private String currencyCode;

    private String accountType;
    /**
     * tvr, ttq and ctq are kept as raw strings, with no parsing or length check here.
     */
    private String tvr;
    private String ttq;
    private String ctq;

    public String getAccountType() {
        return this.accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAid() {
        return this.aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAidLabel() {
        return this.aidLabel;
    }

    public void setAidLabel(String aidLabel) {
        this.aidLabel = aidLabel;
    }

    public double getAosa() {
        return this.aosa;
    }

    public void setAosa(double aosa) {
        this.aosa = aosa;
    }

    public String getCryptogramType() {
        return this.cryptogramType;
    }

    public void setCryptogramType(String cryptogramType) {
        this.cryptogramType = cryptogramType;
    }

    public Cryptogram getCryptogram1() {
        return this.cryptogram1;
    }

    public void setCryptogram1(Cryptogram cryptogram1) {
        this.cryptogram1 = cryptogram1;
    }

    public Cryptogram getCryptogram2() {
        return this.cryptogram2;
    }

    public void setCryptogram2(Cryptogram cryptogram2) {
        this.cryptogram2 = cryptogram2;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getTvr() {
        return this.tvr;
    }

    public void setTvr(String tvr) {
        this.tvr = tvr;
    }

    public String getTtq() {
        return this.ttq;
    }

    public void setTtq(String ttq) {
        this.ttq = ttq;
    }

    public String getCtq() {
        return this.ctq;
    }

    public void setCtq(String ctq) {
        this.ctq = ctq;
    }
}
