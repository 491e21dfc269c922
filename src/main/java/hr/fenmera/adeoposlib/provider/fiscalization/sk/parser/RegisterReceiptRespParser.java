/*
 * Turns a JSON string into a RegisterReceiptResp with one Gson instance made in the constructor
 * and reused by each call.
 */
package hr.fenmera.adeoposlib.provider.fiscalization.sk.parser;

import com.google.gson.Gson;

import hr.fenmera.adeoposlib.provider.fiscalization.sk.EKasaServiceJsonParser;

import sk.galmelia.ekasalib.model.resp.RegisterReceiptResp;

public class RegisterReceiptRespParser implements EKasaServiceJsonParser<RegisterReceiptResp> {
    private final Gson gson;

    public RegisterReceiptRespParser() {
        this.gson = new Gson();
    }

    @Override
    public RegisterReceiptResp parse(String json) {
        try {
            // Null or empty input yields null rather than an exception.
            return gson.fromJson(json, RegisterReceiptResp.class);
        } catch (Exception e) {
            // Wraps any Gson failure in an unchecked exception, keeping the original as its cause.
            throw new RuntimeException("Failed to parse JSON for RegisterReceiptResp", e);
        }
    }

}
