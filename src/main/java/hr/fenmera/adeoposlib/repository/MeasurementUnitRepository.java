/*
 * Reads and writes measurement units through the greenDAO session; both lookups use unique(),
 * returning null when no row matches and throwing when several do.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.DaoSession;
import hr.fenmera.adeoposlib.dao.generated.MeasurementUnit;
import hr.fenmera.adeoposlib.dao.generated.MeasurementUnitDao;

import java.util.List;

public class MeasurementUnitRepository implements IMeasurementUnitRepository{
    private final DaoSession daoSession;

    public MeasurementUnitRepository(final DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    @Override
    public MeasurementUnit find(final String integrationId) {

        return daoSession.getMeasurementUnitDao().queryBuilder()
                .where(MeasurementUnitDao.Properties.IntegrationId.eq(integrationId)).unique();
    }

    @Override
    public MeasurementUnit find(final long id) {
        return daoSession.getMeasurementUnitDao().queryBuilder().where(
                MeasurementUnitDao.Properties.Id.eq(id)).unique();
    }

    @Override
    public MeasurementUnit saveOrUpdate(MeasurementUnit measurementUnit) {
        // insertOrReplaceInTx overwrites any row with the same key; the same object passed in is
        // returned to the caller.
        daoSession.getMeasurementUnitDao().insertOrReplaceInTx(measurementUnit);
        return measurementUnit;
    }

    @Override
    public List<MeasurementUnit> getAllMeasurementUnits() {
        // Loads every unit with no filter or explicit ordering.
        return daoSession.getMeasurementUnitDao().loadAll();
    }
}
