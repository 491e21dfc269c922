/*
 * Declares the accessors through which screens and dialogs reach the application object, the
 * logged in user, the company and country settings in BasicData, and the data managers; every
 * method is a getter without parameters.
 */
package hr.fenmera.adeopos.activity;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.manager.ICountryManager;
import hr.fenmera.adeoposlib.manager.IEventLogManager;
import hr.fenmera.adeoposlib.manager.IFiscalPeriodManager;
import hr.fenmera.adeoposlib.manager.IKdsConnectionInfoManager;
import hr.fenmera.adeoposlib.manager.IMeasurementUnitManager;
import hr.fenmera.adeoposlib.manager.IMessageManager;
import hr.fenmera.adeoposlib.manager.IOrderLocationManager;
import hr.fenmera.adeoposlib.manager.IPartnerManager;
import hr.fenmera.adeoposlib.manager.IPaymentTypeManager;
import hr.fenmera.adeoposlib.manager.IPosLocationManager;
import hr.fenmera.adeoposlib.manager.IPosManager;
import hr.fenmera.adeoposlib.manager.IPrintManager;
import hr.fenmera.adeoposlib.manager.IReceiptManager;
import hr.fenmera.adeoposlib.manager.IReceiptStateManager;
import hr.fenmera.adeoposlib.manager.IResourceManager;
import hr.fenmera.adeoposlib.manager.ITaxManager;
import hr.fenmera.adeoposlib.manager.UserManager;
import hr.fenmera.adeoposlib.model.BasicData;

/**
 * Access to the application, the logged in user and the managers of the POS; implemented by
 * {@link BaseActivity} and by BaseDialogFragment.
 */
public interface PosInterface {

    AdeoPOSApplication getApp();

    IReceiptManager getReceiptManager();

    IPosManager getPosManager();

    IReceiptStateManager getReceiptStateManager();

    IPaymentTypeManager getPaymentTypeManager();

    /**
     * The list screens read country checks from it, such as isCompanyInSlovakia, to choose their
     * queries and registration behaviour.
     */
    BasicData getBasicData();

    PosUser getLoggedInUser();

    UserManager getUserManager();

    IPartnerManager getPartnerManager();

    /**
     * Looks up a shift by id, saves shift transactions and lists them.
     */
    IFiscalPeriodManager getFiscalPeriodManager();

    ICountryManager getCountryManager();

    IEventLogManager getEventLogManager();

    IKdsConnectionInfoManager getKdsConnectionInfoManager();

    IMeasurementUnitManager getMeasurementUnitManager();

    ITaxManager getTaxManager();

    IResourceManager getResourceManager();

    IOrderLocationManager getOrderLocationManager();

    IPrintManager getPrintManager();

    /**
     * Saves pos locations, lists them and registers them.
     */
    IPosLocationManager getPosLocationManager();

    /**
     * Finds messages matching a MessageFilter.
     */
    IMessageManager getMessageManager();
}
