/*
 * Declares a single access point that hands out the other manager interfaces through one getter
 * each, covering receipts, states, locations, fiscal periods, messages, taxes, partners, payment
 * types and printing. setFiscalizationProvider is the only method here that takes an argument.
 */
package hr.fenmera.adeoposlib.manager;

import hr.fenmera.adeoposlib.provider.IFiscalizationProvider;

public interface IPosManager {

	IReceiptManager getReceiptManager();

	IReceiptStateManager getReceiptStateManager();

	IPosLocationManager getPosLocationManager();

	IFiscalPeriodManager getFiscalPeriodManager();

	IMessageManager getMessageManager();

	ITaxManager getTaxManager();

	IMeasurementUnitManager getMeasurementUnitManager();

	IResourceManager getResourceManager();

	IKdsConnectionInfoManager getKdsConnectionInfoManager();

	ICountryManager getCountryManager();

	IOrderLocationManager getOrderLocationManager();

	IPartnerManager getPartnerManager();

	IEventLogManager getEventLogManager();

	void setFiscalizationProvider(IFiscalizationProvider fiscalizationProvider);

	IPaymentTypeManager getPaymentTypeManager();
	
	IPrintManager getPrintManager();

}
