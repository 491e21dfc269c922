/*
 * Declares lookup of MeasurementUnit rows by integration id or row id, saving one, and listing
 * all.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.MeasurementUnit;

import java.util.List;

public interface IMeasurementUnitRepository {

    MeasurementUnit find(String integrationId);
    MeasurementUnit find(long id);
    MeasurementUnit saveOrUpdate(MeasurementUnit measurementUnit);
    List<MeasurementUnit> getAllMeasurementUnits();
}
