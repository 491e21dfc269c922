/*
 * Declares the Partner store and the PartnerIdentificationType lookups used with it: find by id,
 * integration id or PartnerFilter, a sync queue read, saves and removal. PartnerRepository
 * implements it; there saveOrUpdate's flag sets the partner's sync-required state and
 * deactivateOrDelete deletes only a partner that no receipt names.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.Partner;
import hr.fenmera.adeoposlib.dao.generated.PartnerIdentificationType;
import hr.fenmera.adeoposlib.repository.filter.PartnerFilter;
import hr.fenmera.adeoposlib.repository.filter.PartnerIdentificationTypeFilter;

import java.util.List;

public interface IPartnerRepository {

    Partner find(long id);
    Partner find(String integrationId);
    List<Partner> find(PartnerFilter filter);
    List<Partner> find(PartnerFilter filter, int limit, ResultOrder... orders);
    List<Partner> getPartnersForSync(int count, boolean desc);
    Partner saveOrUpdate(Partner partner, boolean setSync);
    void saveAll(List<Partner> partners);
    void delete(Partner partner);
    void deactivateOrDelete(Partner partner);
    PartnerIdentificationType getPartnerIdentificationType(Long id);
    PartnerIdentificationType getPartnerIdentificationType(String integrationId);
    List<PartnerIdentificationType> getPartnerIdentificationTypes(PartnerIdentificationTypeFilter filter);
    void saveAllPartnerIdentificationTypes(List<PartnerIdentificationType> partnerIdentificationTypes);
}
