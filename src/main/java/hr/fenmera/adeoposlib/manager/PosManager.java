/*
 * Builds each POS-side manager once from the repositories of a repository provider and exposes
 * each one through a getter, so callers share the same instances. Managers that depend on others
 * are constructed after those dependencies. The fiscalization provider is not known at
 * construction; setFiscalizationProvider hands it later to the receipt, fiscal period and location
 * managers.
 */
package hr.fenmera.adeoposlib.manager;

import android.database.sqlite.SQLiteDatabase;

import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.provider.IFiscalizationProvider;
import hr.fenmera.adeoposlib.provider.IRepositoryProvider;

public class PosManager implements IPosManager {

    /**
     * Each manager field is final and assigned a newly constructed object in the constructor, so
     * every getter returns the same non-null instance for the life of this object.
     */
    private final ITaxManager taxManager;
    private final IFiscalPeriodManager fiscalPeriodManager;
    private final IReceiptManager receiptManager;
    private final IOrderLocationManager orderLocationManager;
    private final IPaymentTypeManager paymentTypeManager;
    private final IReceiptStateManager receiptStateManager;
    private final IResourceManager resourceManager;
    private final IPartnerManager partnerManager;
    private final ICountryManager countryManager;
    private final IEventLogManager eventLogManager;
    private final IKdsConnectionInfoManager kdsConnectionInfoManager;
    private final IMeasurementUnitManager measurementUnitManager;
    private final IPrintManager printManager;
    private final IPosLocationManager posLocationManager;
    private final IMessageManager messageManager;

    /**
     * userManager and paramManager are created elsewhere and only passed on. posDatabase goes to
     * the resource and receipt managers, which take the raw database alongside their repositories.
     */
    public PosManager(IRepositoryProvider repositoryProvider, BasicData basicData, UserManager userManager, IParamManager paramManager, SQLiteDatabase posDatabase) {
        paymentTypeManager = new PaymentTypeManager(repositoryProvider.getPaymentTypeRepository(), basicData);
        receiptStateManager = new ReceiptStateManager(repositoryProvider.getReceiptStateRepository(), basicData);
        countryManager = new CountryManager(repositoryProvider.getCountryRepository());
        eventLogManager = new EventLogManager(basicData, repositoryProvider.getEventLogRepository());
        kdsConnectionInfoManager = new KdsConnectionInfoManager(repositoryProvider.getKdsConnectionInfoRepository());
        measurementUnitManager = new MeasurementUnitManager(repositoryProvider.getMeasurementUnitRepository());
        taxManager = new TaxManager(repositoryProvider.getTaxRepository(), repositoryProvider.getTaxExemptionRepository());
        // ResourceManager is the one manager here given the resource group, tax and linked
        // resource repositories together with the database and basicData.
        resourceManager = new ResourceManager(
                posDatabase,
                basicData,
                repositoryProvider.getResourceRepository(),
                repositoryProvider.getResourceGroupRepository(),
                repositoryProvider.getResourceTaxesRepository(),
                repositoryProvider.getResourceLinkedResourcesRepository()
        );
        partnerManager = new PartnerManager(repositoryProvider.getPartnerRepository());
        fiscalPeriodManager = new FiscalPeriodManager(basicData, repositoryProvider.getFiscalPeriodRepository(), repositoryProvider.getFiscalPeriodTransactionRepository(), paramManager);
        // ReceiptManager takes the already built state, payment type and tax managers, so those
        // assignments must stay above this one; moving them below would pass null references.
        receiptManager = new ReceiptManager(receiptStateManager, paymentTypeManager, paramManager, userManager, taxManager, basicData, repositoryProvider, posDatabase);
        orderLocationManager = new OrderLocationManager(repositoryProvider.getOrderLocationRepository());
        // PrintManager depends on the receipt, fiscal period, payment type, tax and receipt state
        // managers built above, so it is constructed after all of them.
        printManager = new PrintManager(basicData, userManager, receiptManager, paymentTypeManager, taxManager, fiscalPeriodManager, receiptStateManager);
        posLocationManager = new PosLocationManager(basicData, repositoryProvider.getPosLocationRepository());
        messageManager = new MessageManager(repositoryProvider.getMessageRepository());
    }

    @Override
    public IOrderLocationManager getOrderLocationManager() {
        return orderLocationManager;
    }

    @Override
    public IPaymentTypeManager getPaymentTypeManager() {
        return paymentTypeManager;
    }

    @Override
    public IReceiptManager getReceiptManager() {
        return receiptManager;
    }

    @Override
    public IReceiptStateManager getReceiptStateManager() {
        return receiptStateManager;
    }

    @Override
    public IFiscalPeriodManager getFiscalPeriodManager() {
        return fiscalPeriodManager;
    }

    @Override
    public IPartnerManager getPartnerManager() {
        return partnerManager;
    }

    @Override
    public ICountryManager getCountryManager() {
        return countryManager;
    }

    @Override
    public IEventLogManager getEventLogManager() {
        return eventLogManager;
    }

    @Override
    public IKdsConnectionInfoManager getKdsConnectionInfoManager() {
        return kdsConnectionInfoManager;
    }

    @Override
    public IMeasurementUnitManager getMeasurementUnitManager() {
        return measurementUnitManager;
    }

    @Override
    public ITaxManager getTaxManager() {
        return taxManager;
    }

    @Override
    public IResourceManager getResourceManager() {
        return resourceManager;
    }

    @Override
    public IPrintManager getPrintManager() {
        return printManager;
    }

    @Override
    public IPosLocationManager getPosLocationManager() {
        return posLocationManager;
    }

    @Override
    public IMessageManager getMessageManager() {
        return messageManager;
    }

    @Override
    public void setFiscalizationProvider(IFiscalizationProvider fiscalizationProvider) {
        // The provider is not kept here; it is only forwarded to these three managers. It must be
        // set before a location can be fiscalized, because the location manager starts with no
        // provider.
        receiptManager.setFiscalizationProvider(fiscalizationProvider);
        fiscalPeriodManager.setFiscalizationProvider(fiscalizationProvider);
        posLocationManager.setFiscalizationProvider(fiscalizationProvider);
    }
}
