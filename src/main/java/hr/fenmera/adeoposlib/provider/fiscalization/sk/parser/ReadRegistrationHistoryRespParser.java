/*
 * Turns a JSON string into a ReadRegistrationHistoryResp with one Gson instance made in the
 * constructor and reused for every call.
 */
package hr.fenmera.adeoposlib.provider.fiscalization.sk.parser;

import com.google.gson.Gson;

import hr.fenmera.adeoposlib.provider.fiscalization.sk.EKasaServiceJsonParser;

import sk.galmelia.ekasalib.model.resp.ReadRegistrationHistoryResp;

public class ReadRegistrationHistoryRespParser implements EKasaServiceJsonParser<ReadRegistrationHistoryResp> {
    private final Gson gson;

    public ReadRegistrationHistoryRespParser() {
        this.gson = new Gson();
    }

    @Override
    public ReadRegistrationHistoryResp parse(String json) {
        try {
            // Null or empty input gives null; JSON fields without a matching field are ignored.
            return gson.fromJson(json, ReadRegistrationHistoryResp.class);
        } catch (Exception e) {
            // Parse failures become a RuntimeException whose message names the response type and
            // keeps the cause.
            throw new RuntimeException("Failed to parse JSON for ReadRegistrationHistoryResp", e);
        }
    }

}
