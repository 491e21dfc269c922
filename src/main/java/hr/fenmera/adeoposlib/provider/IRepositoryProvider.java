/*
 * Gives callers one access point for every data repository of the POS library. It covers users,
 * receipts and receipt states, resources with their groups, taxes and linked resources, and
 * measurement units. It also covers payment types, taxes and tax exemptions, parameters, partners,
 * countries, and fiscal periods with their transactions. The rest are fiscal request and response
 * records, event logs, messages, order and POS locations, and Kds connection info. Code that needs
 * several repositories can take this single interface instead of each one. RepositoryProvider
 * builds them all from one DaoSession.
 */
package hr.fenmera.adeoposlib.provider;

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

/**
 * Getters return interface types, so callers depend only on the repository contracts, and any
 * implementation can supply its own classes or test doubles.
 */
public interface IRepositoryProvider
{

	IPosUserRepository getPosUserRepository();

	IReceiptRepository getReceiptRepository();

	IResourceRepository getResourceRepository();

	IResourceGroupRepository getResourceGroupRepository();

	IMeasurementUnitRepository getMeasurementUnitRepository();

	IPaymentTypeRepository getPaymentTypeRepository();

	ITaxRepository getTaxRepository();

	IParameterRepository getParameterRepository();

	IFiscalReqRespRepository getFiscalReqRespRepository();

	IPartnerRepository getPartnerRepository();

	IFiscalPeriodRepository getFiscalPeriodRepository();

	IReceiptStateRepository getReceiptStateRepository();

	IEventLogRepository getEventLogRepository();

	IOrderLocationRepository getOrderLocationRepository();

	IFiscalPeriodTransactionRepository getFiscalPeriodTransactionRepository();

	IKdsConnectionInfoRepository getKdsConnectionInfoRepository();

	ICountryRepository getCountryRepository();

	ITaxExemptionRepository getTaxExemptionRepository();

	IResourceTaxesRepository getResourceTaxesRepository();

	IPosLocationRepository getPosLocationRepository();
	
	IMessageRepository getMessageRepository();

	IResourceLinkedResourcesRepository getResourceLinkedResourcesRepository();
}
