/*
 * Turns a JSON string into a RetrieveRequestResp with one Gson instance made in the constructor
 * and reused by each call.
 */
package hr.fenmera.adeoposlib.provider.fiscalization.sk.parser;

import com.google.gson.Gson;

import hr.fenmera.adeoposlib.provider.fiscalization.sk.EKasaServiceJsonParser;

import sk.galmelia.ekasalib.model.resp.RetrieveRequestResp;

public class RetrieveRequestRespParser implements EKasaServiceJsonParser<RetrieveRequestResp> {
    private final Gson gson;

    public RetrieveRequestRespParser() {
        this.gson = new Gson();
    }

    @Override
    public RetrieveRequestResp parse(String json) {
        try {
            // Null or empty input yields null; unknown JSON fields are skipped.
            return gson.fromJson(json, RetrieveRequestResp.class);
        } catch (Exception e) {
            // Wraps any Gson failure in an unchecked exception with the original as cause.
            throw new RuntimeException("Failed to parse JSON for RetrieveRequestResp", e);
        }
    }

}
