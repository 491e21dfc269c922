/*
 * Declares persistence for resources: lookup by integration id or by filter with an optional
 * limit, loading all with or without relations, single and bulk saves, delete,
 * deactivate-or-delete, and clearing empty resource groups.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.repository.filter.ResourceFilter;

import java.util.List;

public interface IResourceRepository {

    void deactivateOrDelete(Resource resource) throws  AdeoPOSException;
    void delete(Resource resource);
    void deleteResourceGroupsWithoutResources() throws AdeoPOSException;
    Resource find(String integrationId);
    List<Resource> find(ResourceFilter filter, Integer limit);
    List<Resource> getAllResources(boolean withRelations);
    void saveAll(List<Resource> resources);
    Resource saveOrUpdate(Resource resource);
}
