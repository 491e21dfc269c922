/*
 * Declares PosLocation storage: lookup by id or by filter with an optional count and id direction,
 * saves that set the sync flag, the sync queue and its acknowledgement by id, and deletion, which
 * may throw AdeoPOSException.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.PosLocation;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.repository.filter.PosLocationFilter;

import java.util.List;

public interface IPosLocationRepository {

    PosLocation find(long id);
    List<PosLocation> find(PosLocationFilter filter, Integer count, boolean desc);
    List<PosLocation> loadAll();
    PosLocation saveOrUpdate(PosLocation posLocation, boolean setSync);
    List<PosLocation> getPosLocationsForSync(int count, boolean desc);
    void updateSyncedPosLocation(Long posLocationId) throws AdeoPOSException;
    void delete(PosLocation posLocation) throws AdeoPOSException;
    List<PosLocation> getPosLocationsForDelete();
}
