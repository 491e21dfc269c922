/*
 * Offers partner lookup, search, save and deactivation on top of the partner repository, plus
 * queries for partner identification types. Most methods delegate directly. The search methods
 * build a PartnerFilter limited to active partners and ask for results sorted by partner name
 * ascending, with a fixed row cap. Each identification-type query builds a
 * PartnerIdentificationTypeFilter from its arguments through chained setters and passes it to the
 * same repository method.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.dao.generated.Partner;
import hr.fenmera.adeoposlib.dao.generated.PartnerDao;
import hr.fenmera.adeoposlib.dao.generated.PartnerIdentificationType;
import hr.fenmera.adeoposlib.repository.IPartnerRepository;
import hr.fenmera.adeoposlib.repository.OrderType;
import hr.fenmera.adeoposlib.repository.ResultOrder;
import hr.fenmera.adeoposlib.repository.filter.PartnerFilter;
import hr.fenmera.adeoposlib.repository.filter.PartnerIdentificationTypeFilter;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.List;

public class PartnerManager implements IPartnerManager {
    private final IPartnerRepository partnerRepository;

    public PartnerManager(IPartnerRepository partnerRepository) {
        this.partnerRepository = partnerRepository;
    }

    @Override
    public Partner getPartnerByIntegrationId(String integrationId) {
        return partnerRepository.find(integrationId);
    }

    @Override
    public Partner getPartnerById(Long id) {
        // The Long is unboxed before the call, so id must not be null.
        return partnerRepository.find(id.longValue());
    }

    @Override
    public List<Partner> find(PartnerFilter filter) {
        return partnerRepository.find(filter);
    }

    @Override
    public List<Partner> searchPartners(String strPattern) {
        List<Partner> result;
        PartnerFilter filter = new PartnerFilter();
        filter.setIsActive(true);
        // A digits-only pattern such as "0123" matches on identification number and returns at
        // most 5 rows. Other text such as "ab1" matches on partner name and returns up to 100. An
        // empty pattern lists active partners up to 100. All three branches sort by name
        // ascending.
        if (StringUtils.isNotEmpty(strPattern)) {
            if (StringUtils.isAllDigits(strPattern)) {
                filter.setLikePartnerIdentificationNumber(strPattern);
                result = partnerRepository.find(filter, 5, new ResultOrder(OrderType.ASCENDING, PartnerDao.Properties.PartnerName));
            } else {
                filter.setLikePartnerName(strPattern);
                result = partnerRepository.find(filter, 100, new ResultOrder(OrderType.ASCENDING, PartnerDao.Properties.PartnerName));
            }
        } else {
            result = partnerRepository.find(filter, 100, new ResultOrder(OrderType.ASCENDING, PartnerDao.Properties.PartnerName));
        }
        return result;
    }

    @Override
    public List<Partner> searchActivePartners(Integer maxSize) {
        PartnerFilter filter = new PartnerFilter();
        filter.setIsActive(true);
        // Caps the list at 10000 active partners, sorted by name.
        return partnerRepository.find(filter, 10000, new ResultOrder(OrderType.ASCENDING, PartnerDao.Properties.PartnerName));
    }

    @Override
    public Partner saveOrUpdate(Partner partner, boolean isForSync) {
        // The isForSync flag is passed through; its effect on the stored partner is decided by the
        // repository.
        return partnerRepository.saveOrUpdate(partner, isForSync);
    }

    @Override
    public void delete(Partner partner) {
        partnerRepository.delete(partner);
    }

    @Override
    public void deactivateOrDelete(Partner partner) {
        partnerRepository.deactivateOrDelete(partner);
    }

    @Override
    public List<Partner> getPartnersForSync(int count, boolean getIsSyncedField) {
        return partnerRepository.getPartnersForSync(count, getIsSyncedField);
    }

    @Override
    public List<PartnerIdentificationType> getIdentificationTypes(String countryIntegrationId, Integer... partnerTypes) {
        // Both the country and the partner types go into one filter; calling with no partner types
        // passes an empty array.
        PartnerIdentificationTypeFilter filter = new PartnerIdentificationTypeFilter().setPartnerTypes(partnerTypes).setCountryIntegrationId(countryIntegrationId);
        return partnerRepository.getPartnerIdentificationTypes(filter);
    }

    @Override
    public List<PartnerIdentificationType> getIdentificationTypeByRsCode(String countryIntegrationId, String rsCode) {
        // Narrows by country and tax-service code together, and returns a list because more than
        // one type may match.
        PartnerIdentificationTypeFilter filter = new PartnerIdentificationTypeFilter().setCountryIntegrationId(countryIntegrationId).setRsCode(rsCode);
        return partnerRepository.getPartnerIdentificationTypes(filter);
    }

    @Override
    public List<PartnerIdentificationType> getIdentificationTypeByIntegrationId(String integrationId) {
        // Matching by integration id still returns a list, and the result is empty when nothing
        // matches.
        PartnerIdentificationTypeFilter filter = new PartnerIdentificationTypeFilter().setIntegrationId(integrationId);
        return partnerRepository.getPartnerIdentificationTypes(filter);
    }

    @Override
    public PartnerIdentificationType getIdentificationType(Long id) {
        return partnerRepository.getPartnerIdentificationType(id);
    }

}
