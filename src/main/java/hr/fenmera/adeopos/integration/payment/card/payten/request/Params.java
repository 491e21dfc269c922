/*
 * Holds command parameters: a data string, sector and block numbers as longs, and a key type and
 * key data as strings. Every setter stores its value as given.
 */
package hr.fenmera.adeopos.integration.payment.card.payten.request;

public class Params {

    private String data;
    /**
     * Sector and block read 0 when never set, so an unset value cannot be told apart from an
     * explicit zero.
     */
    private long sector;
    private long block;
    private String keyType;
    private String keyData;

    public long getSector() {
        return this.sector;
    }

    public void setSector(long sector) {
        this.sector = sector;
    }

    public long getBlock() {
        return this.block;
    }

    public void setBlock(long block) {
        this.block = block;
    }

    public String getKeyType() {
        return this.keyType;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public String getKeyData() {
        return this.keyData;
    }

    public void setKeyData(String keyData) {
        this.keyData = keyData;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
