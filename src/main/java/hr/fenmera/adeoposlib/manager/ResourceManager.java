/*
 * Serves resource data by passing lookups and writes to the resource repositories, and keeps two
 * in-memory caches: resources by id, and the groups that contain at least one active resource.
 * Both caches are filled only by refreshCache, which the constructor runs once. Cached reads
 * therefore reflect the database as of the last refresh, and saveOrUpdate and deactivateOrDelete
 * do not refresh them. Tax and linked-resource relations are replaced inside a transaction on the
 * shared SQLiteDatabase.
 */
package hr.fenmera.adeoposlib.manager;

import android.database.sqlite.SQLiteDatabase;

import hr.fenmera.adeopos.helper.ResourceHelper;
import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.dao.generated.ResourceGroup;
import hr.fenmera.adeoposlib.dao.generated.Tax;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.repository.IResourceGroupRepository;
import hr.fenmera.adeoposlib.repository.IResourceLinkedResourcesRepository;
import hr.fenmera.adeoposlib.repository.IResourceRepository;
import hr.fenmera.adeoposlib.repository.IResourceTaxesRepository;
import hr.fenmera.adeoposlib.repository.filter.ResourceFilter;
import hr.fenmera.adeoposlib.util.comparator.resource.ResourceComparatorFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manager for operations on Resource entity.
 * 
 */
public class ResourceManager implements IResourceManager {
    
    /**
     * Keyed by resource id; holds every resource refreshCache loaded, active or not, as returned
     * by the EUR price helper.
     */
    private final Map<Long, Resource> resourcesCache;
    /**
     * The same list instance for the manager's lifetime; refreshCache clears and refills it in
     * place, so a reference obtained earlier from getCachedActiveResourceGroups sees later
     * refreshes.
     */
    private final List<ResourceGroup> activeResourceGroupListCache;

    /**
     * Used here only to wrap the relation updates in transactions.
     */
    private final SQLiteDatabase db;
    private final IResourceRepository resourceRepository;
    private final IResourceGroupRepository resourceGroupRepository;
    private final IResourceTaxesRepository resourceTaxesRepository;
    private final IResourceLinkedResourcesRepository resourceLinkedResourcesRepository;
    private final BasicData basicData;

    public ResourceManager(SQLiteDatabase db, BasicData basicData,
                           IResourceRepository resourceRepository, IResourceGroupRepository resourceGroupRepository,
                           IResourceTaxesRepository resourceTaxesRepository, IResourceLinkedResourcesRepository resourceLinkedResourcesRepository) {
        super();
        this.resourcesCache = new HashMap<Long, Resource>();
        this.activeResourceGroupListCache = new ArrayList<ResourceGroup>();

        this.db = db;
        this.basicData = basicData;
        this.resourceRepository = resourceRepository;
        this.resourceGroupRepository = resourceGroupRepository;
        this.resourceTaxesRepository = resourceTaxesRepository;
        this.resourceLinkedResourcesRepository = resourceLinkedResourcesRepository;
        
        // Must come after every field is assigned, since refreshCache reads the repositories and
        // basicData.
        refreshCache();
    }

    @Override
    public Resource find(String integrationId) {
        return resourceRepository.find(integrationId);
    }

    @Override
    public List<Resource> find(ResourceFilter filter) {
        List<Resource> resources = resourceRepository.find(filter, null);
        
        // Returns the helper's result rather than the raw repository list, matching how
        // refreshCache treats loaded resources.
        return ResourceHelper.setInactiveResourceWithoutEurPrice(basicData, resources);
    }

    @Override
    public List<Resource> getAllActiveResources() {
        ResourceFilter filter = new ResourceFilter();
        filter.setActive(true);
        filter.setResourceRemark(false);
        // Per BasicData this is true for AL, ME and RS companies; only then is the negative-price
        // filter added.
        if (basicData.isNegativeInvoiceSpecificProcedureOn()) {
            filter.setCanPriceBeNegative(false);
        }
        
        List<Resource> resources = resourceRepository.find(filter, null);

        // Sorts in place before the removeResourceWithoutEurPrice pass, so the returned list keeps
        // the configured sort order.
        Collections.sort(resources, ResourceComparatorFactory.getComparator(basicData.getResourceSortType()));

        return ResourceHelper.removeResourceWithoutEurPrice(basicData, resources);
    }

    @Override
    public List<ResourceGroup> getCachedActiveResourceGroups() {
        // Returns the live cache list, not a copy.
        return activeResourceGroupListCache;
    }

    @Override
    public Resource saveOrUpdate(Resource resource) {
        return resourceRepository.saveOrUpdate(resource);
    }

    @Override
    public void deactivateOrDelete(Resource resource) throws AdeoPOSException {
        resourceRepository.deactivateOrDelete(resource);
    }

    @Override
    public void deleteResourceGroupsWithoutResources() throws AdeoPOSException {
        resourceRepository.deleteResourceGroupsWithoutResources();
    }

    @Override
    public void refreshCache() {
        // A group enters the cache only if at least one active resource points to it.
        Set<Long> activeGroupIds = new HashSet<Long>();
        
        List<Resource> allResources = resourceRepository.getAllResources(true);
        
        List<Resource> resources = ResourceHelper.setInactiveResourceWithoutEurPrice(basicData, allResources);
        
        // Cleared only after the repository call returns, so a failing load leaves the previous
        // cache in place.
        resourcesCache.clear();
        for (Resource resource  : resources) {
            resourcesCache.put(resource.getId(), resource);
            if (resource.getIsActive()) {
                activeGroupIds.add(resource.getResourceGroupId());
            }
        }
        
        activeResourceGroupListCache.clear();
        List<ResourceGroup> resourceGroups = resourceGroupRepository.loadAll();
        for (ResourceGroup resGrp : resourceGroups) {
            // Keeps the loadAll order. Example: resources in group 1 (one active) and group 2 (all
            // inactive) leave only group 1 cached.
            if(activeGroupIds.contains(resGrp.getId())) {
                activeResourceGroupListCache.add(resGrp);
            }
        }
    }

    @Override
    public Resource getResourceFromCache(long resourceId) {
        return resourcesCache.get(resourceId);
    }
    
    @Override
    public Integer getNumberOfActiveResourcesFromCache() {
        // Size of resourcesCache as of the last refreshCache.
        return resourcesCache.size();
    }

    @Override
    public void updateResourceTaxes(Resource resource, List<Tax> taxesFromUser) {
        // The delete and all saves run as one transaction; if any step throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back, keeping the old
        // relations.
        db.beginTransactionNonExclusive();
        try {
            // Replaces rather than merges: every existing link is removed first, so an empty
            // taxesFromUser leaves the resource with no taxes.
            resourceTaxesRepository.deleteRelationsForResource(resource.getId());
            for (Tax tax : taxesFromUser) {
                // Taxes without an id are skipped silently.
                if (tax.getId() != null) {
                    resourceTaxesRepository.save(resource.getId(), tax.getId());
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void updateResourceLinkedResources(Resource resource, List<Resource> linkedResourcesFromUser) {
        db.beginTransactionNonExclusive();
        try {
            // Same replace-all pattern as updateResourceTaxes: existing links are removed, then
            // each linked resource with a non-null id is saved; an empty list clears all links and
            // a failure rolls back.
            resourceLinkedResourcesRepository.deleteRelationsForResource(resource.getId());
            for (Resource linkedResource : linkedResourcesFromUser) {
                if (linkedResource.getId() != null) {
                    resourceLinkedResourcesRepository.save(resource.getId(), linkedResource.getId());
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
    
}
