package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.ResourcesTaxes;

public interface IResourceTaxesRepository {

    void deleteRelationsForResource(Long resource);
    ResourcesTaxes save(Long id, Long resource);

}
