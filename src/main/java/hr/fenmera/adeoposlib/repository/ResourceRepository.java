/*
 * Stores and queries resources through the greenDAO session and, on removal, deletes the
 * measurement units and taxes they point to when nothing else uses them. Lookups touch each
 * resource's related unit, group and taxes before returning. deactivateOrDelete is the removal
 * path: it asks the receipt repository whether any receipt item uses the resource, and then either
 * marks the resource inactive or deletes it, its unused dependencies and its tax links in one
 * transaction. The receipt and resource-tax repositories are injected and used only for these
 * dependency counts and for deleting links.
 */
package hr.fenmera.adeoposlib.repository;

import android.database.SQLException;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import hr.fenmera.adeoposlib.dao.generated.DaoSession;
import hr.fenmera.adeoposlib.dao.generated.MeasurementUnit;
import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.dao.generated.ResourceDao;
import hr.fenmera.adeoposlib.dao.generated.ResourceGroup;
import hr.fenmera.adeoposlib.dao.generated.Tax;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.repository.filter.ResourceFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResourceRepository implements IResourceRepository {

    private final DaoSession daoSession;
    private final IReceiptRepository receiptRepository;
    private final IResourceTaxesRepository resourceTaxesRepository;

    public ResourceRepository(DaoSession daoSession, IReceiptRepository receiptRepository, IResourceTaxesRepository resourceTaxesRepository) {
        this.daoSession = daoSession;
        this.receiptRepository = receiptRepository;
        this.resourceTaxesRepository = resourceTaxesRepository;
    }

    /**
     * Returns null when no resource has this integration id; otherwise its relations are touched
     * before it is returned.
     */
    @Override
    public Resource find(String integrationId) {
        Resource resource = daoSession
                .getResourceDao()
                .queryBuilder()
                .where(ResourceDao.Properties.IntegrationId.eq(integrationId))
                .unique();

        warmUpRelatedEntity(resource);
        return resource;
    }

    /**
     * Builds one query from every non-null filter field, all combined with AND; the filter itself
     * must not be null. For example, name "cola" with isActive true gives Name LIKE '%cola%' AND
     * IsActive = true. A null limit returns all matches.
     */
    @Override
    public List<Resource> find(ResourceFilter filter, Integer limit) {

        QueryBuilder qb = daoSession.getResourceDao().queryBuilder();

        if(limit != null) {
            qb.limit(limit);
        }

        List<WhereCondition> where = new ArrayList<>();

        if(filter.getId() != null) {
            where.add(ResourceDao.Properties.Id.eq(filter.getId()));
        }

        if(filter.getIntegrationId() != null) {
            where.add(ResourceDao.Properties.IntegrationId.eq(filter.getIntegrationId()));
        }

        // Substring match: the name is wrapped in % wildcards, and any % or _ inside it also acts
        // as a LIKE wildcard.
        if(filter.getName() != null) {
            where.add(ResourceDao.Properties.Name.like("%" + filter.getName() + "%"));
        }

        if(filter.getResourceOrder() != null) {
            where.add(ResourceDao.Properties.ResourceOrder.eq(filter.getResourceOrder()));
        }

        if(filter.getPrice() != null) {
            where.add(ResourceDao.Properties.Price.eq(filter.getPrice()));
        }

        if(filter.isExemptOfVat() != null) {
            where.add(ResourceDao.Properties.IsExemptOfVat.eq(filter.isExemptOfVat()));
        }

        if(filter.isActive() != null) {
            where.add(ResourceDao.Properties.IsActive.eq(filter.isActive()));
        }

        if(filter.getKdsTypeIntegrationId() != null) {
            where.add(ResourceDao.Properties.KdsTypeIntegrationId.eq(filter.getKdsTypeIntegrationId()));
        }

        if(filter.getMeasurementUnitId() != null) {
            where.add(ResourceDao.Properties.MeasurementUnitId.eq(filter.getMeasurementUnitId()));
        }

        if(filter.getVatTaxId() != null) {
            where.add(ResourceDao.Properties.VatTaxId.eq(filter.getVatTaxId()));
        }

        if(filter.getConsumptionTaxId() != null) {
            where.add(ResourceDao.Properties.ConsumptionTaxId.eq(filter.getConsumptionTaxId()));
        }

        if(filter.getOtherTaxId() != null) {
            where.add(ResourceDao.Properties.OtherTaxId.eq(filter.getOtherTaxId()));
        }

        if(filter.getCode() != null) {
            where.add(ResourceDao.Properties.Code.eq(filter.getCode()));
        }

        if(filter.getBarcode() != null) {
            where.add(ResourceDao.Properties.Barcode.eq(filter.getBarcode()));
        }

        if(filter.getResourceGroupId() != null) {
            where.add(ResourceDao.Properties.ResourceGroupId.eq(filter.getResourceGroupId()));
        }

        // Only false adds a condition (Price > 0, which also excludes zero); true or null leaves
        // price unrestricted.
        if(filter.getCanPriceBeNegative() != null) {
            if(!filter.getCanPriceBeNegative()) {
                where.add(ResourceDao.Properties.Price.gt(0));
            }
        }

        // Added directly to the builder rather than to the list, so this OR pair is ANDed with the
        // other conditions, e.g. code or name containing "12".
        if(filter.getLikeCodeOrName() != null) {
            qb.whereOr(
                    ResourceDao.Properties.Code.like("%" + filter.getLikeCodeOrName() + "%"),
                    ResourceDao.Properties.Name.like("%" + filter.getLikeCodeOrName() + "%")
            );
        }

        if(filter.isResourceRemark() != null) {
            where.add(ResourceDao.Properties.IsResourceRemark.eq(filter.isResourceRemark()));
        }

        // greenDAO's where takes one condition plus varargs, so the first condition is removed and
        // the rest are passed as an array; with no conditions the query is unfiltered.
        if(where.size() == 1) {
            qb.where(where.get(0));
        } else if(!where.isEmpty()) {
            qb.where(where.remove(0),where.toArray(new WhereCondition[where.size()]));
        }

        List<Resource> resources = qb.list();
        warmUpRelatedEntities(resources);

        return resources;
    }



    /**
     * INSERT OR REPLACE without an explicit transaction; a row with the same key is overwritten.
     */
    @Override
    public Resource saveOrUpdate(Resource resource) {
        daoSession.getResourceDao().insertOrReplace(resource);
        return resource;
    }

    @Override
    public void delete(Resource resource) {
        daoSession.getResourceDao().deleteInTx(resource);
    }

    /**
     * Deletes the unit only if no receipt item uses its id and no resource's unit has the same
     * integration id.
     */
    private void deleteMeasurementUnitWithDependencyCheck(MeasurementUnit measurementUnit) {
        List<Resource> resources = findByMeasurementUnit(measurementUnit);

        if(receiptRepository.countReceiptItemsWithMeasurementUnit(measurementUnit.getId()) == 0 && resources.isEmpty()) {
            deleteMeasurementUnit(measurementUnit);
        }
    }

    /**
     * The resource being removed still exists when this runs, because deactivateOrDelete deletes
     * it last, so a count of 1 means it is the only resource with this VAT tax. For example, 0
     * receipt items and 1 resource deletes the tax, while 2 resources keep it.
     */
    private void deleteVatTaxWithDependencyCheck(Tax tax) {

        Long receiptItemCount = receiptRepository.countReceiptItemsWithVatTax(tax.getId());
        long resourceCount = daoSession.getResourceDao().queryBuilder()
                .where(ResourceDao.Properties.VatTaxId.eq(tax.getId()))
                .count();

        if(receiptItemCount == 0 && resourceCount <= 1) {
            deleteTax(tax);
        }

    }

    /**
     * Same rule as the VAT check, counted on the consumption tax column.
     */
    private void deleteConsumptionTaxWithDependencyCheck(Tax tax) {
        Long receiptItemCount = receiptRepository.countReceiptItemsWithConsumptionTax(tax.getId());
        long resourceCount = daoSession.getResourceDao().queryBuilder()
                .where(ResourceDao.Properties.ConsumptionTaxId.eq(tax.getId()))
                .count();

        if(receiptItemCount == 0 && resourceCount <= 1) {
            deleteTax(tax);
        }

    }

    /**
     * Same rule again, counted on the other-tax column.
     */
    private void deleteOtherTaxWithDependencyCheck(Tax tax) {
        Long receiptItemCount = receiptRepository.countReceiptItemsWithOtherTax(tax.getId());
        long resourceCount = daoSession.getResourceDao().queryBuilder()
                .where(ResourceDao.Properties.OtherTaxId.eq(tax.getId()))
                .count();

        if(receiptItemCount == 0 && resourceCount <= 1) {
            deleteTax(tax);
        }
    }

    private void deleteMeasurementUnit(MeasurementUnit measurementUnit) {
        daoSession.getMeasurementUnitDao().delete(measurementUnit);
    }

    /**
     * For taxes in the resource's tax list, only receipt items that reference the tax's
     * integration id in their taxes field are counted; resources are not.
     */
    private void deleteTaxWithDependencyCheck(Tax tax) {

        Long count = receiptRepository.countReceiptItemsWithTaxInTaxesField(tax.getIntegrationId());

        if(count == 0) {
            deleteTax(tax);
        }
    }

    private void deleteTax(Tax tax) {
        daoSession.getTaxDao().delete(tax);
    }


    /**
     * With withRelations false the rows are returned bare. Otherwise each resource gets separate
     * lookups for its three taxes, its unit and its group, several queries per resource. A tax or
     * group is set only when found, while the unit is always set, possibly to null.
     */
    @Override
    public List<Resource> getAllResources(boolean withRelations) {
        List<Resource> resources = daoSession.getResourceDao().loadAll();
        if(withRelations) {
            for (Resource resource : resources) {
                Tax vatTax = getTax(resource.getVatTaxId());
                if (vatTax != null) {
                    resource.setVatTax(vatTax);
                }

                Tax consumptionTax = getTax(resource.getConsumptionTaxId());
                if (consumptionTax != null) {
                    resource.setConsumptionTax(consumptionTax);
                }

                Tax otherTax = getTax(resource.getOtherTaxId());
                if (otherTax != null) {
                    resource.setOtherTax(otherTax);
                }

                MeasurementUnit measurementUnit = getMeasurementUnit(resource.getMeasurementUnitId());
                resource.setMeasurementUnit(measurementUnit);

                ResourceGroup resourceGroup = null;

                if(resource.getResourceGroupId() != null) {
                    resourceGroup = getResourceGroup(resource.getResourceGroupId());
                }

                if (resourceGroup != null) {
                    resource.setResourceGroup(resourceGroup);
                }
            }
        }

        return resources;
    }

    private ResourceGroup getResourceGroup(Long id) {
        if(id == null) {
            return null;
        }

        return daoSession.getResourceGroupDao().load(id);
    }

    /**
     * All rows are inserted in one transaction with plain inserts; unlike saveOrUpdate, existing
     * rows are not replaced.
     */
    @Override
    public void saveAll(List<Resource> resources) {
        daoSession.getResourceDao().insertInTx(resources);
    }

    /**
     * If any receipt item references the resource, it is not deleted: isActive is set to false and
     * saved. Otherwise the dependencies, tax links and the resource are removed inside runInTx, so
     * a failure in any step rolls all of them back.
     */
    @Override
    public void deactivateOrDelete(final Resource resource) throws AdeoPOSException {
        long count = receiptRepository.countReceiptItemsWithResource(resource.getId());
        if(count == 0) {

            daoSession.runInTx(() -> {
                if (resource.getMeasurementUnit() != null) {
                    deleteMeasurementUnitWithDependencyCheck(resource.getMeasurementUnit());
                }

                if (resource.getVatTax() != null) {
                    deleteVatTaxWithDependencyCheck(resource.getVatTax());
                }

                if (resource.getConsumptionTax() != null) {
                    deleteConsumptionTaxWithDependencyCheck(resource.getConsumptionTax());
                }

                if (resource.getOtherTax() != null) {
                    deleteOtherTaxWithDependencyCheck(resource.getOtherTax());
                }

                // getTaxes() must not return null here. Link rows are removed only when the list
                // is non-empty, after each listed tax has been checked.
                if (resource.getTaxes().isEmpty()) {
                    // No action
                } else {
                    Iterator<Tax> iter = resource.getTaxes().iterator();
                    Tax tax;

                    while (iter.hasNext()) {
                        tax = iter.next();
                        if (tax != null) {
                            deleteTaxWithDependencyCheck(tax);
                        }
                    }

                    resourceTaxesRepository.deleteRelationsForResource(resource.getId());
                }
                // Deleted last so that the tax counts above still include this resource.
                delete(resource);
            });

        } else {
            resource.setIsActive(false);
            saveOrUpdate(resource);
        }
    }

    /**
     * Runs one filtered find per group, which also touches each found resource's relations, and
     * deletes the groups that no resource references.
     */
    @Override
    public void deleteResourceGroupsWithoutResources() {
        List<ResourceGroup> resourceGroups = daoSession.getResourceGroupDao().loadAll();

        for(ResourceGroup resourceGroup : resourceGroups) {
            ResourceFilter resourceFilter = new ResourceFilter();
            resourceFilter.setResourceGroupId(resourceGroup.getId());
            List<Resource> resourcesWithResourceGroup = find(resourceFilter, null);

            if(resourcesWithResourceGroup.isEmpty()) {
                daoSession.getResourceGroupDao().delete(resourceGroup);
            }
        }
    }


    /**
     * Returns null for a null id; loadDeep loads the tax together with its to-one relations in one
     * query.
     */
    public Tax getTax(Long id) throws SQLException {

        if(id == null) {
            return null;
        }

        return daoSession.getTaxDao().loadDeep(id);
    }

    /**
     * Returns null for a null id or when no unit has that key.
     */
    public MeasurementUnit getMeasurementUnit(Long id) throws SQLException {

        if(id == null) {
            return null;
        }

        return daoSession.getMeasurementUnitDao().load(id);
    }


    /**
     * Matches by integration id rather than by key and scans every resource. Resources without a
     * unit or with a null integration id are skipped, and a unit whose integration id is null
     * matches nothing.
     */
    private List<Resource> findByMeasurementUnit(MeasurementUnit measurementUnit) {
        List<Resource> resources = new ArrayList<>();
        for(Resource resource : daoSession.getResourceDao().loadAll()) {
            if(resource.getMeasurementUnit() != null && resource.getMeasurementUnit().getIntegrationId() != null && measurementUnit.getIntegrationId() != null) {
                if (resource.getMeasurementUnit().getIntegrationId().equals(measurementUnit.getIntegrationId())) {
                    resources.add(resource);
                }
            }
        }
        return resources;
    }

    private void warmUpRelatedEntities(List<Resource> resources) {

        if(resources == null) {
            return;
        }

        for(Resource resource: resources){
            warmUpRelatedEntity(resource);
        }
    }

    /**
     * Each getter is called and its value dropped, so any relation the entity resolves on first
     * access is loaded before the resource leaves the repository; null input is ignored.
     */
    private void warmUpRelatedEntity(Resource resource) {
        if(resource == null) {
            return;
        }

        resource.getMeasurementUnit();
        resource.getResourceGroup();
        resource.getVatTax();
        resource.getConsumptionTax();
        resource.getOtherTax();
        resource.getTaxes();

    }
}
