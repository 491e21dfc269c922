/*
 * Declares storage of KdsConnectionInfo records: single and bulk save, delete, listing and lookup
 * by String id. It also exposes a Collection of IKdsServiceClient instances. The three write
 * methods declare AdeoPOSException; the reads do not.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeopos.integration.restful.kds.IKdsServiceClient;
import hr.fenmera.adeoposlib.dao.generated.KdsConnectionInfo;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;

import java.util.Collection;
import java.util.List;

public interface IKdsConnectionInfoManager {

	KdsConnectionInfo saveOrUpdate(KdsConnectionInfo kdsConnectionInfo) throws AdeoPOSException;

	void saveAll(List<KdsConnectionInfo> kdsInfoList) throws AdeoPOSException;

	void delete(KdsConnectionInfo kdsInfo) throws AdeoPOSException;

	List<KdsConnectionInfo> getAllKdsConnectionInfo();

	KdsConnectionInfo find(String id);

	Collection<IKdsServiceClient> getKdsServiceClientList();

}
