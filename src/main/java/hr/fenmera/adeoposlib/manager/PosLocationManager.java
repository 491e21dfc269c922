/*
 * Manages point-of-sale locations by passing reads, saves, sync queries and deletes straight to
 * the location repository. It adds one extra step: fiscalizing a location through a provider that
 * is set after construction. autoFiskalizePosLocations needs setFiscalizationProvider to have been
 * called first, and fiscalizationProviderInitialized lets callers check that beforehand.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.dao.generated.PosLocation;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.provider.IFiscalizationProvider;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalState;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalizationResponse;
import hr.fenmera.adeoposlib.repository.IPosLocationRepository;
import hr.fenmera.adeoposlib.repository.filter.PosLocationFilter;

import java.util.List;

public class PosLocationManager implements IPosLocationManager {

    @SuppressWarnings("unused")
    private static final String TAG = "PosLocationManager";

    private final BasicData mBasicData;
    private final IPosLocationRepository posLocationRepository;

    /**
     * Set only through setFiscalizationProvider. Until then it is null and
     * autoFiskalizePosLocations cannot run.
     */
    private IFiscalizationProvider fiscalizationProvider = null;

    public PosLocationManager(BasicData basicData, IPosLocationRepository posLocationRepository) {
        this.mBasicData = basicData;
        this.posLocationRepository = posLocationRepository;
    }

    @Override
    public FiscalizationResponse autoFiskalizePosLocations(PosLocation posLocation) {
        // Only a non-null, successful response changes the location: its fiscal state becomes the
        // Registered name, the JIR from the response is stored, and it is saved with a log entry.
        // A null or failed response is returned as is, and the location stays unchanged and
        // unsaved.
        FiscalizationResponse result = fiscalizationProvider.fiscalizePosLocation(posLocation, true);
        if (result != null) {
            if (result.isSuccess()) {
                posLocation.setFiscalState(FiscalState.Registered.name());
                posLocation.setJir(result.getJir());
                saveOrUpdate(posLocation, true);
            }
        }
        return result;
    }

    @Override
    public PosLocation find(long id) {
        return posLocationRepository.find(id);
    }

    @Override
    public List<PosLocation> getAllPosLocations() {
        return posLocationRepository.loadAll();
    }

    @Override
    public List<PosLocation> getFilteredPosLocations(PosLocationFilter filter, Integer maxCount, boolean ascending) {
        return posLocationRepository.find(filter, maxCount, ascending);
    }

    @Override
    public PosLocation saveOrUpdate(PosLocation posLocation, boolean createLog) {
        // The createLog flag is passed through unchanged; autoFiskalizePosLocations passes true.
        return posLocationRepository.saveOrUpdate(posLocation, createLog);
    }

    @Override
    public List<PosLocation> getPosLocationsForSync(int limit, boolean syncAll) {
        return posLocationRepository.getPosLocationsForSync(limit, syncAll);
    }

    @Override
    public void updateSyncedPosLocation(Long posLocationId) throws AdeoPOSException {
        posLocationRepository.updateSyncedPosLocation(posLocationId);
    }

    @Override
    public void deletePosLocation(PosLocation posLocation) throws AdeoPOSException {
        posLocationRepository.delete(posLocation);
    }

    @Override
    public List<PosLocation> getPosLocationsForDelete() {
        return posLocationRepository.getPosLocationsForDelete();
    }

    @Override
    public void setFiscalizationProvider(IFiscalizationProvider fiscalizationProvider) {
        this.fiscalizationProvider = fiscalizationProvider;
    }

    @Override
    public boolean fiscalizationProviderInitialized() {
        // Returns false both when no provider has been set and when the set provider reports it is
        // not initialized.
        return fiscalizationProvider != null && fiscalizationProvider.isInitialized();
    }
}
