/*
 * Turns a JSON string into a PPEKKStatusResp with one Gson instance built in the constructor and
 * reused by each call.
 */
package hr.fenmera.adeoposlib.provider.fiscalization.sk.parser;

import com.google.gson.Gson;

import hr.fenmera.adeoposlib.provider.fiscalization.sk.EKasaServiceJsonParser;

import sk.galmelia.ekasalib.model.resp.PPEKKStatusResp;

public class StatusRespParser implements EKasaServiceJsonParser<PPEKKStatusResp> {
    private final Gson gson;

    public StatusRespParser() {
        this.gson = new Gson();
    }

    @Override
    public PPEKKStatusResp parse(String json) {
        try {
            // Null or empty input yields null instead of an exception.
            return gson.fromJson(json, PPEKKStatusResp.class);
        } catch (Exception e) {
            // Any Gson failure is rethrown unchecked with the original exception as cause.
            throw new RuntimeException("Failed to parse JSON for StatusResp", e);
        }
    }

}
