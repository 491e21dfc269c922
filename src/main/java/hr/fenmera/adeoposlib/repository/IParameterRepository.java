/*
 * Declares lookup of a Parameter by key and saving of one or many parameters.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.Parameter;

import java.util.List;

public interface IParameterRepository {

    Parameter findByKey(String key);
    Parameter saveOrUpdate(Parameter parameter);
    void saveAll(List<Parameter> parameters);
}
