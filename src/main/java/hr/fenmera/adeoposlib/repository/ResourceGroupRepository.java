/*
 * Reads and writes resource group rows through the shared greenDAO session: it looks a group up by
 * integration id or primary key, loads all groups, or inserts-or-replaces one.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.DaoSession;
import hr.fenmera.adeoposlib.dao.generated.ResourceGroup;
import hr.fenmera.adeoposlib.dao.generated.ResourceGroupDao;

import java.util.List;

public class ResourceGroupRepository implements IResourceGroupRepository {
    private final DaoSession daoSession;

    public ResourceGroupRepository(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * Returns null when no row has this integration id; greenDAO's unique() throws if more than
     * one row matches.
     */
    @Override
    public ResourceGroup find(String integrationId) {
        return daoSession
                .getResourceGroupDao()
                .queryBuilder()
                .where(ResourceGroupDao.Properties.IntegrationId.eq(integrationId))
                .unique();
    }

    @Override
    public ResourceGroup find(long id) {
        return daoSession
                .getResourceGroupDao()
                .queryBuilder()
                .where(ResourceGroupDao.Properties.Id.eq(id))
                .unique();
    }

    @Override
    public List<ResourceGroup> loadAll() {
        return daoSession.getResourceGroupDao().loadAll();
    }

    /**
     * Runs INSERT OR REPLACE in its own transaction, so a row with the same key is overwritten;
     * the argument instance itself is returned.
     */
    @Override
    public ResourceGroup saveOrUpdate(ResourceGroup resourceGroup) {
        daoSession.getResourceGroupDao().insertOrReplaceInTx(resourceGroup);
        return resourceGroup;
    }

}
