/*
 * Holds a flat snapshot of company, point-of-sale, receipt printing, payment and fiscal settings
 * that loadParameters pulls from an IParamManager by string key. The constructor only stores the
 * Android Context and the manager, so no setting field is filled until loadParameters runs, and
 * callers must call it before relying on any getter. loadParameters converts raw values as it
 * reads them: numeric flags become booleans by comparing with 1, many keys get fallback values,
 * and the company currency can be overridden once the country code and transition date are known.
 * Most getters return the stored value as is, while the four header and footer getters clean their
 * text on every read. Public setters let callers replace any loaded value afterwards.
 */
package hr.fenmera.adeoposlib.model;

import android.content.Context;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.helper.ResourceHelper;
import hr.fenmera.adeoposlib.exception.ParameterNotFoundException;
import hr.fenmera.adeoposlib.exception.ParameterTypeMismatchException;
import hr.fenmera.adeoposlib.manager.IParamManager;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.Date;

/**
 * Abstract base whose shared state is filled in place by loadParameters; subclasses get the
 * Context through the protected mContext field.
 */
public abstract class DbBasicData {

    /**
     * Protected so subclasses can use it; loadParameters also reads an integer resource through
     * it, so it must be non-null before that call.
     */
    protected final Context mContext;
    /**
     * Source of every value read in loadParameters; it is final and set once in the constructor,
     * so each later loadParameters call reads from the same manager.
     */
    private final IParamManager paramManager;
    /**
     * Read with an empty-string fallback, so after loading it holds "" rather than null when the
     * key is absent.
     */
    private String certificateBase64;

    private String companyIntegrationId;
    private String posIntegrationId;
    private String companyName;
    private String address;
    private String orgUnitCode;
    private String posNumber;
    private String hrOib;
    private String hrMb;
    private String vatId;
    /**
     * Filled by getBooleanParam rather than by the long-equals-1 comparison used for the other
     * flags, so this key is read as a boolean type.
     */
    private boolean isInVatSystem;
    private String certificatePassword;
    private String certificatePac;
    private boolean enableReceiptItemEntry;
    private boolean posActive;
    private String companyCity;
    private String companyZip;
    private boolean isPaymentTypeChangeAllowed;
    private boolean isPartnerChangeAllowed;
    private boolean isPrintRemarkChangeAllowed;
    private String companyCountryCode;
    private String cloudSelectedPosPrinterType;
    private String cloudSelectedPosPrinterAdress;
    private String posRfidReaderType;
    private String posLcdScreenType;
    private String brandFooter;
    /**
     * Built by OpenReceiptPrintType.getOpenReceiptPrintType from the raw long of
     * is_all_receipts_print_enabled, which falls back to 0 when absent.
     */
    private OpenReceiptPrintType openReceiptPrintType;
    private boolean isRsRegistrationEnabled;
    private String companyCurrency;
    private boolean isDiscountEntryEnabled;
    private boolean isAdditionalDiscountEntryEnabled;
    private boolean isKDSIntegrationEnabled;
    private boolean isPinLoginEnabled;
    private String cardPaymentDeviceType;
    /**
     * Stored as the raw long from void_transaction_validity_period with no unit conversion; the
     * fallback is 0.
     */
    private long voidTransactionValidityPeriod;
    private long eventLogLevel;
    private boolean isPosPaymentIntegrationEnabled;
    private String orgUnitName;
    private String orgUnitAddress;
    private String orgUnitCity;
    private String orgUnitZip;
    private boolean isPrintNumberOfCopiesInfoVisible;
    private String companyHeaderText;
    private String companyFooterText;
    private String orgUnitHeaderText;
    private String orgUnitFooterText;
    /**
     * Boxed Integer so that null can mean no sequence was set; the key is read with a null
     * fallback.
     */
    private Integer cloudDefinedNextReceiptNumberSequence;
    private boolean isPrintDiscountVisible;
    private boolean isPrintAdditionalDiscountVisible;
    private boolean isPrintOrgUnitAddressVisible;
    private String cardPaymentDeviceSharedSecret;
    private String cardPaymentDeviceName;
    private String cardPaymentDeviceAddress;
    private String cardPaymentDevicePackageName;
    private boolean isKeksPaymentEnabled;
    private boolean isSettlePaymentEnabled;
    private boolean isFimaPaymentEnabled;
    private boolean isPaycekPaymentEnabled;
    private boolean isAircashPaymentEnabled;
    private String settleMerchantId;
    private String fimaMerchantId;
    private String paycekMerchantId;
    private String aircashMerchantId;
    private String keksMerchantId;
    private String keksTId;
    private boolean settleSignageEnabled;
    private String settleSignageText;
    private String receiptTopImageBase64;
    private String receiptBottomImageBase64;
    private boolean isOrderLocationAllowed;
    private boolean isWarehouseBalanceEnabled;
    private String posRsId;
    private String orgUnitRsId;
    private String softwareRsId;
    private boolean isSimplifiedFiscalPeriodEnabled;
    private boolean isReceiptQRCodePrintEnabled;
    /**
     * Boxed Double with a null fallback, so null, not 0.0, marks an absent next_shift_deposit.
     */
    private Double nextShiftDeposit;
    private boolean isPrintOrgUnitDbaNameVisible;
    private String orgUnitDbaName;
    /**
     * Falls back to 2 when number_of_qty_decimals is absent.
     */
    private Integer quantityDecimals;
    /**
     * Derived flag; the stored receipt integration id it is computed from is not kept in any
     * field.
     */
    private boolean isCorrectiveProcedureInProgress;
    /**
     * Fallback comes from an Android integer resource, not from a literal in this class.
     */
    private Integer maxMinutesForAutofiscalization;
    private String rsEsdcUrl;
    /**
     * Produced by ResourceHelper.getCurrencyTransitionDate from the same manager, and consulted by
     * loadParameters when deciding whether to force the currency to EUR.
     */
    private Date currencyTransitionDate;
    private String minAppVersionSupported;
    private String currentVersionApkUrl;
    private String idToken;
    private String xVisioApiUrl;
    private String vivaWalletIsvClientId;
    private String vivaWalletIsvClientSecret;
    private String skIdentityData;

    /**
     * Only stores its two arguments; no parameter is read here, so every setting field keeps its
     * Java default (null, false or 0) until loadParameters is called.
     */
    public DbBasicData(Context context, IParamManager paramManager) {
        mContext = context;
        this.paramManager = paramManager;
    }

    /**
     * Reads each key and assigns it through the public setter, in a fixed order that matters for
     * the currency override further down. Any ParameterNotFoundException or
     * ParameterTypeMismatchException from the manager propagates out immediately, leaving the
     * fields assigned before the failing call updated and the rest at their previous values.
     * Calling it again re-reads the keys it covers and overwrites those fields, including any
     * values a caller set by hand.
     */
    public void loadParameters() throws ParameterNotFoundException, ParameterTypeMismatchException {
        // Flag pattern used throughout: the long is compared with 1L, so only exactly 1 gives
        // true. For example, a stored 2 or 0 yields false, and an absent key yields true here
        // because the fallback is 1L.
        setRsRegistrationEnabled(paramManager.getLongParam("is_rs_registration_enabled", 1L) == 1L);
        // This and the other calls without a fallback argument get no default from this method;
        // what happens for a missing key is left to the manager and surfaces as a thrown
        // exception, if any.
        setCompanyIntegrationId(paramManager.getStringParam("company_integration_id"));
        setPosIntegrationId(paramManager.getStringParam("pos_integration_id"));
        setCompanyName(paramManager.getStringParam("company_name"));
        setAddress(paramManager.getStringParam("company_address"));
        setOrgUnitCode(paramManager.getStringParam("org_unit_code"));
        setPosNumber(paramManager.getStringParam("pos_number"));
        setHrOib(paramManager.getStringParam("hr_oib"));
        setHrMb(paramManager.getStringParam("hr_mb"));
        setVatId(paramManager.getStringParam("vat_id"));
        // Read as a boolean parameter, unlike the other flags, which are stored as longs and
        // compared with 1.
        setInVatSystem(paramManager.getBooleanParam("is_in_vat_system"));
        // The three certificate values fall back to "", so getters return an empty string rather
        // than null when they are not configured.
        setCertificateBase64(paramManager.getStringParam("certificate_base64", ""));
        setCertificatePassword(paramManager.getStringParam("certificate_password", ""));
        setCertificatePac(paramManager.getStringParam("certificate_pac", ""));
        // Like pos_is_active below, read without a fallback, so the flag depends on the key being
        // present; 1 gives true and any other number gives false.
        setEnableReceiptItemEntry(paramManager.getLongParam("enable_receipt_item_entry") == 1L);
        setPosActive(paramManager.getLongParam("pos_is_active") == 1L);
        setCompanyCity(paramManager.getStringParam("company_city"));
        setCompanyZip(paramManager.getStringParam("company_zip"));
        // Unlike the partner and print remark flags that follow, this one falls back to 0L, so an
        // absent key leaves payment type changes disallowed while the other two stay allowed.
        setPaymentTypeChangeAllowed(paramManager.getLongParam("is_payment_type_change_allowed", 0L) == 1L);
        setPartnerChangeAllowed(paramManager.getLongParam("is_partner_change_allowed", 1L) == 1L);
        setPrintRemarkChangeAllowed(paramManager.getLongParam("is_print_remark_change_allowed", 1L) == 1L);
        // The country code comes from the rs_registration_country key and falls back to "". It
        // must be set before the EUR check below, which reads it back through the getter; with ""
        // the case-insensitive comparison with HR is false and the currency stays as loaded.
        setCompanyCountryCode(paramManager.getStringParam("rs_registration_country", ""));
        // These device and branding strings fall back to null instead of "", so callers of their
        // getters must handle null.
        setCloudSelectedPosPrinterAdress(paramManager.getStringParam("printer_address", null));
        setCloudSelectedPosPrinterType(paramManager.getStringParam("pos_printer_type", null));
        setPosRfidReaderType(paramManager.getStringParam("pos_rfid_reader_type", null));
        setPosLcdScreenType(paramManager.getStringParam("pos_lcd_screen_type", null));
        setBrandFooter(paramManager.getStringParam("brand_footer", null));
        // The raw long, 0 when absent, is handed to the enum factory; the mapping from number to
        // constant lives there.
        setOpenReceiptPrintType(OpenReceiptPrintType.getOpenReceiptPrintType(paramManager.getLongParam("is_all_receipts_print_enabled", 0l)));
        // Assigned here with a null fallback and possibly replaced later in this method by EUR;
        // moving this line after the EUR check would undo that override.
        setCompanyCurrency(paramManager.getStringParam("company_currency", null));
        setDiscountEntryEnabled(paramManager.getLongParam("is_discount_entry_enabled", 1L) == 1L);
        setAdditionalDiscountEntryEnabled(paramManager.getLongParam("is_additional_discount_entry_enabled", 1L) == 1L);
        setKDSIntegrationEnabled(paramManager.getLongParam("is_kds_integration_enabled", 0L) == 1L);
        setPinLoginEnabled(paramManager.getLongParam("is_pin_login_enabled", 0L) == 1L);
        setCardPaymentDeviceType(paramManager.getStringParam("card_payment_device_type", null));
        // Kept as a plain number, 0 when absent; event_log_level on the next line falls back to 1
        // instead.
        setVoidTransactionValidityPeriod(paramManager.getLongParam("void_transaction_validity_period", 0L));
        setEventLogLevel(paramManager.getLongParam("event_log_level", 1L));
        setPosPaymentIntegrationEnabled(paramManager.getLongParam("is_pos_card_payment_integration_enabled", 0L) == 1L);
        // Org unit address fields fall back to "", while the company address fields above are read
        // without fallbacks.
        setOrgUnitName(paramManager.getStringParam("orgunit_name", ""));
        setOrgUnitAddress(paramManager.getStringParam("orgunit_address", ""));
        setOrgUnitCity(paramManager.getStringParam("orgunit_city", ""));
        setOrgUnitZip(paramManager.getStringParam("orgunit_zip", ""));
        // Mixed-case long literals such as 0l and 1l here and in the payment flags have the same
        // values as 0L and 1L; the comparison works the same.
        setPrintNumberOfCopiesInfoVisible(paramManager.getLongParam("display_number_of_copies_information", 0l) == 1L);
        // The org unit header and footer come from the keys header_text and footer_text, without
        // an org unit prefix, while the company texts use company_-prefixed keys.
        setOrgUnitHeaderText(paramManager.getStringParam("header_text", ""));
        setOrgUnitFooterText(paramManager.getStringParam("footer_text", ""));
        setCompanyHeaderText(paramManager.getStringParam("company_header_text", ""));
        setCompanyFooterText(paramManager.getStringParam("company_footer_text", ""));
        setPrintDiscountVisible(paramManager.getLongParam("is_print_discount_visible", 1L) == 1L);
        setPrintAdditionalDiscountVisible(paramManager.getLongParam("is_print_additional_discount_visible", 1L) == 1L);
        setPrintOrgUnitAddressVisible(paramManager.getLongParam("is_print_org_unit_address_visible", 0L) == 1L);
        // Integer read with a null fallback, so the field stays null when the cloud defines no
        // next receipt number.
        setCloudDefinedNextReceiptNumberSequence(paramManager.getIntegerParam("next_receipt_number_sequence", null));
        setCardPaymentDeviceSharedSecret(paramManager.getStringParam("card_payment_device_shared_secret", ""));
        setCardPaymentDeviceName(paramManager.getStringParam("card_payment_device_name", ""));
        setCardPaymentDeviceAddress(paramManager.getStringParam("card_payment_device_address", ""));
        setCardPaymentDevicePackageName(paramManager.getStringParam("card_payment_device_package_name", ""));
        // Each payment provider has its own enabled flag, defaulting to off, plus identifier
        // strings defaulting to ""; enabling a flag does not check that its identifiers are
        // non-empty.
        setKeksPaymentEnabled(paramManager.getLongParam("keks_pay_enabled", 0L) == 1l);
        setKeksMerchantId(paramManager.getStringParam("keks_pay_merchant_id", ""));
        setKeksTId(paramManager.getStringParam("keks_pay_tid", ""));
        setSettlePaymentEnabled(paramManager.getLongParam("settle_enabled", 0L) == 1l);
        setSettleMerchantId(paramManager.getStringParam("settle_merchant_id", ""));
        setFimaPaymentEnabled(paramManager.getLongParam("fima_enabled", 0L) == 1l);
        setFimaMerchantId(paramManager.getStringParam("fima_merchant_id", ""));
        setSettleSignageEnabled(paramManager.getLongParam("settle_signage_enabled", 0l) == 1l);
        setSettleSignageText(paramManager.getStringParam("settle_signage_text", ""));
        setPaycekPaymentEnabled(paramManager.getLongParam("paycek_enabled", 0L) == 1l);
        setPaycekMerchantId(paramManager.getStringParam("paycek_merchant_id", ""));
        // Here the identifier is read before its enabled flag, the reverse of the other providers;
        // the two calls are independent, so the order has no effect.
        setAircashMerchantId(paramManager.getStringParam("aircash_merchant_id", ""));
        setAircashPaymentEnabled(paramManager.getLongParam("aircash_enabled", 0L) == 1l);
        // Both receipt images fall back to null, so a missing image shows up as null rather than
        // "".
        setReceiptTopImageBase64(paramManager.getStringParam("receipt_top_image_base64", null));
        setReceiptBottomImageBase64(paramManager.getStringParam("receipt_bottom_image_base64", null));
        setOrderLocationAllowed(paramManager.getLongParam("is_orderlocation_allowed", 0L) == 1L);
        setWarehouseBalanceEnabled(paramManager.getLongParam("is_warehouse_balance_fetch_enabled", 0L) == 1L);
        setPosRsId(paramManager.getStringParam("pos_rs_id", ""));
        setOrgUnitRsId(paramManager.getStringParam("org_unit_rs_id", ""));
        setSoftwareRsId(paramManager.getStringParam("software_rs_id", ""));
        // Falls back to 1L, so the simplified period is on unless the key explicitly holds a value
        // other than 1.
        setSimplifiedFiscalPeriodEnabled(paramManager.getLongParam("simplified_pos_period_enabled", 1L) == 1L);
        // Read as a Double with a null fallback, so absence stays distinguishable from a zero
        // deposit.
        setNextShiftDeposit(paramManager.getDoubleParam("next_shift_deposit", null));
        setReceiptQRCodePrintEnabled(paramManager.getLongParam("invoice_qr_code_printing_enabled", 0L) == 1L);
        setPrintOrgUnitDbaNameVisible(paramManager.getLongParam("is_print_org_unit_dba_name_visible", 0L) == 1L);
        setOrgUnitDbaName(paramManager.getStringParam("org_unit_dba_name", ""));
        // The result is stored as Integer; with the fallback of 2, an absent key gives two
        // quantity decimals.
        setQuantityDecimals(paramManager.getIntegerParam("number_of_qty_decimals", 2));
        // The flag is the negation of StringUtils.isNullOrEmpty applied to the stored original
        // receipt integration id, read with a null fallback; only this boolean is kept.
        setCorrectiveProcedureInProgress(!StringUtils.isNullOrEmpty(paramManager.getStringParam("corrective_procedure_original_receipt_integration_id", null)));
        // The fallback is evaluated on every call by reading
        // R.integer.default_minutes_for_auto_fiscalization through mContext, even when the key
        // exists, so the resource must be present.
        setMaxMinutesForAutofiscalization(paramManager.getIntegerParam("max_minutes_for_autofiscalization", mContext.getResources().getInteger(R.integer.default_minutes_for_auto_fiscalization)));
        setRsEsdcUrl(paramManager.getStringParam("pos_sdc_address", null));
        // Must run after the country code and currency have been set, because the check that
        // follows reads both back through the getters and may replace the currency. The && only
        // evaluates the date comparison when the country code is HR in any letter case.
        setCurrencyTransitionDate(ResourceHelper.getCurrencyTransitionDate(paramManager));
        // Croatian companies use EUR once the currency transition date has passed
        if ("HR".equalsIgnoreCase(getCompanyCountryCode()) && DateTimeUtil.getCurrentDateTime().after(getCurrencyTransitionDate())) {
            // Replaces whatever company_currency held, including null; for example, a stored value
            // of HRK with country hr and a current time after the transition date ends up as EUR.
            setCompanyCurrency("EUR");
        }
        // Falls back to the string "0", not null, so version checks always receive a string.
        setMinAppVersionSupported(paramManager.getStringParam("min_app_version_supported", "0"));
        setCurrentVersionApkUrl(paramManager.getStringParam("current_version_apk_url", null));
        // The identity token falls back to "", unlike the URL values around it, which fall back to
        // null.
        setIdToken(paramManager.getStringParam("id_token", ""));
        // The field named xVisioApiUrl is filled from the org_unit_order_manager_address key, and
        // null when absent.
        setxVisioApiUrl(paramManager.getStringParam("org_unit_order_manager_address", null));
        setVivaWalletIsvClientId(paramManager.getStringParam("viva_wallet_isv_client_id", ""));
        setVivaWalletIsvClientSecret(paramManager.getStringParam("viva_wallet_isv_client_secret", ""));
        // The field skIdentityData is filled from the identity_data_base64 key, and null when
        // absent.
        setSkIdentityData(paramManager.getStringParam("identity_data_base64", null));
    }

    public String getCompanyIntegrationId() {
        return companyIntegrationId;
    }

    public void setCompanyIntegrationId(String companyIntegrationId) {
        this.companyIntegrationId = companyIntegrationId;
    }

    public String getPosIntegrationId() {
        return posIntegrationId;
    }

    public void setPosIntegrationId(String posIntegrationId) {
        this.posIntegrationId = posIntegrationId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOrgUnitCode() {
        return orgUnitCode;
    }

    public void setOrgUnitCode(String orgUnitCode) {
        this.orgUnitCode = orgUnitCode;
    }

    public String getPosNumber() {
        return posNumber;
    }

    public void setPosNumber(String posNumber) {
        this.posNumber = posNumber;
    }

    public String getHrOib() {
        return hrOib;
    }

    public void setHrOib(String hrOib) {
        this.hrOib = hrOib;
    }

    public String getHrMb() {
        return hrMb;
    }

    public void setHrMb(String hrMb) {
        this.hrMb = hrMb;
    }

    public String getVatId() {
        return vatId;
    }

    public void setVatId(String vatId) {
        this.vatId = vatId;
    }

    public boolean isInVatSystem() {
        return isInVatSystem;
    }

    public void setInVatSystem(boolean inVatSystem) {
        isInVatSystem = inVatSystem;
    }

    public String getCertificateBase64() {
        return certificateBase64;
    }

    public void setCertificateBase64(String certificateBase64) {
        this.certificateBase64 = certificateBase64;
    }

    public String getCertificatePassword() {
        return certificatePassword;
    }

    public void setCertificatePassword(String certificatePassword) {
        this.certificatePassword = certificatePassword;
    }

    public String getCertificatePac() {
        return certificatePac;
    }

    public void setCertificatePac(String certificatePac) {
        this.certificatePac = certificatePac;
    }

    public boolean isEnableReceiptItemEntry() {
        return enableReceiptItemEntry;
    }

    public void setEnableReceiptItemEntry(boolean enableReceiptItemEntry) {
        this.enableReceiptItemEntry = enableReceiptItemEntry;
    }

    public boolean isPosActive() {
        return posActive;
    }

    public void setPosActive(boolean posActive) {
        this.posActive = posActive;
    }

    public String getCompanyCity() {
        return companyCity;
    }

    public void setCompanyCity(String companyCity) {
        this.companyCity = companyCity;
    }

    public String getCompanyZip() {
        return companyZip;
    }

    public void setCompanyZip(String companyZip) {
        this.companyZip = companyZip;
    }

    public boolean isPaymentTypeChangeAllowed() {
        return isPaymentTypeChangeAllowed;
    }

    public void setPaymentTypeChangeAllowed(boolean paymentTypeChangeAllowed) {
        isPaymentTypeChangeAllowed = paymentTypeChangeAllowed;
    }

    public boolean isPartnerChangeAllowed() {
        return isPartnerChangeAllowed;
    }

    public void setPartnerChangeAllowed(boolean partnerChangeAllowed) {
        isPartnerChangeAllowed = partnerChangeAllowed;
    }

    public boolean isPrintRemarkChangeAllowed() {
        return isPrintRemarkChangeAllowed;
    }

    public void setPrintRemarkChangeAllowed(boolean printRemarkChangeAllowed) {
        isPrintRemarkChangeAllowed = printRemarkChangeAllowed;
    }

    /**
     * Holds the value of rs_registration_country, which loadParameters also uses to decide the EUR
     * override.
     */
    public String getCompanyCountryCode() {
        return companyCountryCode;
    }

    public void setCompanyCountryCode(String companyCountryCode) {
        this.companyCountryCode = companyCountryCode;
    }

    public String getCloudSelectedPosPrinterType() {
        return cloudSelectedPosPrinterType;
    }

    public void setCloudSelectedPosPrinterType(String cloudSelectedPosPrinterType) {
        this.cloudSelectedPosPrinterType = cloudSelectedPosPrinterType;
    }

    /**
     * Returns the value of the printer_address key, or null when it was absent at load time.
     */
    public String getCloudSelectedPosPrinterAdress() {
        return cloudSelectedPosPrinterAdress;
    }

    public void setCloudSelectedPosPrinterAdress(String cloudSelectedPosPrinterAdress) {
        this.cloudSelectedPosPrinterAdress = cloudSelectedPosPrinterAdress;
    }

    public String getPosRfidReaderType() {
        return posRfidReaderType;
    }

    public void setPosRfidReaderType(String posRfidReaderType) {
        this.posRfidReaderType = posRfidReaderType;
    }

    public String getPosLcdScreenType() {
        return posLcdScreenType;
    }

    public void setPosLcdScreenType(String posLcdScreenType) {
        this.posLcdScreenType = posLcdScreenType;
    }

    public String getBrandFooter() {
        return brandFooter;
    }

    public void setBrandFooter(String brandFooter) {
        this.brandFooter = brandFooter;
    }

    /**
     * Returns the enum built from is_all_receipts_print_enabled during loading; null until
     * loadParameters has run.
     */
    public OpenReceiptPrintType getOpenReceiptPrintType() {
        return openReceiptPrintType;
    }

    public void setOpenReceiptPrintType(OpenReceiptPrintType openReceiptPrintType) {
        this.openReceiptPrintType = openReceiptPrintType;
    }

    public boolean isRsRegistrationEnabled() {
        return isRsRegistrationEnabled;
    }

    public void setRsRegistrationEnabled(boolean rsRegistrationEnabled) {
        isRsRegistrationEnabled = rsRegistrationEnabled;
    }

    /**
     * After loading, returns EUR when the HR country code and transition date rule applied;
     * otherwise the stored company_currency, which may be null.
     */
    public String getCompanyCurrency() {
        return companyCurrency;
    }

    public void setCompanyCurrency(String companyCurrency) {
        this.companyCurrency = companyCurrency;
    }

    public boolean isDiscountEntryEnabled() {
        return isDiscountEntryEnabled;
    }

    public void setDiscountEntryEnabled(boolean discountEntryEnabled) {
        isDiscountEntryEnabled = discountEntryEnabled;
    }

    public boolean isAdditionalDiscountEntryEnabled() {
        return isAdditionalDiscountEntryEnabled;
    }

    public void setAdditionalDiscountEntryEnabled(boolean additionalDiscountEntryEnabled) {
        isAdditionalDiscountEntryEnabled = additionalDiscountEntryEnabled;
    }

    public boolean isKDSIntegrationEnabled() {
        return isKDSIntegrationEnabled;
    }

    public void setKDSIntegrationEnabled(boolean KDSIntegrationEnabled) {
        isKDSIntegrationEnabled = KDSIntegrationEnabled;
    }

    public boolean isPinLoginEnabled() {
        return isPinLoginEnabled;
    }

    public void setPinLoginEnabled(boolean pinLoginEnabled) {
        isPinLoginEnabled = pinLoginEnabled;
    }

    public String getCardPaymentDeviceType() {
        return cardPaymentDeviceType;
    }

    public void setCardPaymentDeviceType(String cardPaymentDeviceType) {
        this.cardPaymentDeviceType = cardPaymentDeviceType;
    }

    public long getVoidTransactionValidityPeriod() {
        return voidTransactionValidityPeriod;
    }

    public void setVoidTransactionValidityPeriod(long voidTransactionValidityPeriod) {
        this.voidTransactionValidityPeriod = voidTransactionValidityPeriod;
    }

    public long getEventLogLevel() {
        return eventLogLevel;
    }

    public void setEventLogLevel(long eventLogLevel) {
        this.eventLogLevel = eventLogLevel;
    }

    /**
     * Reflects the is_pos_card_payment_integration_enabled key, not a key named after the field.
     */
    public boolean isPosPaymentIntegrationEnabled() {
        return isPosPaymentIntegrationEnabled;
    }

    public void setPosPaymentIntegrationEnabled(boolean posPaymentIntegrationEnabled) {
        isPosPaymentIntegrationEnabled = posPaymentIntegrationEnabled;
    }

    public String getOrgUnitName() {
        return orgUnitName;
    }

    public void setOrgUnitName(String orgUnitName) {
        this.orgUnitName = orgUnitName;
    }

    public String getOrgUnitAddress() {
        return orgUnitAddress;
    }

    public void setOrgUnitAddress(String orgUnitAddress) {
        this.orgUnitAddress = orgUnitAddress;
    }

    public String getOrgUnitCity() {
        return orgUnitCity;
    }

    public void setOrgUnitCity(String orgUnitCity) {
        this.orgUnitCity = orgUnitCity;
    }

    public String getOrgUnitZip() {
        return orgUnitZip;
    }

    public void setOrgUnitZip(String orgUnitZip) {
        this.orgUnitZip = orgUnitZip;
    }

    public boolean isPrintNumberOfCopiesInfoVisible() {
        return isPrintNumberOfCopiesInfoVisible;
    }

    public void setPrintNumberOfCopiesInfoVisible(boolean printNumberOfCopiesInfoVisible) {
        isPrintNumberOfCopiesInfoVisible = printNumberOfCopiesInfoVisible;
    }

    /**
     * Cleans the stored text on every call with StringUtils.replaceNewLineAndRemoveHtml; the raw
     * value set through the setter is kept unchanged, so repeated reads give the same result.
     */
    public String getOrgUnitHeaderText() {
        return StringUtils.replaceNewLineAndRemoveHtml(orgUnitHeaderText);
    }

    public void setOrgUnitHeaderText(String orgUnitHeaderText) {
        this.orgUnitHeaderText = orgUnitHeaderText;
    }

    /**
     * Same cleaning as the header getter; the raw footer_text value stays stored as loaded.
     */
    public String getOrgUnitFooterText() {
        return StringUtils.replaceNewLineAndRemoveHtml(orgUnitFooterText);
    }

    public void setOrgUnitFooterText(String orgUnitFooterText) {
        this.orgUnitFooterText = orgUnitFooterText;
    }

    /**
     * Cleans the company_header_text value on each read and leaves the stored raw text as it is.
     */
    public String getCompanyHeaderText() {
        return StringUtils.replaceNewLineAndRemoveHtml(companyHeaderText);
    }

    public void setCompanyHeaderText(String companyHeaderText) {
        this.companyHeaderText = companyHeaderText;
    }

    /**
     * Cleans the company_footer_text value on each read; set the raw text through the setter, not
     * an already cleaned one, if callers expect the same output.
     */
    public String getCompanyFooterText() {
        return StringUtils.replaceNewLineAndRemoveHtml(companyFooterText);
    }

    public void setCompanyFooterText(String companyFooterText) {
        this.companyFooterText = companyFooterText;
    }

    /**
     * Null when the cloud set no next receipt number; callers need a null check before unboxing.
     */
    public Integer getCloudDefinedNextReceiptNumberSequence() {
        return cloudDefinedNextReceiptNumberSequence;
    }

    public void setCloudDefinedNextReceiptNumberSequence(Integer cloudDefinedNextReceiptNumberSequence) {
        this.cloudDefinedNextReceiptNumberSequence = cloudDefinedNextReceiptNumberSequence;
    }

    public boolean isPrintDiscountVisible() {
        return isPrintDiscountVisible;
    }

    public void setPrintDiscountVisible(boolean printDiscountVisible) {
        isPrintDiscountVisible = printDiscountVisible;
    }

    public boolean isPrintAdditionalDiscountVisible() {
        return isPrintAdditionalDiscountVisible;
    }

    public void setPrintAdditionalDiscountVisible(boolean printAdditionalDiscountVisible) {
        isPrintAdditionalDiscountVisible = printAdditionalDiscountVisible;
    }

    public boolean isPrintOrgUnitAddressVisible() {
        return isPrintOrgUnitAddressVisible;
    }

    public void setPrintOrgUnitAddressVisible(boolean printOrgUnitAddressVisible) {
        isPrintOrgUnitAddressVisible = printOrgUnitAddressVisible;
    }

    public String getCardPaymentDeviceSharedSecret() {
        return cardPaymentDeviceSharedSecret;
    }

    public void setCardPaymentDeviceSharedSecret(String cardPaymentDeviceSharedSecret) {
        this.cardPaymentDeviceSharedSecret = cardPaymentDeviceSharedSecret;
    }

    public String getCardPaymentDeviceName() {
        return cardPaymentDeviceName;
    }

    public void setCardPaymentDeviceName(String cardPaymentDeviceName) {
        this.cardPaymentDeviceName = cardPaymentDeviceName;
    }

    public String getCardPaymentDeviceAddress() {
        return cardPaymentDeviceAddress;
    }

    public void setCardPaymentDeviceAddress(String cardPaymentDeviceAddress) {
        this.cardPaymentDeviceAddress = cardPaymentDeviceAddress;
    }

    public String getCardPaymentDevicePackageName() {
        return cardPaymentDevicePackageName;
    }

    public void setCardPaymentDevicePackageName(String cardPaymentDevicePackageName) {
        this.cardPaymentDevicePackageName = cardPaymentDevicePackageName;
    }

    public boolean isKeksPaymentEnabled() {
        return isKeksPaymentEnabled;
    }

    public void setKeksPaymentEnabled(boolean keksPayEnabled) {
        isKeksPaymentEnabled = keksPayEnabled;
    }

    public boolean isSettlePaymentEnabled() {
        return isSettlePaymentEnabled;
    }

    public void setSettlePaymentEnabled(boolean settleEnabled) {
        isSettlePaymentEnabled = settleEnabled;
    }

    public boolean isFimaPaymentEnabled() {
        return isFimaPaymentEnabled;
    }

    public void setFimaPaymentEnabled(boolean fimaPaymentEnabled) {
        isFimaPaymentEnabled = fimaPaymentEnabled;
    }

    public boolean isPaycekPaymentEnabled() {
        return isPaycekPaymentEnabled;
    }

    public void setPaycekPaymentEnabled(boolean paycekPaymentEnabled) {
        isPaycekPaymentEnabled = paycekPaymentEnabled;
    }

    public boolean isAircashPaymentEnabled() {
        return isAircashPaymentEnabled;
    }

    public void setAircashPaymentEnabled(boolean aircashPaymentEnabled) {
        isAircashPaymentEnabled = aircashPaymentEnabled;
    }

    public String getSettleMerchantId() {
        return settleMerchantId;
    }

    public void setSettleMerchantId(String settleMerchantId) {
        this.settleMerchantId = settleMerchantId;
    }

    public String getKeksMerchantId() {
        return keksMerchantId;
    }

    public void setKeksMerchantId(String keksMerchantId) {
        this.keksMerchantId = keksMerchantId;
    }

    public String getKeksTId() {
        return keksTId;
    }

    public void setKeksTId(String keksPayTId) {
        this.keksTId = keksPayTId;
    }

    public String getFimaMerchantId() {
        return fimaMerchantId;
    }

    public void setFimaMerchantId(String fimaMerchantId) {
        this.fimaMerchantId = fimaMerchantId;
    }

    public String getPaycekMerchantId() {
        return paycekMerchantId;
    }

    public void setPaycekMerchantId(String paycekMerchantId) {
        this.paycekMerchantId = paycekMerchantId;
    }

    public String getAircashMerchantId() {
        return aircashMerchantId;
    }

    public void setAircashMerchantId(String aircashMerchantId) {
        this.aircashMerchantId = aircashMerchantId;
    }

    public boolean isSettleSignageEnabled() {
        return settleSignageEnabled;
    }

    public void setSettleSignageEnabled(boolean settleSignageEnabled) {
        this.settleSignageEnabled = settleSignageEnabled;
    }

    public String getSettleSignageText() {
        return settleSignageText;
    }

    public void setSettleSignageText(String settleSignageText) {
        this.settleSignageText = settleSignageText;
    }

    public String getReceiptTopImageBase64() {
        return receiptTopImageBase64;
    }

    public void setReceiptTopImageBase64(String receiptTopImageBase64) {
        this.receiptTopImageBase64 = receiptTopImageBase64;
    }

    public String getReceiptBottomImageBase64() {
        return receiptBottomImageBase64;
    }

    public void setReceiptBottomImageBase64(String receiptBottomImageBase64) {
        this.receiptBottomImageBase64 = receiptBottomImageBase64;
    }

    public boolean isOrderLocationAllowed() {
        return isOrderLocationAllowed;
    }

    public void setOrderLocationAllowed(boolean orderLocationAllowed) {
        isOrderLocationAllowed = orderLocationAllowed;
    }

    /**
     * Reflects the is_warehouse_balance_fetch_enabled key.
     */
    public boolean isWarehouseBalanceEnabled() {
        return isWarehouseBalanceEnabled;
    }

    public void setWarehouseBalanceEnabled(boolean warehouseBalanceEnabled) {
        isWarehouseBalanceEnabled = warehouseBalanceEnabled;
    }

    public boolean isSimplifiedFiscalPeriodEnabled() {
        return isSimplifiedFiscalPeriodEnabled;
    }

    public void setSimplifiedFiscalPeriodEnabled(boolean simplifiedFiscalPeriodEnabled) {
        isSimplifiedFiscalPeriodEnabled = simplifiedFiscalPeriodEnabled;
    }

    /**
     * Reflects the invoice_qr_code_printing_enabled key.
     */
    public boolean isReceiptQRCodePrintEnabled() {
        return isReceiptQRCodePrintEnabled;
    }

    public void setReceiptQRCodePrintEnabled(boolean receiptQRCodePrintEnabled) {
        isReceiptQRCodePrintEnabled = receiptQRCodePrintEnabled;
    }

    public String getPosRsId() {
        return posRsId;
    }

    public void setPosRsId(String posRsId) {
        this.posRsId = posRsId;
    }

    public String getOrgUnitRsId() {
        return orgUnitRsId;
    }

    public void setOrgUnitRsId(String orgUnitRsId) {
        this.orgUnitRsId = orgUnitRsId;
    }

    public String getSoftwareRsId() {
        return softwareRsId;
    }

    public void setSoftwareRsId(String softwareRsId) {
        this.softwareRsId = softwareRsId;
    }

    public boolean isPrintOrgUnitDbaNameVisible() {
        return isPrintOrgUnitDbaNameVisible;
    }

    public void setPrintOrgUnitDbaNameVisible(boolean printOrgUnitDbaNameVisible) {
        isPrintOrgUnitDbaNameVisible = printOrgUnitDbaNameVisible;
    }

    public String getOrgUnitDbaName() {
        return orgUnitDbaName;
    }

    public void setOrgUnitDbaName(String orgUnitDbaName) {
        this.orgUnitDbaName = orgUnitDbaName;
    }

    public Integer getQuantityDecimals() {
        return quantityDecimals;
    }

    public void setQuantityDecimals(Integer quantityDecimals) {
        this.quantityDecimals = quantityDecimals;
    }

    /**
     * May return null when no deposit was configured; unboxing it directly would throw
     * NullPointerException.
     */
    public Double getNextShiftDeposit() {
        return nextShiftDeposit;
    }

    public void setNextShiftDeposit(Double nextShiftDeposit) {
        this.nextShiftDeposit = nextShiftDeposit;
    }

    /**
     * True only when loadParameters found a non-empty original receipt integration id, as judged
     * by StringUtils.isNullOrEmpty.
     */
    public boolean isCorrectiveProcedureInProgress() {
        return isCorrectiveProcedureInProgress;
    }

    public void setCorrectiveProcedureInProgress(boolean correctiveProcedureInProgress) {
        isCorrectiveProcedureInProgress = correctiveProcedureInProgress;
    }

    /**
     * Holds either the configured value or the Android resource default read during loading.
     */
    public Integer getMaxMinutesForAutofiscalization() {
        return maxMinutesForAutofiscalization;
    }

    public void setMaxMinutesForAutofiscalization(Integer maxMinutesForAutofiscalization) {
        this.maxMinutesForAutofiscalization = maxMinutesForAutofiscalization;
    }

    public String getRsEsdcUrl() {
        return rsEsdcUrl;
    }

    public void setRsEsdcUrl(String rsEsdcUrl) {
        this.rsEsdcUrl = rsEsdcUrl;
    }

    /**
     * Holds the date from ResourceHelper; loadParameters compares the current time against it for
     * HR companies.
     */
    public Date getCurrencyTransitionDate() {
        return currencyTransitionDate;
    }

    public void setCurrencyTransitionDate(Date currencyTransitionDate) {
        this.currencyTransitionDate = currencyTransitionDate;
    }

    /**
     * Defaults to the string "0" after loading rather than null.
     */
    public String getMinAppVersionSupported() {
        return minAppVersionSupported;
    }

    public void setMinAppVersionSupported(String minAppVersionSupported) {
        this.minAppVersionSupported = minAppVersionSupported;
    }

    public String getCurrentVersionApkUrl() {
        return currentVersionApkUrl;
    }

    public void setCurrentVersionApkUrl(String currentVersionApkUrl) {
        this.currentVersionApkUrl = currentVersionApkUrl;
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    /**
     * Holds the order manager address read from org_unit_order_manager_address, or null.
     */
    public String getxVisioApiUrl() {
        return xVisioApiUrl;
    }

    public void setxVisioApiUrl(String xVisioApiUrl) {
        this.xVisioApiUrl = xVisioApiUrl;
    }

    public String getVivaWalletIsvClientId() {
        return vivaWalletIsvClientId;
    }

    public void setVivaWalletIsvClientId(String vivaWalletIsvClientId) {
        this.vivaWalletIsvClientId = vivaWalletIsvClientId;
    }

    public String getVivaWalletIsvClientSecret() {
        return vivaWalletIsvClientSecret;
    }

    public void setVivaWalletIsvClientSecret(String vivaWalletIsvClientSecret) {
        this.vivaWalletIsvClientSecret = vivaWalletIsvClientSecret;
    }

    /**
     * Holds the raw identity_data_base64 string as read, or null when the key was absent; it is
     * not decoded here.
     */
    public String getSkIdentityData() {
        return skIdentityData;
    }

    /**
     * Replaces the stored value directly; a later loadParameters call overwrites it again from the
     * manager.
     */
    public void setSkIdentityData(String skIdentityData) {
        this.skIdentityData = skIdentityData;
    }
}
