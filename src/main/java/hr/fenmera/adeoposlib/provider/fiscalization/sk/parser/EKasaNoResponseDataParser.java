/*
 * Parser for Void results: the JSON is ignored and null, Void's only value, returned.
 */
package hr.fenmera.adeoposlib.provider.fiscalization.sk.parser;

import hr.fenmera.adeoposlib.provider.fiscalization.sk.EKasaServiceJsonParser;

public class EKasaNoResponseDataParser implements EKasaServiceJsonParser<Void> {
    public Void parse(String json) {
        return null;
    }

}
