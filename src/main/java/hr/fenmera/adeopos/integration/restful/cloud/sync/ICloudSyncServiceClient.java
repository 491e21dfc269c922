/*
 * Declares a cloud sync client's operations: a check, start and success signals, and bulk
 * transfers each way; syncAllCloudToLocal takes a SyncCheckResponse, the type syncCheck returns.
 */
package hr.fenmera.adeopos.integration.restful.cloud.sync;

import hr.fenmera.adeopos.integration.restful.cloud.model.SyncCheckResponse;

public interface ICloudSyncServiceClient {
    /**
     * Every method declares throws Exception, so callers must handle any checked exception.
     */
    public SyncCheckResponse syncCheck() throws Exception;

    public void syncStart() throws Exception;

    public void syncSuccess() throws Exception;

    public void syncAllCloudToLocal(boolean fetchAllData, SyncCheckResponse syncSettings) throws Exception;

    public void syncAllLocalToCloud() throws Exception;
}
