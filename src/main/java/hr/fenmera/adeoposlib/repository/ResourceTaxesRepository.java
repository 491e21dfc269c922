/*
 * Manages rows that link resources to taxes: save inserts one link, and deleteRelationsForResource
 * removes every link of a given resource.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.DaoSession;
import hr.fenmera.adeoposlib.dao.generated.ResourcesTaxes;
import hr.fenmera.adeoposlib.dao.generated.ResourcesTaxesDao;

import java.util.List;

public class ResourceTaxesRepository implements  IResourceTaxesRepository{
    private final DaoSession daoSession;

    public ResourceTaxesRepository(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * Plain insert, so saving the same pair twice gives two rows.
     */
    @Override
    public ResourcesTaxes save(Long resourceId, Long taxId) {
        final ResourcesTaxes resourcesTaxes = new ResourcesTaxes();
        resourcesTaxes.setResourceId(resourceId);
        resourcesTaxes.setTaxId(taxId);
        daoSession.getResourcesTaxesDao().insert(resourcesTaxes);
        return resourcesTaxes;
    }

    @Override
    public void deleteRelationsForResource(Long resourceId) {
        final List<ResourcesTaxes> list = daoSession.getResourcesTaxesDao().queryBuilder()
                .where(ResourcesTaxesDao.Properties.ResourceId.eq(resourceId))
                .list();
        // An empty result skips the delete transaction.
        if (!list.isEmpty()) {
            daoSession.getResourcesTaxesDao().deleteInTx(list);
        }
    }
}
