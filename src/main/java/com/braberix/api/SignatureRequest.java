package com.braberix.api;

import java.util.Map;

/**
 * The card reader asks for the cardholder's signature on the merchant receipt; answer with Hapi.signatureResult.
 */
public class SignatureRequest {
    private static final int DEFAULT_TIMEOUT = 90;

    private final int timeout;
    private final String merchantReceipt;

    SignatureRequest(Map<String, String> fields) {
        int value;
        try {
            value = Integer.parseInt(fields.get("Timeout"));
        } catch (Exception e) {
            value = DEFAULT_TIMEOUT;
        }
        timeout = value;
        String receipt = fields.get(ParsingRule.MERCHANT_RECEIPT_DATA.getName());
        merchantReceipt = receipt != null ? receipt : "";
    }

    /**
     * @return seconds the card reader waits for the answer
     */
    public int getTimeout() {
        return timeout;
    }

    public String getMerchantReceipt() {
        return merchantReceipt;
    }
}
