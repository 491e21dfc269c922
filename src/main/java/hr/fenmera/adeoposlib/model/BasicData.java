package hr.fenmera.adeoposlib.model;

import android.content.Context;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.helper.MathType;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeopos.util.IntegrationUtil;
import hr.fenmera.adeopos.util.PreferenceUtil;
import hr.fenmera.adeoposlib.exception.ParameterNotFoundException;
import hr.fenmera.adeoposlib.exception.ParameterTypeMismatchException;
import hr.fenmera.adeoposlib.manager.IParamManager;
import hr.fenmera.adeoposlib.model.preferences.CashDrawerUsageType;
import hr.fenmera.adeoposlib.model.preferences.LoginType;
import hr.fenmera.adeoposlib.model.preferences.ReceiptDeleteType;
import hr.fenmera.adeoposlib.model.preferences.ResourceGroupSortType;
import hr.fenmera.adeoposlib.model.preferences.ResourceSortType;
import hr.fenmera.adeoposlib.provider.fiscalization.sk.identitydata.IdentityData;
import hr.fenmera.adeoposlib.provider.fiscalization.sk.identitydata.XmlIdentityParser;
import hr.fenmera.adeoposlib.util.Constants;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.Arrays;
import java.util.Date;

/**
 * Model class for all application parameters.
 * 
 */
public final class BasicData extends DbBasicData {

    private static final String TAG = BasicData.class.getSimpleName();

    public BasicData(Context context, IParamManager paramManager) {
        super(context, paramManager);
    }

    @Override
    public void loadParameters() throws ParameterNotFoundException,
            ParameterTypeMismatchException {
        super.loadParameters();
    }

	public Boolean isHorizontalLayout(){
        return PreferenceUtil.getIsHorizontalLayout(mContext);
	}

    public boolean isUseCodeEntry() {
        // Preference keys and defaults here must match the settings screens that write them.
        return PreferenceUtil.getBooleanPreference(mContext, "use_code_entry", false);
    }

    public int getResourcesNumOfCols() {
        // The preference is stored as a string. The resource default serves both as the value for
        // a missing key and as the fallback passed to valueOfIntWithDefault.
        int defaultValue = mContext.getResources().getInteger(R.integer.resource_num_of_cols_default_value);
        return NumberUtil.valueOfIntWithDefault(PreferenceUtil.getStringPreference(mContext,
                "resources_num_of_cols", String.valueOf(defaultValue)), defaultValue);
    }

    /**
     * Method for getting value of "Fiscal period default deposit"
     *
     * @return amount of deposit for fiscal period - the resource default value if it's not set in settings
     */
    public int getFiscalPeriodDefaultDeposit() {
        int defaultValue = mContext.getResources().getInteger(R.integer.fiscal_period_deposit_default_value);
        return NumberUtil.valueOfIntWithDefault(PreferenceUtil.getStringPreference(mContext,
                "fiscal_period_default_deposit", String.valueOf(defaultValue)), defaultValue);
    }

    public boolean isUseLcd() {
        return PreferenceUtil.getBooleanPreference(mContext, "use_lcd", true);
    }
    
    public ResourceSortType getResourceSortType() {
        // The stored index is mapped by getSortType, and 0 is used when nothing is set.
        return ResourceSortType.getSortType(NumberUtil.valueOfIntWithDefault(PreferenceUtil.getStringPreference(mContext,
                "resource_sort_type", "0"), 0));
    }

    public ResourceGroupSortType getResourceGroupSortType() {
        return ResourceGroupSortType.getSortType(NumberUtil.valueOfIntWithDefault(PreferenceUtil.getStringPreference(mContext,
                "resource_group_sort_type", "0"), 0));
    }
    
    public ReceiptDeleteType getReceiptDeleteType() {
        
        // This default is 60, unlike the 0 used by the other type lookups.
        return ReceiptDeleteType.getReceiptDeleteType(
                NumberUtil.valueOfIntWithDefault(PreferenceUtil.getStringPreference(
                        mContext, "receipt_delete_type", "60"), 60));
    }

    public CashDrawerUsageType getCashDrawerUsageType() {
        return CashDrawerUsageType.getCashDrawerUsageType(
                NumberUtil.valueOfIntWithDefault(PreferenceUtil.getStringPreference(
                        mContext, "cash_drawer_usage_type", "0"), 0));
    }

    public LoginType getLoginType() {
        return LoginType.getLoginType(
                NumberUtil.valueOfIntWithDefault(PreferenceUtil.getStringPreference(
                        mContext, "login_type", "0"), 0));
    }
    
    public String getDeviceSelectedPosPrinterType() {
        return PreferenceUtil.getStringPreference(mContext, "device_selected_printer_type", null);
    }

    public String getDeviceSelectedPrinterAddress(){
        return PreferenceUtil.getStringPreference(mContext, "device_selected_printer_address", null);
    }
    
    public int getPosCardSlipPrintDelay() {
        int defaultValue = mContext.getResources().getInteger(R.integer.card_slip_print_delay_defualt_in_seconds);
        return NumberUtil.valueOfIntWithDefault(
                PreferenceUtil.getStringPreference(mContext, "pos_card_slip_print_delay",
                        String.valueOf(defaultValue)), defaultValue);
    }

    public boolean getReceiptDeleteTypeReceivedFromCloud() {
        return PreferenceUtil.getBooleanPreference(mContext, "cloud_receipt_delete_type", false);
    }
    
    public int getTablesNumOfCols() {
        int defaultValue = mContext.getResources().getInteger(R.integer.tables_num_of_cols_default_value);
        return NumberUtil.valueOfIntWithDefault(PreferenceUtil.getStringPreference(mContext,
                "tables_num_of_cols", String.valueOf(defaultValue)), defaultValue);
    }

    public boolean isTablesFilterEnabled() {
        return PreferenceUtil.getBooleanPreference(mContext, "is_tables_filter_enabled", true);
    }

    public boolean isChangeCalculationEnabled() {
        return PreferenceUtil.getBooleanPreference(mContext, "is_change_calculation_enabled", false);
    }

    public boolean isPrintLastDepositEnabled() {
        return PreferenceUtil.getBooleanPreference(mContext, "is_print_last_deposit_enabled", false);
    }

    public String getDeviceSelectedPrinterName(){
        return PreferenceUtil.getStringPreference(mContext, "device_selected_printer_name", null);
    }

    public Boolean getIsOrderLocationEnabled(){
        return PreferenceUtil.getBooleanPreference(mContext, "is_order_location_enabled", false);
    }

    public Boolean getIsPaymentTypeChangeEnabled(){
        return PreferenceUtil.getBooleanPreference(mContext, "is_payment_type_change_enabled", false);
    }

    public Boolean isShowAllResourceGroupFirstOn() {
        return PreferenceUtil.getBooleanPreference(mContext, "is_show_all_resource_group_first", true);
    }

    public Boolean isReceiptItemsGroupingEnabled() {
        return PreferenceUtil.getBooleanPreference(mContext, "is_receipt_items_grouping_enabled", true);
    }

    public boolean isWeightBarcodeEnabled() {
        return PreferenceUtil.getBooleanPreference(mContext, "is_weight_barcode_enabled", false);
    }

    public boolean preferESDC() {
        return PreferenceUtil.getBooleanPreference(mContext, "prefer_esdc", false);
    }

    public int getFiscalizationTimeoutInSeconds() {
        int defaultValue = mContext.getResources().getInteger(R.integer.fiscalize_timeout_in_seconds);
        return NumberUtil.valueOfIntWithDefault(PreferenceUtil.getStringPreference(mContext,
                "fiscalization_timeout_in_seconds", String.valueOf(defaultValue)), defaultValue);
    }

    public int getPosVersion() {
        return AndroidUtil.getPosVersion();
    }

    /**
     * Method used to check if company is from Slovenia (SI)
     *
     * @return true if company registration country code is SI, otherwise false
     */
    public boolean isCompanyInSlovenia() {
        // The comparison ignores case. A null country code gives false, because
        // equalsIgnoreCase(null) is false.
        return "SI".equalsIgnoreCase(getCompanyCountryCode());
    }
    
    /**
     * Method used to check if company is from Croatia (HR)
     *
     * @return true if company registration country code is HR, otherwise false
     */
    public boolean isCompanyInCroatia() {
        return "HR".equalsIgnoreCase(getCompanyCountryCode());
    }
    
    /**
     * Method used to check if company is from Czech (CZ)
     *
     * @return true if company registration country code is CZ, otherwise false
     */
    public boolean isCompanyInCzech() {
        return "CZ".equalsIgnoreCase(getCompanyCountryCode());
    }

    /**
     * Method used to check if company is from Albania (AL)
     *
     * @return true if company registration country code is AL, otherwise false
     */
    public boolean isCompanyInAlbania() {
        return "AL".equalsIgnoreCase(getCompanyCountryCode());
    }

    /**
     * Method used to check if company is from Montenegro (ME)
     *
     * @return true if company registration country code is ME, otherwise false
     */
    public boolean isCompanyInMontenegro() {
        return "ME".equalsIgnoreCase(getCompanyCountryCode());
    }

    /**
     * Method used to check if company is from Serbia (RS)
     *
     * @return true if company registration country code is RS, otherwise false
     */
    public boolean isCompanyInSerbia() {
        return "RS".equalsIgnoreCase(getCompanyCountryCode());
    }

    /**
     * Method used to check if company is from Albania (AL) or Montenegro (ME)
     */
    public boolean isCompanyInALOrME() {
        return isCompanyInAlbania() || isCompanyInMontenegro();
    }

    /**
     * Method used to check if company is from Slovakia (SK)
     *
     * @return true if company registration country code is SK, otherwise false
     */
    public boolean isCompanyInSlovakia() {
        return "SK".equalsIgnoreCase(getCompanyCountryCode());
    }

    public boolean isPosPaymentIntegrationForDeviceEnabled(){
        // Both the integration flag and a non-empty card payment device type are required.
        return isPosPaymentIntegrationEnabled() && StringUtils.isNotEmpty(getCardPaymentDeviceType());
    }

    public int getPrinterNumOfColumns() {
        // Only the cloud-selected printer type is checked here. A device-selected type, or a null
        // type, falls back to the 57 mm column count.
        if (Arrays.asList(Constants.PRINTER_80_MM).contains(getCloudSelectedPosPrinterType())) {
            return mContext.getResources().getInteger(R.integer.printer_paper_size_80);
        } else {
            return mContext.getResources().getInteger(R.integer.printer_paper_size_57);
        }
    }

    public boolean getIsPosPrinterBluetooth() {
        // Substring match, so "RongtaBTDiacritic" also counts. Only the cloud type is checked.
        return StringUtils.isNotEmpty(getCloudSelectedPosPrinterType()) && getCloudSelectedPosPrinterType().contains("RongtaBT");
    }

    /**
     * Cloud type printer is preferred over local type printer.
     */
    public String getPosPrinterType() {
        // A null or empty cloud type counts as not set, and then the device-selected type is used.
        return !isPrinterNotSetOnCloud() ? getCloudSelectedPosPrinterType() : getDeviceSelectedPosPrinterType();
    }

    /**
     * Cloud type printer is preferred over local type printer.
     */
    public String getPosPrinterAddress(){
        // The choice follows the cloud printer type, not the address. If a cloud type is set, the
        // cloud address is returned even when it is empty.
        return !isPrinterNotSetOnCloud() ? getCloudSelectedPosPrinterAdress() : getDeviceSelectedPrinterAddress();
    }

    /**
     * Enabled when simplified fiscal period is off, and always for AL/ME.
     */
    public boolean isAdvancedPosPeriodEnabled() {
        return !isSimplifiedFiscalPeriodEnabled() || isCompanyInAlbania() || isCompanyInMontenegro();
    }

    /**
     * Specific negative invoice procedure applies to AL, ME and RS.
     */
    public boolean isNegativeInvoiceSpecificProcedureOn() {
        return isCompanyInAlbania() || isCompanyInMontenegro() || isCompanyInSerbia();
    }

    /**
     * Return number of decimals for MathRound: 4 for Albania and Montenegro, otherwise 2.
     */
    public int getNumOfDecimalsInMathRound(){
        return !isCompanyInAlbania() && !isCompanyInMontenegro() ? 2 : 4;
    }

    public boolean isOrderLocationEnabledAndAllowed(){
      return isOrderLocationAllowed() && getIsOrderLocationEnabled();
    }

    public boolean isPrinterNotSetOnCloud() {
        return StringUtils.isNullOrEmpty(getCloudSelectedPosPrinterType());
    }

    public MathType getMathType() {
        // One country code per company, so only one branch can match. AL, HR, SI, CZ and all
        // others get REGULAR, even though AL uses 4 decimals in getNumOfDecimalsInMathRound.
        if (isCompanyInMontenegro()) {
            return MathType.MONTENEGRO;
        } else if (isCompanyInSerbia()) {
            return MathType.TAX_AUTHORITY_SIDE;
        } else if (isCompanyInSlovakia()) {
            return MathType.SLOVAKIA;
        } else {
            // everything ending up here is considered REGULAR
            return MathType.REGULAR;
        }
    }
    
    public boolean isAnyMobilePaymentEnabled(){
        // True if any one of the five mobile payment providers is enabled.
        return isKeksPaymentEnabled() || isSettlePaymentEnabled() || isFimaPaymentEnabled() || isPaycekPaymentEnabled() || isAircashPaymentEnabled();
    }

    /**
     * Method for resolving HR currency based on currency transition date
     */
    public String getDateResolvedHRCurrency(Date date) {
        if (isCompanyInCroatia()) {
            // before() is strict, so a date exactly at the transition instant resolves to EUR. For
            // HR companies the date must not be null. For other companies it is not read.
            if (date.before(getCurrencyTransitionDate())) {
                return "HRK";
            } else {
                return "EUR";
            }
        } else {
            return getCompanyCurrency();
        }
    }

    /**
     * Method for checking if company is in HR and current date is after currency transition date
     *
     * @return true if both apply, otherwise false
     */
    public boolean isHrAndAfterCurrencyTransitionDate() {
        // after() is strict, so at the exact transition instant this returns false, while
        // getDateResolvedHRCurrency already gives EUR.
        return isCompanyInCroatia() && DateTimeUtil.getCurrentDateTime().after(getCurrencyTransitionDate());
    }

    /**
     * Method for checking if current POS version is at least the minimal supported version.
     *
     * @return true if supported, otherwise false
     */
    public boolean isMinPosVersionOK() {
        // Integer.parseInt throws NumberFormatException if the stored value is null or not
        // numeric. Equal versions pass, for example "120" against 120.
        return Integer.parseInt(getMinAppVersionSupported()) <= AndroidUtil.getPosVersion();
    }

    /**
     * Method for determining if POS is using bluetooth functionality
     */
    public boolean isUsingBluetooth(AdeoPOSApplication context) {
        // Uses the resolved type (cloud first, then device) and exact matches that ignore case,
        // unlike the substring check in getIsPosPrinterBluetooth.
        return IntegrationUtil.isBraberixIntegrationOn(context)
                || "RongtaBT".equalsIgnoreCase(getPosPrinterType())
                || "RongtaBTDiacritic".equalsIgnoreCase(getPosPrinterType())
                || "GenericBTInstant".equalsIgnoreCase(getPosPrinterType());
    }

    public IdentityData getSkIdentityDataObject(){
        if(StringUtils.isNullOrEmpty(getSkIdentityData())){
            return null;
        }

        // The stored value is Base64-encoded XML, decoded and parsed on every call. Null or empty
        // stored data gives null.
        return XmlIdentityParser.parseFromString(StringUtils.decodeBase64(getSkIdentityData()));
    }

    public boolean isSKSNonMovableCashRegister() {
        // Each getSkIdentityDataObject call decodes and parses again, up to four times here. Any
        // missing level in the chain gives false.
        if(getSkIdentityDataObject() != null && getSkIdentityDataObject().getOrganizationUnit() != null && getSkIdentityDataObject().getOrganizationUnit().getCashRegisterType() != null){
            // Case-sensitive match. Only the exact value "STANDARD" returns true.
            return "STANDARD".equals(getSkIdentityDataObject().getOrganizationUnit().getCashRegisterType());
        }
        return false;
    }
}
