/*
 * Key-value parameter storage over the greenDAO session: findByKey returns the single row for a
 * key or null, throwing when several rows share it, and saveOrUpdate overwrites by primary key.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeoposlib.dao.generated.DaoSession;
import hr.fenmera.adeoposlib.dao.generated.Parameter;
import hr.fenmera.adeoposlib.dao.generated.ParameterDao;

import java.util.List;

public class ParameterRepository implements IParameterRepository{

    private final DaoSession daoSession;

    public ParameterRepository(DaoSession daoSession){
        this.daoSession = daoSession;
    }

    @Override
    public Parameter findByKey(String key) {
        return
                daoSession.getParameterDao().queryBuilder()
                        .where(ParameterDao.Properties.Key.eq(key)).unique();
    }

	@Override
	public Parameter saveOrUpdate(final Parameter parameter) {
		// Insert-or-replace in its own transaction; the same object passed in is returned.
		daoSession.getParameterDao().insertOrReplaceInTx(parameter);
		return parameter;
	}

	@Override
	public void saveAll(final List<Parameter> parameters) {
		// Plain insert, unlike saveOrUpdate: a parameter whose key already exists makes the whole
		// batch throw, and the exception is not caught here.
		daoSession.getParameterDao().insertInTx(parameters);
	}

}
