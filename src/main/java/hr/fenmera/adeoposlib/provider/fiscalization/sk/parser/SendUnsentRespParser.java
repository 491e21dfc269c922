/*
 * Turns a JSON string into a SendUnsentRegistrationsResp with one Gson instance made in the
 * constructor and reused by each call.
 */
package hr.fenmera.adeoposlib.provider.fiscalization.sk.parser;

import com.google.gson.Gson;

import hr.fenmera.adeoposlib.provider.fiscalization.sk.EKasaServiceJsonParser;

import sk.galmelia.ekasalib.model.resp.SendUnsentRegistrationsResp;

public class SendUnsentRespParser implements EKasaServiceJsonParser<SendUnsentRegistrationsResp> {
    private final Gson gson;

    public SendUnsentRespParser() {
        this.gson = new Gson();
    }

    @Override
    public SendUnsentRegistrationsResp parse(String json) {
        try {
            // Null or empty input yields null; unknown JSON fields are skipped.
            return gson.fromJson(json, SendUnsentRegistrationsResp.class);
        } catch (Exception e) {
            // The message says SendUnsentResp, shorter than the class name, but the cause is kept.
            throw new RuntimeException("Failed to parse JSON for SendUnsentResp", e);
        }
    }

}
