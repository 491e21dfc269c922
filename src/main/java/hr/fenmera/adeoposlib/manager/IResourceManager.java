/*
 * Declares storage and lookup of Resource records, updates of their taxes and linked resources,
 * and a cache of active resources and resource groups with a refresh method.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.dao.generated.ResourceGroup;
import hr.fenmera.adeoposlib.dao.generated.Tax;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.repository.filter.ResourceFilter;

import java.util.List;

public interface IResourceManager {

	List<Resource> getAllActiveResources();

	List<ResourceGroup> getCachedActiveResourceGroups();

	List<Resource> find(ResourceFilter filter);

	Resource find(String integrationId);

	Resource saveOrUpdate(Resource resource);

	void deactivateOrDelete(Resource resourceToDelete) throws AdeoPOSException;

	void updateResourceTaxes(Resource resource, List<Tax> taxesForResource);

	void updateResourceLinkedResources(Resource resource, List<Resource> linkedResources);

	void refreshCache();

	/**
	 * Cache lookup takes the numeric resource id, while find takes an integration id string.
	 */
	Resource getResourceFromCache(long resourceId);

	Integer getNumberOfActiveResourcesFromCache();

	/**
	 * Declares AdeoPOSException, as does deactivateOrDelete.
	 */
	void deleteResourceGroupsWithoutResources() throws AdeoPOSException;
	
}
