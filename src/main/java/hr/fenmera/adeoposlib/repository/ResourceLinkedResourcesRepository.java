/*
 * Maintains rows that link one resource to another: save adds a link, deleteRelationsForResource
 * drops every link whose source is the given resource, and findLinkedResource looks links up from
 * the target side.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.DaoSession;
import hr.fenmera.adeoposlib.dao.generated.ResourceLinkedResources;
import hr.fenmera.adeoposlib.dao.generated.ResourceLinkedResourcesDao;

import java.util.List;

public class ResourceLinkedResourcesRepository implements IResourceLinkedResourcesRepository {
    private final DaoSession daoSession;

    public ResourceLinkedResourcesRepository(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * Builds a new link row and stores it with a plain insert, so each call adds a row rather than
     * replacing an existing one.
     */
    @Override
    public ResourceLinkedResources save(Long resourceId, Long linkedResourceId) {
        ResourceLinkedResources resourceLinkedResources = new ResourceLinkedResources();
        resourceLinkedResources.setResourceId(resourceId);
        resourceLinkedResources.setLinkedResourceId(linkedResourceId);
        daoSession.getResourceLinkedResourcesDao().insert(resourceLinkedResources);
        return resourceLinkedResources;
    }

    @Override
    public void deleteRelationsForResource(Long resourceId) {
        List<ResourceLinkedResources> relations = daoSession.getResourceLinkedResourcesDao().queryBuilder()
                .where(ResourceLinkedResourcesDao.Properties.ResourceId.eq(resourceId)).list();

        // Skips the delete when no link matches, so an empty result never opens a transaction.
        if (!relations.isEmpty()) {
            daoSession.getResourceLinkedResourcesDao().deleteInTx(relations);
        }
    }

    /**
     * Reverse lookup that returns links whose target is the given id, or an empty list if there
     * are none.
     */
    @Override
    public List<ResourceLinkedResources> findLinkedResource(Long linkedResourceId) {
        return daoSession.getResourceLinkedResourcesDao()
                .queryBuilder()
                .where(ResourceLinkedResourcesDao.Properties.LinkedResourceId.eq(linkedResourceId))
                .list();
    }

}
