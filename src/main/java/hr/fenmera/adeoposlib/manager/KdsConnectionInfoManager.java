/*
 * Stores and reads KDS connection records through the repository and keeps one REST service client
 * for each distinct host and port. The client map is built once in the constructor from the
 * records stored at that moment. Records saved or deleted later through this manager don't change
 * the set of clients that getKdsServiceClientList returns. The other methods pass their calls
 * straight to the repository.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeopos.integration.restful.kds.IKdsServiceClient;
import hr.fenmera.adeopos.integration.restful.kds.KdsServiceClient;
import hr.fenmera.adeoposlib.dao.generated.KdsConnectionInfo;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.repository.IKdsConnectionInfoRepository;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KdsConnectionInfoManager implements IKdsConnectionInfoManager {
    private final IKdsConnectionInfoRepository kdsConnectionInfoRepository;
    /**
     * Keyed by the base URL built from each record, so records that point at the same address
     * share one client.
     */
    private final Map<String, IKdsServiceClient> kdsServiceClientMap;

    public KdsConnectionInfoManager(IKdsConnectionInfoRepository kdsConnectionInfoRepository) {
        this.kdsConnectionInfoRepository = kdsConnectionInfoRepository;
        // Must run after the repository field is assigned, because initKdsConnections reads every
        // record through it.
        this.kdsServiceClientMap = initKdsConnections();
    }

    @Override
    public KdsConnectionInfo find(String posId) {
        return kdsConnectionInfoRepository.find(posId);
    }

    @Override
    public KdsConnectionInfo saveOrUpdate(KdsConnectionInfo kdsConnectionInfo) throws AdeoPOSException {
        return kdsConnectionInfoRepository.saveOrUpdate(kdsConnectionInfo);
    }

    @Override
    public void delete(KdsConnectionInfo kdsConnectionInfo) throws AdeoPOSException {
        kdsConnectionInfoRepository.delete(kdsConnectionInfo);
    }

    @Override
    public List<KdsConnectionInfo> getAllKdsConnectionInfo() {
        return kdsConnectionInfoRepository.getAllKdsConnectionInfo();
    }

    @Override
    public void saveAll(List<KdsConnectionInfo> allKdsConnectionInfo) throws AdeoPOSException {
        kdsConnectionInfoRepository.saveAll(allKdsConnectionInfo);
    }

    @Override
    public Collection<IKdsServiceClient> getKdsServiceClientList() {
        // Returns the map's values view, with one client per distinct base URL.
        return kdsServiceClientMap.values();
    }

    private Map<String, IKdsServiceClient> initKdsConnections() {
        Map<String, IKdsServiceClient> kdsServiceClients = new HashMap<>();
        for (KdsConnectionInfo ci : getAllKdsConnectionInfo()) {
            String baseUrl = String.format("http://%s:%s", ci.getIpAddress(), ci.getPort());
            if (!kdsServiceClients.containsKey(baseUrl)) {
                kdsServiceClients.put(baseUrl, KdsServiceClient.instantiate(baseUrl));
            }
        }
        return kdsServiceClients;
    }

}
