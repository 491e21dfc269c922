/*
 * Declares storage operations for KdsConnectionInfo rows: lookup by integration id, listing all,
 * saving one or many, and deleting. Bulk save and delete may throw AdeoPOSException.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.KdsConnectionInfo;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;

import java.util.List;

public interface IKdsConnectionInfoRepository {

    KdsConnectionInfo find(String integrationId);
    KdsConnectionInfo saveOrUpdate(KdsConnectionInfo kdsConnectionInfo);
    void delete(KdsConnectionInfo kdsConnectionInfo) throws AdeoPOSException;
    void saveAll(List<KdsConnectionInfo> kdsConnectionInfo) throws AdeoPOSException;
    List<KdsConnectionInfo> getAllKdsConnectionInfo();
}
