package hr.fenmera.adeopos.integration.api.model;

/**
 * Response na API poziv za kreiranje računa
 *
 */
public class ApiResponseCreateReceipt extends ApiResponse {
    /**
     * The receipt produced by the create call; it stays null until set.
     */
    private ApiReceipt receipt;

    public ApiReceipt getReceipt() {
        return receipt;
    }

    public void setReceipt(ApiReceipt receipt) {
        this.receipt = receipt;
    }
}
