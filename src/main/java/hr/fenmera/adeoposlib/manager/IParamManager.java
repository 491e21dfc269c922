/*
 * Declares typed access to key-value Parameter settings, which are saved as strings and read back
 * as String, Long, Integer, Double or Boolean. Most getters come in two forms. One has no default
 * and declares ParameterNotFoundException, with ParameterTypeMismatchException added for Long and
 * Integer. The other takes a default value instead.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.dao.generated.Parameter;
import hr.fenmera.adeoposlib.exception.ParameterNotFoundException;
import hr.fenmera.adeoposlib.exception.ParameterTypeMismatchException;

import java.util.Date;

public interface IParamManager {
	
	Parameter saveOrUpdateParam(String key, String value);
	
	String getStringParam(String key) throws ParameterNotFoundException;
	
	Date getLastSyncDatetime();

	Date getLastTokenDatetime();
	
	String getStringParam(String key, String defaultValue);

	Long getLongParam(String key) throws ParameterNotFoundException, ParameterTypeMismatchException;
	
	Long getLongParam(String key, Long defaultValue);
	
	Integer getIntegerParam(String key) throws ParameterNotFoundException, ParameterTypeMismatchException;
	
	Integer getIntegerParam(String key, Integer defaultValue);

	/**
	 * Returns a primitive boolean and, unlike the Long and Integer forms, declares no
	 * ParameterTypeMismatchException.
	 */
	boolean getBooleanParam(String key) throws ParameterNotFoundException;

	Double getDoubleParam(String key, Double defaultValue);
	
	Boolean getBooleanParam(String key, Boolean defaultValue);
}
