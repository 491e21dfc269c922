/*
 * Gives each dialog fragment in this package the PosInterface accessors by reaching through the
 * hosting activity to the application object. Basic data and the user manager come straight from
 * the application, and the logged-in user comes from that user manager. Every other manager is
 * taken from the POS manager that the application holds. Nothing is cached, so each call resolves
 * the chain again, and all calls need the fragment to be attached to an activity.
 */
package hr.fenmera.adeopos.gui.dialog.dialogfragment;

import androidx.fragment.app.DialogFragment;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.activity.PosInterface;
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

public class BaseDialogFragment extends DialogFragment implements PosInterface {

    /**
     * Casts the activity's application context, so this works only while getActivity() is
     * non-null, between attach and detach, and only when the application class is
     * AdeoPOSApplication.
     */
    @Override
    public AdeoPOSApplication getApp() {
        return (AdeoPOSApplication) getActivity().getApplicationContext();
    }

    @Override
    public IReceiptManager getReceiptManager() {
        return getPosManager().getReceiptManager();
    }

    /**
     * Most accessors below delegate to the object returned here, so whatever POS manager the
     * application currently holds decides what they all return.
     */
    @Override
    public IPosManager getPosManager() {
        return getApp().getPosManager();
    }

    @Override
    public IReceiptStateManager getReceiptStateManager() {
        return getPosManager().getReceiptStateManager();
    }

    @Override
    public IPaymentTypeManager getPaymentTypeManager() {
        return getPosManager().getPaymentTypeManager();
    }

    @Override
    public BasicData getBasicData() {
        return getApp().getBasicData();
    }

    /**
     * Asks the user manager on every call, so a login or logout is seen without re-creating the
     * dialog.
     */
    @Override
    public PosUser getLoggedInUser() {
        return getUserManager().getCurrentLoggedInUser();
    }

    @Override
    public UserManager getUserManager() {
        return getApp().getUserManager();
    }

    @Override
    public IPartnerManager getPartnerManager() {
        return getPosManager().getPartnerManager();
    }

    @Override
    public IFiscalPeriodManager getFiscalPeriodManager() {
        return getPosManager().getFiscalPeriodManager();
    }

    @Override
    public ICountryManager getCountryManager() {
        return getPosManager().getCountryManager();
    }

    @Override
    public IEventLogManager getEventLogManager() {
        return getPosManager().getEventLogManager();
    }

    @Override
    public IKdsConnectionInfoManager getKdsConnectionInfoManager() {
        return getPosManager().getKdsConnectionInfoManager();
    }

    @Override
    public IMeasurementUnitManager getMeasurementUnitManager() {
        return getPosManager().getMeasurementUnitManager();
    }

    @Override
    public ITaxManager getTaxManager() {
        return getPosManager().getTaxManager();
    }

    /**
     * Goes through getApp() directly instead of getPosManager(), which reaches the same POS
     * manager.
     */
    @Override
    public IResourceManager getResourceManager() {
        return getApp().getPosManager().getResourceManager();
    }

    @Override
    public IOrderLocationManager getOrderLocationManager() {
        return getPosManager().getOrderLocationManager();
    }

    @Override
    public IPrintManager getPrintManager() {
        return getPosManager().getPrintManager();
    }

    @Override
    public IPosLocationManager getPosLocationManager() {
        return getPosManager().getPosLocationManager();
    }

    @Override
    public IMessageManager getMessageManager() {
        return getPosManager().getMessageManager();
    }

}
