/*
 * Declares save, lookup by integration id and listing of MeasurementUnit records. Only
 * saveOrUpdate declares AdeoPOSException.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.dao.generated.MeasurementUnit;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;

import java.util.List;

public interface IMeasurementUnitManager {

	MeasurementUnit saveOrUpdate(MeasurementUnit measurementUnit) throws AdeoPOSException;

	MeasurementUnit find(final String integrationId);

	List<MeasurementUnit> getAllMeasurementUnits();
}
