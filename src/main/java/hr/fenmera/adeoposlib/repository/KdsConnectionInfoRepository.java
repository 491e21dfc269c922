/*
 * Stores and reads KdsConnectionInfo records through the greenDAO session given to the
 * constructor. A single save uses insert-or-replace, so a row with the same key is overwritten,
 * while saveAll uses plain insert. Delete and saveAll log any failure and rethrow it as a bare
 * AdeoPOSException without the original message or cause, so callers see only the wrapper type.
 */
package hr.fenmera.adeoposlib.repository;

import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.DaoSession;
import hr.fenmera.adeoposlib.dao.generated.KdsConnectionInfo;
import hr.fenmera.adeoposlib.dao.generated.KdsConnectionInfoDao;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;

import java.util.List;

public class KdsConnectionInfoRepository implements IKdsConnectionInfoRepository{


    private final DaoSession daoSession;

    public KdsConnectionInfoRepository(final DaoSession daoSession) {
        this.daoSession = daoSession;
    }


    @Override
    public KdsConnectionInfo find(String integrationId) {
        // unique() returns null when no row matches; greenDAO throws if two or more rows share
        // this integration id.
        return daoSession.getKdsConnectionInfoDao().queryBuilder()
                .where(KdsConnectionInfoDao.Properties.IntegrationId.eq(integrationId)).unique();
    }

    @Override
    public KdsConnectionInfo saveOrUpdate(KdsConnectionInfo kdsConnectionInfo) {
        daoSession.getKdsConnectionInfoDao().insertOrReplaceInTx(kdsConnectionInfo);
        return kdsConnectionInfo;
    }

    @Override
    public void delete(KdsConnectionInfo kdsConnectionInfo) throws AdeoPOSException {
        try{
            daoSession.getKdsConnectionInfoDao().deleteInTx(kdsConnectionInfo);
        }catch(Exception e){
            LoggingUtil.e(KdsConnectionInfoRepository.class.getSimpleName(), e.getMessage(), e);
            throw new AdeoPOSException();
        }
    }

    @Override
    public void saveAll(List<KdsConnectionInfo> kdsConnectionInfo) throws AdeoPOSException {
        try{
            // Plain insert: a record whose key already exists makes the insert throw, which
            // reaches the caller as AdeoPOSException.
            daoSession.getKdsConnectionInfoDao().insertInTx(kdsConnectionInfo);
        }catch(Exception e){
            LoggingUtil.e(KdsConnectionInfoRepository.class.getSimpleName(), e.getMessage(), e);
            throw new AdeoPOSException();
        }
    }

    @Override
    public List<KdsConnectionInfo> getAllKdsConnectionInfo() {
        // Returns every stored record with no filtering or explicit sort order.
        return daoSession.getKdsConnectionInfoDao().loadAll();
    }
}
