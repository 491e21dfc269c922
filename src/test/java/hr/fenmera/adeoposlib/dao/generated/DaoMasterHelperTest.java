/*
 * Opens a new database through AdeoPOSApplication.setupDatabase(true) before each test and checks
 * it from two sides. One test reads seeded receipt states and a tax type, and the active MNE tax
 * exemptions returned by the tax exemption repository. The other saves four partners through the
 * partner repository and filters them by activity and part of the name.
 */
package hr.fenmera.adeoposlib.dao.generated;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeoposlib.provider.IRepositoryProvider;
import hr.fenmera.adeoposlib.repository.OrderType;
import hr.fenmera.adeoposlib.repository.ResultOrder;
import hr.fenmera.adeoposlib.repository.filter.PartnerFilter;
import hr.fenmera.adeoposlib.repository.filter.TaxExemptionFilter;

/** A new database (DevOpenHelper, as AdeoPOSApplication.setupDatabase opens it) and queries through the repositories. */
@RunWith(RobolectricTestRunner.class)
public class DaoMasterHelperTest {

    private AdeoPOSApplication app;

    @Before
    public void openDatabase() {
        app = (AdeoPOSApplication) RuntimeEnvironment.getApplication();
        // The DAO session and the repositories used below come from what this call sets up, so it
        // runs before each test.
        app.setupDatabase(true);
    }

    @Test
    public void newDatabaseHoldsInitialData() {
        DaoSession session = app.getDaoSession();
        // unique() yields null when no row matches, so a missing seed row fails with a
        // NullPointerException on getName; it throws if more than one row matches.
        assertEquals("Registered", session.getReceiptStateDao().queryBuilder()
                .where(ReceiptStateDao.Properties.IntegrationId.eq("397ec52f-5fff-4c33-855e-5e6fc4c17f63")).unique().getName());
        assertEquals(6, session.getReceiptStateDao().count());
        assertEquals("REVERSE_CHARGE", session.getTaxTypeDao().load(4L).getTaxType());

        List<TaxExemption> me = app.getRepositoryProvider().getTaxExemptionRepository()
                .findTaxExemption(new TaxExemptionFilter().setActive(true).setCountry("MNE"));
        // Eight active MNE exemptions are expected, and the first one returned must be VAT_CL17
        // with the given integration id.
        assertEquals(8, me.size());
        assertEquals("VAT_CL17", me.get(0).getCode());
        assertEquals("606EFB27-647A-44F6-8CC7-E953E4319CA1", me.get(0).getIntegrationId());
    }

    @Test
    public void partnersFoundByPartOfNameAmongActiveOnes() {
        IRepositoryProvider repositories = app.getRepositoryProvider();
        save(repositories, "p1", "Zeta d.o.o.", true);
        save(repositories, "p2", "Beta zetaservis", true);
        save(repositories, "p3", "Zetex", false);
        save(repositories, "p4", "Alfa", true);

        // Of the four partners, "Zetex" is inactive and "Alfa" lacks "zet", which leaves two.
        // "Zeta d.o.o." matches despite its capital Z and "Beta zetaservis" matches in mid-name,
        // so the match is case-insensitive and not anchored. Ascending order by name puts Beta
        // first, and the limit of 100 is well above the count.
        List<Partner> found = repositories.getPartnerRepository().find(new PartnerFilter().setIsActive(true)
                .setLikePartnerName("zet"), 100, new ResultOrder(OrderType.ASCENDING, PartnerDao.Properties.PartnerName));
        assertEquals(2, found.size());
        assertEquals("Beta zetaservis", found.get(0).getPartnerName());
        assertEquals("Zeta d.o.o.", found.get(1).getPartnerName());
    }

    private static void save(IRepositoryProvider repositories, String integrationId, String name, boolean active) {
        // Only integration id, name and active flag are set on each partner before it is saved.
        Partner partner = new Partner();
        partner.setIntegrationId(integrationId);
        partner.setPartnerName(name);
        partner.setIsActive(active);
        repositories.getPartnerRepository().saveOrUpdate(partner, false);
    }
}
