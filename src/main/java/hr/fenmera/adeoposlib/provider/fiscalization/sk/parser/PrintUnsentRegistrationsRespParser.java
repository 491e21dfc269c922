/*
 * Turns a JSON string into a PrintUnsentRegistrationsResp with one Gson instance made in the
 * constructor and reused for every call.
 */
package hr.fenmera.adeoposlib.provider.fiscalization.sk.parser;

import com.google.gson.Gson;

import hr.fenmera.adeoposlib.provider.fiscalization.sk.EKasaServiceJsonParser;

import sk.galmelia.ekasalib.model.resp.PrintUnsentRegistrationsResp;

public class PrintUnsentRegistrationsRespParser implements EKasaServiceJsonParser<PrintUnsentRegistrationsResp> {
    private final Gson gson;

    public PrintUnsentRegistrationsRespParser() {
        this.gson = new Gson();
    }

    @Override
    public PrintUnsentRegistrationsResp parse(String json) {
        try {
            // Gson returns null for null or empty input, so callers see null instead of an
            // exception then.
            return gson.fromJson(json, PrintUnsentRegistrationsResp.class);
        } catch (Exception e) {
            // Any Gson failure is rethrown unchecked, keeping the original exception as its cause.
            throw new RuntimeException("Failed to parse JSON for PrintUnsentRegistrationsResp", e);
        }
    }

}
