/*
 * Thin pass-through over the measurement unit repository: lookup by integration id,
 * save-or-update, and listing all units, with no state beyond the repository reference.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.dao.generated.MeasurementUnit;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.repository.IMeasurementUnitRepository;

import java.util.List;

public class MeasurementUnitManager implements IMeasurementUnitManager {
    private final IMeasurementUnitRepository measurementUnitRepository;

    public MeasurementUnitManager(IMeasurementUnitRepository measurementUnitRepository) {
        this.measurementUnitRepository = measurementUnitRepository;
    }

    @Override
    public MeasurementUnit find(String integrationId) {
        return measurementUnitRepository.find(integrationId);
    }

    @Override
    public MeasurementUnit saveOrUpdate(MeasurementUnit measurementUnit) throws AdeoPOSException {
        // Any AdeoPOSException the repository raises reaches the caller unchanged.
        return measurementUnitRepository.saveOrUpdate(measurementUnit);
    }

    @Override
    public List<MeasurementUnit> getAllMeasurementUnits() {
        return measurementUnitRepository.getAllMeasurementUnits();
    }
}
