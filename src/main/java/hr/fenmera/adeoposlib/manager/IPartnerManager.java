/*
 * Declares lookup, search, save and removal of Partner records. It also declares lookup of
 * PartnerIdentificationType records by id, by country, by integration id, or by country plus code.
 * No method declares a checked exception.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.dao.generated.Partner;
import hr.fenmera.adeoposlib.dao.generated.PartnerIdentificationType;
import hr.fenmera.adeoposlib.repository.filter.PartnerFilter;

import java.util.List;

public interface IPartnerManager {

	/**
	 * limit is a primitive int here, while searchActivePartners takes a boxed Integer size.
	 */
	List<Partner> getPartnersForSync(int limit, boolean includePaymentDays);

	List<Partner> find(PartnerFilter filter);

	PartnerIdentificationType getIdentificationType(Long identificationTypeId);

	/**
	 * partnerTypes is varargs, so a call may pass only the country integration id.
	 */
	List<PartnerIdentificationType> getIdentificationTypes(String countryIntegrationId, Integer ... partnerTypes);

	List<PartnerIdentificationType> getIdentificationTypeByIntegrationId(String integrationId);

	List<PartnerIdentificationType> getIdentificationTypeByRsCode(String countryIntegrationId, String rsCode);

	Partner getPartnerById(Long partnerId);

	Partner getPartnerByIntegrationId(String integrationId);

	/**
	 * saveSubentities chooses whether entities attached to the partner are written in the same
	 * call.
	 */
	Partner saveOrUpdate(Partner partner, boolean saveSubentities);

	void delete(Partner partner);

	void deactivateOrDelete(Partner partner);

	List<Partner> searchPartners(String searchText);

	List<Partner> searchActivePartners(Integer resultSize);
}
