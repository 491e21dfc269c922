/*
 * Wraps the list of demo entries. The list is null until set, and the getter returns the stored
 * list itself.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

import java.util.List;

public class GetDemosResponse {

    private List<DemosData> DemosDataList;

    public List<DemosData> getDemosDataList() {
        return DemosDataList;
    }

    public void setDemosDataList(List<DemosData> demosDataList) {
        DemosDataList = demosDataList;
    }
}
