package hr.fenmera.adeopos.integration.restful.cloud.model;

/**
 * The {@code CheckForApplicationUpdateResponse} class represents a model POJO object for sending response in POS checking for application updates
 */
public class CheckForApplicationUpdateResponse {
    /**
     * Boolean property for newer update existence
     */
    private Boolean NewVersionExists;

    /**
     * URL of the newer application setup
     */
    private String Url;

    /**
     * MD5 hash of the setup assembly file
     */

    private String FileMd5Hash;

    /**
     * Gets the boolean newer version existence
     * @return Boolean newer version existence
     */
    public Boolean getNewVersionExists() {
        // This is a boxed Boolean, so it returns null when the flag was never set. Using it
        // directly in a condition then throws a NullPointerException.
        return NewVersionExists;
    }

    /**
     * Sets the boolean newer version existence
     * @param newVersionExists Boolean newer version existence
     */
    public void setNewVersionExists(Boolean newVersionExists) {
        NewVersionExists = newVersionExists;
    }

    /**
     * Gets the URL of the newer application setup
     * @return URL of the newer application setup
     */
    public String getUrl() {
        return Url;
    }

    /**
     * Sets the URL of the newer application setup
     * @param url URL of the newer application setup
     */
    public void setUrl(String url) {
        Url = url;
    }

    /**
     * Gets Hash of the setup assembly file
     * @return Hash of the setup assembly file
     */
    public String getFileMd5Hash() {
        // The hash is kept as text exactly as received. Comparing it with a computed hash needs
        // the same letter case and encoding on both sides.
        return FileMd5Hash;
    }

    /**
     * Sets Hash of the setup assembly file
     * @param fileMd5Hash Hash of the setup assembly file
     */
    public void setFileMd5Hash(String fileMd5Hash) {
        this.FileMd5Hash = fileMd5Hash;
    }
}
