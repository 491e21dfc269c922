/*
 * Turns a JSON string into an IdentificationReadResp with one Gson instance made in the
 * constructor and reused by every parse call.
 */
package hr.fenmera.adeoposlib.provider.fiscalization.sk.parser;

import com.google.gson.Gson;

import hr.fenmera.adeoposlib.provider.fiscalization.sk.EKasaServiceJsonParser;

import sk.galmelia.ekasalib.model.resp.IdentificationReadResp;

public class IdentificationReadRespParser implements EKasaServiceJsonParser<IdentificationReadResp>{
    private final Gson gson;

    public IdentificationReadRespParser() {
        this.gson = new Gson();
    }

    @Override
    public IdentificationReadResp parse(String json) {
        try {
            // Unknown JSON fields are ignored and missing ones keep defaults; null or empty input
            // gives null.
            return gson.fromJson(json, IdentificationReadResp.class);
        } catch (Exception e) {
            // Malformed JSON surfaces as an unchecked exception naming the target type, with the
            // cause kept.
            throw new RuntimeException("Failed to parse JSON for IdentificationReadResp", e);
        }
    }

}
