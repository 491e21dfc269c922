/*
 * Compares entities of several generated types by id. Each public method returns false if either
 * object is null and otherwise defers to sameId, which returns false when the first id is null.
 * Two unsaved objects therefore never match; only equal non-null ids do.
 */
package hr.fenmera.adeoposlib.util;

import hr.fenmera.adeoposlib.dao.generated.FiscalPeriod;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.dao.generated.OrderLocation;
import hr.fenmera.adeoposlib.dao.generated.Partner;
import hr.fenmera.adeoposlib.dao.generated.PosLocation;
import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.dao.generated.Resource;

/**
 * Whether two entity objects (loaded separately) stand for the same stored row.
 */
public class EntitiesHelper {

    public static boolean fiscalPeriodsHaveSameId(FiscalPeriod fp1, FiscalPeriod fp2) {
        return fp1 != null && fp2 != null && sameId(fp1.getId(), fp2.getId());
    }

    public static boolean fiscalPeriodTransactionsHaveSameId(FiscalPeriodTransaction t1, FiscalPeriodTransaction t2) {
        return t1 != null && t2 != null && sameId(t1.getId(), t2.getId());
    }

    public static boolean partnersHaveSameId(Partner p1, Partner p2) {
        return p1 != null && p2 != null && sameId(p1.getId(), p2.getId());
    }

    public static boolean posLocationsHaveSameId(PosLocation l1, PosLocation l2) {
        return l1 != null && l2 != null && sameId(l1.getId(), l2.getId());
    }

    public static boolean resourcesHaveSameId(Resource r1, Resource r2) {
        return r1 != null && r2 != null && sameId(r1.getId(), r2.getId());
    }

    public static boolean tablesHaveSameId(OrderLocation t1, OrderLocation t2) {
        return t1 != null && t2 != null && sameId(t1.getId(), t2.getId());
    }

    public static boolean usersHaveSameId(PosUser u1, PosUser u2) {
        return u1 != null && u2 != null && sameId(u1.getId(), u2.getId());
    }

    /**
     * equals, not ==, because boxed Longs of equal value, such as two ids of 1000, need not be the
     * same instance; a null id2 also gives false here.
     */
    private static boolean sameId(Long id1, Long id2) {
        return id1 != null && id1.equals(id2);
    }
}
