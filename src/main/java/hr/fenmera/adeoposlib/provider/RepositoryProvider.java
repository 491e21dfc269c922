/*
 * Creates each repository once from one DaoSession and returns those same instances from its
 * getters. Everything using one provider therefore shares one set of repositories bound to one
 * session. Some repositories are given other repositories at construction, which fixes the order
 * in which the constructor must create them. The fields are final, so the set cannot change after
 * construction, and each getter only returns its stored reference.
 */
package hr.fenmera.adeoposlib.provider;

import hr.fenmera.adeoposlib.dao.generated.DaoSession;
import hr.fenmera.adeoposlib.repository.CountryRepository;
import hr.fenmera.adeoposlib.repository.EventLogRepository;
import hr.fenmera.adeoposlib.repository.FiscalPeriodRepository;
import hr.fenmera.adeoposlib.repository.FiscalPeriodTransactionRepository;
import hr.fenmera.adeoposlib.repository.FiscalReqRespRepository;
import hr.fenmera.adeoposlib.repository.ICountryRepository;
import hr.fenmera.adeoposlib.repository.IEventLogRepository;
import hr.fenmera.adeoposlib.repository.IFiscalPeriodRepository;
import hr.fenmera.adeoposlib.repository.IFiscalPeriodTransactionRepository;
import hr.fenmera.adeoposlib.repository.IFiscalReqRespRepository;
import hr.fenmera.adeoposlib.repository.IKdsConnectionInfoRepository;
import hr.fenmera.adeoposlib.repository.IMeasurementUnitRepository;
import hr.fenmera.adeoposlib.repository.IMessageRepository;
import hr.fenmera.adeoposlib.repository.IOrderLocationRepository;
import hr.fenmera.adeoposlib.repository.IParameterRepository;
import hr.fenmera.adeoposlib.repository.IPartnerRepository;
import hr.fenmera.adeoposlib.repository.IPaymentTypeRepository;
import hr.fenmera.adeoposlib.repository.IPosLocationRepository;
import hr.fenmera.adeoposlib.repository.IPosUserRepository;
import hr.fenmera.adeoposlib.repository.IReceiptRepository;
import hr.fenmera.adeoposlib.repository.IReceiptStateRepository;
import hr.fenmera.adeoposlib.repository.IResourceGroupRepository;
import hr.fenmera.adeoposlib.repository.IResourceLinkedResourcesRepository;
import hr.fenmera.adeoposlib.repository.IResourceRepository;
import hr.fenmera.adeoposlib.repository.IResourceTaxesRepository;
import hr.fenmera.adeoposlib.repository.ITaxExemptionRepository;
import hr.fenmera.adeoposlib.repository.ITaxRepository;
import hr.fenmera.adeoposlib.repository.KdsConnectionInfoRepository;
import hr.fenmera.adeoposlib.repository.MeasurementUnitRepository;
import hr.fenmera.adeoposlib.repository.MessageRepository;
import hr.fenmera.adeoposlib.repository.OrderLocationRepository;
import hr.fenmera.adeoposlib.repository.ParameterRepository;
import hr.fenmera.adeoposlib.repository.PartnerRepository;
import hr.fenmera.adeoposlib.repository.PaymentTypeRepository;
import hr.fenmera.adeoposlib.repository.PosLocationRepository;
import hr.fenmera.adeoposlib.repository.PosUserRepository;
import hr.fenmera.adeoposlib.repository.ReceiptRepository;
import hr.fenmera.adeoposlib.repository.ReceiptStateRepository;
import hr.fenmera.adeoposlib.repository.ResourceGroupRepository;
import hr.fenmera.adeoposlib.repository.ResourceLinkedResourcesRepository;
import hr.fenmera.adeoposlib.repository.ResourceRepository;
import hr.fenmera.adeoposlib.repository.ResourceTaxesRepository;
import hr.fenmera.adeoposlib.repository.TaxExemptionRepository;
import hr.fenmera.adeoposlib.repository.TaxRepository;

/**
 * Every repository is built eagerly. No getter creates or caches anything, so the cost of building
 * all twenty-two falls on the constructor.
 */
public class RepositoryProvider implements IRepositoryProvider
{
	/**
	 * Held as interface types, so the constructor is the only place tied to concrete repository
	 * classes.
	 */
	private final IResourceTaxesRepository resourceTaxesRepository;
	private final IReceiptRepository receiptRepository;
	private final IPosUserRepository posUserRepository;
	private final IResourceRepository resourceRepository;
	private final IResourceGroupRepository resourceGroupRepository;
	private final IMeasurementUnitRepository measurementUnitRepository;
	private final IPaymentTypeRepository paymentTypeRepository;
	private final ITaxRepository taxRepository;
	private final IParameterRepository parameterRepository;
	private final IFiscalReqRespRepository fiscalReqRespRepository;
	private final ICountryRepository countryRepository;
	private final IPartnerRepository partnerRepository;
	private final IFiscalPeriodRepository fiscalPeriodRepository;
	private final IReceiptStateRepository receiptStateRepository;
	private final IEventLogRepository eventLogRepository;
	private final IOrderLocationRepository orderLocationRepository;
	private final IFiscalPeriodTransactionRepository fiscalPeriodTransactionRepository;
	private final IKdsConnectionInfoRepository kdsConnectionInfoRepository;
	private final ITaxExemptionRepository taxExemptionRepository;
	private final IPosLocationRepository posLocationRepository;
	private final IMessageRepository messageRepository;
	private final IResourceLinkedResourcesRepository resourceLinkedResourcesRepository;

	/**
	 * Passes the same session object to every repository, so they all read and write through it.
	 */
	public RepositoryProvider(DaoSession session)
	{
		// Must be assigned before resourceRepository, which receives this instance.
		this.resourceTaxesRepository = new ResourceTaxesRepository(session);
		// Created early because the resource, payment type, partner and order location
		// repositories all take this same instance. Moving it below any of them would read an
		// unassigned final field, which does not compile.
		this.receiptRepository = new ReceiptRepository(session);
		this.posUserRepository = new PosUserRepository(session);
		// Receives the shared receipt and resource taxes repositories instead of new ones, so it
		// works with the very instances this provider hands out.
		this.resourceRepository = new ResourceRepository(session,
				receiptRepository, resourceTaxesRepository);
		// This one and the other repositories built only from the session can be reordered freely.
		// The ones given receiptRepository must stay after it is assigned.
		this.resourceGroupRepository = new ResourceGroupRepository(session);
		this.measurementUnitRepository = new MeasurementUnitRepository(session);
		// Shares the receipt repository that getReceiptRepository returns.
		this.paymentTypeRepository = new PaymentTypeRepository(session,
				receiptRepository);
		this.taxRepository = new TaxRepository(session);
		this.parameterRepository = new ParameterRepository(session);
		this.fiscalReqRespRepository = new FiscalReqRespRepository(session);
		this.countryRepository = new CountryRepository(session);
		// Like PaymentTypeRepository, it is given the shared receipt repository.
		this.partnerRepository = new PartnerRepository(session,
				receiptRepository);
		this.fiscalPeriodRepository = new FiscalPeriodRepository(session);
		this.receiptStateRepository = new ReceiptStateRepository(session);
		this.eventLogRepository = new EventLogRepository(session);
		// Also given the shared receipt repository, so it must stay after that assignment.
		this.orderLocationRepository = new OrderLocationRepository(session,
				receiptRepository);
		this.fiscalPeriodTransactionRepository = new FiscalPeriodTransactionRepository(session);
		this.kdsConnectionInfoRepository = new KdsConnectionInfoRepository(session);
		this.taxExemptionRepository = new TaxExemptionRepository(session);
		this.posLocationRepository = new PosLocationRepository(session);
		this.messageRepository = new MessageRepository(session);
		this.resourceLinkedResourcesRepository = new ResourceLinkedResourcesRepository(session);
	}

	/**
	 * Returns the instance built in the constructor; repeated calls give the same object.
	 */
	@Override
	public IPosUserRepository getPosUserRepository()
	{
		return posUserRepository;
	}

	/**
	 * This is the same instance held by the resource, payment type, partner and order location
	 * repositories.
	 */
	@Override
	public IReceiptRepository getReceiptRepository()
	{
		return receiptRepository;
	}

	/**
	 * Returns the repository built with both the receipt and resource taxes repositories.
	 */
	@Override
	public IResourceRepository getResourceRepository()
	{
		return resourceRepository;
	}

	@Override
	public IResourceGroupRepository getResourceGroupRepository()
	{
		return resourceGroupRepository;
	}

	@Override
	public IMeasurementUnitRepository getMeasurementUnitRepository()
	{
		return measurementUnitRepository;
	}

	@Override
	public IPaymentTypeRepository getPaymentTypeRepository()
	{
		return paymentTypeRepository;
	}

	@Override
	public ITaxRepository getTaxRepository()
	{
		return taxRepository;
	}

	@Override
	public IParameterRepository getParameterRepository()
	{
		return parameterRepository;
	}

	@Override
	public IFiscalReqRespRepository getFiscalReqRespRepository()
	{
		return fiscalReqRespRepository;
	}

	@Override
	public IPartnerRepository getPartnerRepository()
	{
		return partnerRepository;
	}

	@Override
	public IFiscalPeriodRepository getFiscalPeriodRepository()
	{
		return fiscalPeriodRepository;
	}

	@Override
	public IReceiptStateRepository getReceiptStateRepository()
	{
		return receiptStateRepository;
	}

	@Override
	public IEventLogRepository getEventLogRepository()
	{
		return eventLogRepository;
	}

	@Override
	public IOrderLocationRepository getOrderLocationRepository()
	{
		return orderLocationRepository;
	}

	@Override
	public IFiscalPeriodTransactionRepository getFiscalPeriodTransactionRepository()
	{
		return fiscalPeriodTransactionRepository;
	}


    @Override
    public IKdsConnectionInfoRepository getKdsConnectionInfoRepository()
	{
		return kdsConnectionInfoRepository;
	}

    @Override
    public ICountryRepository getCountryRepository()
	{
		return countryRepository;
	}

    @Override
    public ITaxExemptionRepository getTaxExemptionRepository()
	{
		return taxExemptionRepository;
	}

    /**
     * Returns the same instance that ResourceRepository was given at construction.
     */
    @Override
    public IResourceTaxesRepository getResourceTaxesRepository()
	{
		return resourceTaxesRepository;
	}

	@Override
	public IPosLocationRepository getPosLocationRepository()
	{
		return posLocationRepository;
	}
	
	@Override
    public IMessageRepository getMessageRepository()
	{
		return messageRepository;
	}

	/**
	 * Built from the session alone, unlike ResourceRepository, so it holds no shared repository.
	 */
	@Override
	public IResourceLinkedResourcesRepository getResourceLinkedResourcesRepository()
	{
		return resourceLinkedResourcesRepository;
	}
}
