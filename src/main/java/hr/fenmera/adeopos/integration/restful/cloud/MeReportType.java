/*
 * Report types whose toString returns the stored dotted name. For example, Periodic gives
 * AdeoERP.PeriodicFiscalReport, while name() keeps the constant's own name.
 */
package hr.fenmera.adeopos.integration.restful.cloud;

/**
 * MeReportType
 */
public enum  MeReportType {
    Periodic("AdeoERP.PeriodicFiscalReport"),
    Analytic("AdeoERP.PeriodicAnalyticReport");

    private final String name;

    MeReportType(String s) {
        name = s;
    }

    public String toString() {
        return name;
    }

}
