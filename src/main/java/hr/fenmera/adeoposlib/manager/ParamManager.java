/*
 * Reads typed configuration values from key/value Parameter rows and writes them back by key.
 * Getters come in pairs. The single-argument form throws ParameterNotFoundException for a missing
 * key, and ParameterTypeMismatchException for unparseable numbers. The form that takes a default
 * returns defValue instead of throwing. Values are stored as strings and parsed on every read. The
 * two date getters parse millisecond strings obtained through getStringParam.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.dao.generated.Parameter;
import hr.fenmera.adeoposlib.exception.ParameterNotFoundException;
import hr.fenmera.adeoposlib.exception.ParameterTypeMismatchException;
import hr.fenmera.adeoposlib.repository.IParameterRepository;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.Date;

public class ParamManager implements IParamManager {
    private final IParameterRepository parameterRepository;

    public ParamManager(IParameterRepository parameterRepository) {
        this.parameterRepository = parameterRepository;
    }

    @Override
    public boolean getBooleanParam(String key) throws ParameterNotFoundException {
        Parameter param = parameterRepository.findByKey(key);
        if (param == null) {
            throw new ParameterNotFoundException("Parameter with key=" + key + " not found.");
        }
        // Any text other than "true" (case ignored) gives false, so a malformed value never throws
        // here.
        return Boolean.parseBoolean(param.getValue());
    }

    @Override
    public Boolean getBooleanParam(String key, Boolean defValue) {
        Boolean value;
        try {
            // A missing key makes findByKey return null and getValue throw, which the catch turns
            // into defValue. A present but malformed value still parses to false rather than
            // falling back.
            value = Boolean.parseBoolean(parameterRepository.findByKey(key).getValue());
        } catch (Exception e) {
            value = defValue;
        }

        return value;
    }

    @Override
    public Long getLongParam(String key) throws ParameterNotFoundException, ParameterTypeMismatchException {
        Parameter param = parameterRepository.findByKey(key);
        if (param == null) {
            throw new ParameterNotFoundException("Parameter with key=" + key + " not found.");
        }
        try {
            return Long.valueOf(param.getValue());
        } catch (NumberFormatException e) {
            throw new ParameterTypeMismatchException("Parameter with key=" + key + " is not of type long.");
        }
    }

    @Override
    public Long getLongParam(String key, Long defValue) {
        Parameter param = parameterRepository.findByKey(key);
        Long value;
        try {
            // One catch covers both failures: a null param throws NullPointerException, and text
            // such as "12a" throws NumberFormatException, and each yields defValue.
            value = Long.valueOf(param.getValue());
        } catch (Exception e) {
            value = defValue;
        }

        return value;
    }

    @Override
    public Integer getIntegerParam(String key) throws ParameterNotFoundException, ParameterTypeMismatchException {
        Parameter param = parameterRepository.findByKey(key);
        if (param == null) {
            throw new ParameterNotFoundException("Parameter with key=" + key + " not found.");
        }
        try {
            return Integer.valueOf(param.getValue());
        } catch (NumberFormatException e) {
            throw new ParameterTypeMismatchException("Parameter with key=" + key + " is not of type long.");
        }
    }

    @Override
    public Integer getIntegerParam(String key, Integer defValue) {
        Parameter param = parameterRepository.findByKey(key);
        Integer value;
        try {
            value = Integer.valueOf(param.getValue());
        } catch (Exception e) {
            value = defValue;
        }
        return value;
    }

    @Override
    public Double getDoubleParam(String key, Double defValue) {
        Parameter param = parameterRepository.findByKey(key);
        Double value;
        try {
            // Text such as "1.5" parses, while a missing key or text like "x" falls back to
            // defValue.
            value = Double.parseDouble(param.getValue());
        } catch (Exception e) {
            value = defValue;
        }
        return value;
    }

    @Override
    public String getStringParam(String key) throws ParameterNotFoundException {
        Parameter param = parameterRepository.findByKey(key);
        if (param == null) {
            throw new ParameterNotFoundException("Parameter with key=" + key + " not found.");
        }
        return param.getValue();
    }

    @Override
    public String getStringParam(String key, String defValue) {
        Parameter param = parameterRepository.findByKey(key);
        String value;
        // Only a missing row yields defValue; a row whose stored value is null returns null.
        if (param == null) {
            value = defValue;
        } else {
            value = param.getValue();
        }
        return value;
    }

    @Override
    public Parameter saveOrUpdateParam(String key, String value) {
        // Reuses the existing row when the key exists, so an update keeps that row instead of
        // adding a second one with the same key.
        Parameter parameter = parameterRepository.findByKey(key);

        if (parameter == null) {
            parameter = new Parameter();
        }

        parameter.setKey(key);
        parameter.setValue(value);

        return parameterRepository.saveOrUpdate(parameter);
    }

    @Override
    public Date getLastSyncDatetime() {
        String str = getStringParam("last_sync_date_time", null);
        // The stored text is a millisecond count since the epoch, so "60000" gives one minute past
        // it. An empty or missing value returns null, but non-numeric text throws
        // NumberFormatException.
        return StringUtils.isNotEmpty(str) ? new Date(Long.parseLong(str)) : null;
    }

    @Override
    public Date getLastTokenDatetime() {
        String str = getStringParam("last_token_date_time", null);
        return StringUtils.isNotEmpty(str) ? new Date(Long.parseLong(str)) : null;
    }
}
