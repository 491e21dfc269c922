/*
 * Declares how resource-to-tax links are cleared for one resource and saved one pair at a time.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.ResourcesTaxes;

public interface IResourceTaxesRepository {

    void deleteRelationsForResource(Long resourceId);
    ResourcesTaxes save(Long resourceId, Long taxId);

}
