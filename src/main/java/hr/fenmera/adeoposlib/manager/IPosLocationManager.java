/*
 * Declares storage of PosLocation records with their fiscal periods and selection of records to
 * sync or delete. It also covers filtered listing and fiscalization of a location through an
 * IFiscalizationProvider supplied by setter. Sync marking, deletion and autoFiskalizePosLocations
 * declare AdeoPOSException, and the last returns a FiscalizationResponse.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.dao.generated.PosLocation;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.provider.IFiscalizationProvider;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalizationResponse;
import hr.fenmera.adeoposlib.repository.filter.PosLocationFilter;

import java.util.List;

public interface IPosLocationManager {

	List<PosLocation> getAllPosLocations();
	
	/**
	 * limit is a primitive int, and the flag chooses whether fiscal periods are loaded with each
	 * location.
	 */
	List<PosLocation> getPosLocationsForSync(int limit, boolean includeFiscalPeriods);

	List<PosLocation> getPosLocationsForDelete();

	PosLocation find(long id);

	PosLocation saveOrUpdate(PosLocation posLocation, boolean saveFiscalPeriods);
	
	void setFiscalizationProvider(IFiscalizationProvider iFiscalizationProvider);

	boolean fiscalizationProviderInitialized();

	void updateSyncedPosLocation(Long posLocationId) throws AdeoPOSException;

	void deletePosLocation(PosLocation posLocation) throws AdeoPOSException;

	FiscalizationResponse autoFiskalizePosLocations(PosLocation posLocation) throws AdeoPOSException;
	
	/**
	 * limit is a boxed Integer here and may be null; sortingDesc is passed by the caller for the
	 * result order.
	 */
	List<PosLocation> getFilteredPosLocations(PosLocationFilter posLocationFilter, Integer limit, boolean sortingDesc);
}
