/*
 * Report subsets whose toString returns the stored string. Offline therefore prints as
 * WaitingForRegistration, while name() still returns Offline.
 */
package hr.fenmera.adeopos.integration.restful.cloud;

public enum  MeReportSubset {
    Corrective("Corrective"),
    Offline("WaitingForRegistration");

    private final String name;

    MeReportSubset(String s) {
        name = s;
    }

    public String toString() {
        return name;
    }

}
