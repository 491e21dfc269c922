/*
 * Converts between the cloud REST models and the local DAO entities, in both directions, one
 * static overload per type pair plus list helpers. Some conversions only copy fields. Others look
 * up related local records through the IRepositoryProvider passed in, turning local numeric ids
 * into cloud integration ids and back. Converting a CloudResource also writes to the database: its
 * measurement unit, taxes and resource group are upserted through the private sync helpers. The
 * list converters for partners and resources filter and de-duplicate entries. The
 * "rs_registration_country" parameter steers partner validation, resource validity, payment type
 * activation and the receipt state chosen on import.
 */
package hr.fenmera.adeopos.integration.restful.cloud;

import android.text.TextUtils;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudCountry;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudEventLog;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudFiscalPeriod;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudFiscalPeriodTransaction;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudMeasurementUnit;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudMessage;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudParameter;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudPartner;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudPartnerIdentificationType;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudPayment;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudPosUser;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudReceipt;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudReceiptItem;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudResource;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudResourceGroup;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudTax;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudTaxSummary;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudUserLoginData;
import hr.fenmera.adeopos.integration.restful.cloud.model.PaymentTypeRest;
import hr.fenmera.adeopos.integration.restful.cloud.model.PosOrderingSystemRest;
import hr.fenmera.adeoposlib.dao.generated.Country;
import hr.fenmera.adeoposlib.dao.generated.EventLog;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriod;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.dao.generated.KdsConnectionInfo;
import hr.fenmera.adeoposlib.dao.generated.MeasurementUnit;
import hr.fenmera.adeoposlib.dao.generated.Message;
import hr.fenmera.adeoposlib.dao.generated.Parameter;
import hr.fenmera.adeoposlib.dao.generated.Partner;
import hr.fenmera.adeoposlib.dao.generated.PartnerIdentificationType;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.dao.generated.ReceiptState;
import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.dao.generated.ResourceGroup;
import hr.fenmera.adeoposlib.dao.generated.Tax;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.manager.IParamManager;
import hr.fenmera.adeoposlib.manager.ITaxManager;
import hr.fenmera.adeoposlib.model.DocumentType;
import hr.fenmera.adeoposlib.provider.IRepositoryProvider;
import hr.fenmera.adeoposlib.repository.ICountryRepository;
import hr.fenmera.adeoposlib.repository.IMeasurementUnitRepository;
import hr.fenmera.adeoposlib.repository.IResourceGroupRepository;
import hr.fenmera.adeoposlib.repository.ITaxRepository;
import hr.fenmera.adeoposlib.repository.filter.ReceiptStateFilter;
import hr.fenmera.adeoposlib.repository.filter.TaxFilter;
import hr.fenmera.adeoposlib.util.DateTimeFormat;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;
import hr.fenmera.adeoposlib.util.comparator.ReceiptItemAddedOrderComparator;
import hr.fenmera.fd.rs.model.InvoiceResult;
import hr.fenmera.fd.rs.model.TaxItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless holder of static conversion methods with no fields, so calls do not depend on each
 * other's order. Every lookup or write goes through the repository provider or manager handed to
 * that particular call.
 */
public class CloudModelConverter {

    public static Parameter convert(CloudParameter cloudParameter) {
        Parameter p = new Parameter();
        p.setKey(cloudParameter.getKey());
        p.setValue(cloudParameter.getValue());
        return p;
    }

    /**
     * Returns a new list in input order and never returns null. A null or empty input gives an
     * empty list.
     */
    public static List<Parameter> convertToParameterList(List<CloudParameter> cloudParameters) {
        List<Parameter> parameters = new ArrayList<>();
        if (cloudParameters != null && cloudParameters.size() > 0) {
            for (CloudParameter cloudParameter : cloudParameters) {
                parameters.add(convert(cloudParameter));
            }
        }

        return parameters;
    }

    /**
     * Builds a local Partner from cloud data. The identification type and the country are resolved
     * to local entities by integration id rather than copied as strings. Throws AdeoPOSException
     * when a repository lookup fails.
     */
    public static Partner convert(CloudPartner cloudPartner, IRepositoryProvider repositoryProvider) throws AdeoPOSException {
        Partner p = new Partner();
        p.setIntegrationId(cloudPartner.getIntegrationId());
        p.setPartnerType(cloudPartner.getPartnerType());
        p.setPartnerName(cloudPartner.getPartnerName());
        p.setIdentificationNumber(cloudPartner.getIdentificationNumber());
        // The identification type is looked up by its integration id and set as whatever the
        // partner repository returns for that id, including when no matching type exists.
        p.setPartnerIdentificationType(repositoryProvider.getPartnerRepository().getPartnerIdentificationType(
                cloudPartner.getIdentificationTypeIntegrationId()));
        p.setAddress(cloudPartner.getAddress());
        p.setCity(cloudPartner.getCity());
        p.setZip(cloudPartner.getZip());
        p.setCompanyName(cloudPartner.getCompanyName());
        p.setPersonFirstName(cloudPartner.getPersonFirstName());
        p.setPersonLastName(cloudPartner.getPersonLastName());
        p.setIsActive(cloudPartner.isActive());
        // The country is set only when the cloud partner names one and a local country with that
        // integration id exists. Otherwise the Partner keeps no country and no error is raised.
        if (StringUtils.isNotEmpty(cloudPartner.getCountryIntegrationId())) {
            Country country = repositoryProvider.getCountryRepository().find(cloudPartner.getCountryIntegrationId());
            if (country != null) {
                p.setCountry(country);
            }
        }
        // Like the user, fiscal period, transaction and receipt converters below, a partner built
        // from cloud data is created with syncRequired false.
        p.setSyncRequired(false);
        return p;
    }

    /**
     * Reverse of the cloud-to-local partner conversion. Local references are replaced by the
     * integration ids of the linked identification type and country.
     */
    public static CloudPartner convert(Partner partner) {
        final CloudPartner cp = new CloudPartner();
        cp.setIntegrationId(partner.getIntegrationId());
        cp.setPartnerType(partner.getPartnerType());
        cp.setPartnerName(partner.getPartnerName());
        cp.setIdentificationNumber(partner.getIdentificationNumber());
        // A partner with no identification type sends a null type id instead of failing.
        cp.setIdentificationTypeIntegrationId(partner.getPartnerIdentificationType() != null
                ? partner.getPartnerIdentificationType().getIntegrationId() : null);
        cp.setAddress(partner.getAddress());
        cp.setCity(partner.getCity());
        cp.setZip(partner.getZip());
        cp.setCompanyName(partner.getCompanyName());
        cp.setPersonFirstName(partner.getPersonFirstName());
        cp.setPersonLastName(partner.getPersonLastName());
        cp.setActive(partner.getIsActive());
        // Both the foreign key and the loaded Country must be present before the country's
        // integration id is sent. If either is missing, the cloud field stays unset.
        if (partner.getCountryId() != null && partner.getCountry() != null) {
            cp.setCountryIntegrationId(partner.getCountry().getIntegrationId());
        }
        return cp;
    }

    public static PartnerIdentificationType convert(CloudPartnerIdentificationType cloudPartnerIdentificationType) {
        PartnerIdentificationType pit = new PartnerIdentificationType();
        pit.setPartnerType(cloudPartnerIdentificationType.getPartnerType());
        pit.setIntegrationId(cloudPartnerIdentificationType.getIntegrationId());
        pit.setLabel(cloudPartnerIdentificationType.getLabel());
        pit.setOrder(cloudPartnerIdentificationType.getOrder());
        pit.setCountryIntegrationId(cloudPartnerIdentificationType.getCountryIntegrationId());
        pit.setRsCode(cloudPartnerIdentificationType.getRsCode());
        pit.setValidationRule(cloudPartnerIdentificationType.getValidationRule());
        return pit;
    }

    /**
     * A null input gives an empty list. Unlike most list helpers here, there is no separate size
     * check, but an empty input still produces an empty result.
     */
    public static List<PartnerIdentificationType> convertToPartnerIdentificationTypeList(
            List<CloudPartnerIdentificationType> cloudPartnerIdentificationTypeList) {
        List<PartnerIdentificationType> ptList = new ArrayList<>();
        if (cloudPartnerIdentificationTypeList != null) {
            for (final CloudPartnerIdentificationType pt : cloudPartnerIdentificationTypeList) {
                ptList.add(convert(pt));
            }
        }
        return ptList;
    }

    /**
     * The cloud alpha-2 code is stored in the local code field. The reverse conversion maps it
     * back, so a round trip keeps label, code and alpha-3 code.
     */
    public static Country convert(CloudCountry cloudCountry) {
        Country country = new Country();
        country.setIntegrationId(cloudCountry.getIntegrationId());
        country.setLabel(cloudCountry.getLabel());
        country.setCode(cloudCountry.getAlpha2Code());
        country.setAlpha3Code(cloudCountry.getAlpha3Code());
        return country;
    }

    public static CloudCountry convert(Country country) {
        CloudCountry cc = new CloudCountry();
        cc.setIntegrationId(country.getIntegrationId());
        cc.setLabel(country.getLabel());
        cc.setAlpha2Code(country.getCode());
        cc.setAlpha3Code(country.getAlpha3Code());
        return cc;
    }

    /**
     * The event data is Base64-encoded for transport, and the timestamp is formatted with the
     * CLOUD_SYSTEM_DATE_TIME pattern used for every full timestamp in this class.
     */
    public static CloudEventLog convert(EventLog eventLog) {
        final CloudEventLog cel = new CloudEventLog();
        cel.setKey(eventLog.getEventKey());
        cel.setMessageBase64(StringUtils.encodeBase64(eventLog.getData()));
        cel.setDateTime(DateTimeUtil.getDate(eventLog.getTimestamp(), DateTimeFormat.CLOUD_SYSTEM_DATE_TIME));

        return cel;
    }

    /**
     * Filters the cloud partners by the registration-country rules, then drops duplicates by
     * identifier, keeping the first occurrence. Returns an empty list for null or empty input and
     * otherwise keeps input order for the partners it accepts.
     */
    public static List<Partner> convertToPartnerList(List<CloudPartner> cloudPartners,
                                                     IRepositoryProvider repositoryProvider) throws AdeoPOSException {
        List<Partner> partners = new ArrayList<>();
        // Remembers every identifier key already seen in this call, so later partners with the
        // same key are skipped. It is used only for identification types whose validation rule is
        // not "nullable".
        Map<String, CloudPartner> localPartnersMap = new HashMap<>();

        if (cloudPartners != null && cloudPartners.size() > 0) {
            for (final CloudPartner cloudPartner : cloudPartners) {
                boolean isValidPartner = true;

                // The registration-country parameter is read again for each partner in the loop.
                // The value is compared case-insensitively below.
                Parameter rsRegistrationCountry = repositoryProvider.getParameterRepository().
                        findByKey("rs_registration_country");
                // For "HR" a partner is accepted in two cases. One is type 2 with a country id and
                // an identification type id; no identification number is needed. The other is type
                // 1 with identification number, type id and country id all set. For example, a
                // type 2 partner with country and type but an empty number passes, while a type 3
                // partner is always rejected.
                if (rsRegistrationCountry.getValue().equalsIgnoreCase("HR")) {
                    if (!(cloudPartner.getPartnerType() == 2 && StringUtils.isNotEmpty(
                            cloudPartner.getCountryIntegrationId())
                            && StringUtils.isNotEmpty(cloudPartner.getIdentificationTypeIntegrationId()))) {
                        if (!(cloudPartner.getPartnerType() == 1 &&
                                StringUtils.isNotEmpty(cloudPartner.getIdentificationNumber())
                                && StringUtils.isNotEmpty(cloudPartner.getIdentificationTypeIntegrationId())
                                && StringUtils.isNotEmpty(cloudPartner.getCountryIntegrationId()))) {
                            isValidPartner = false;
                        }
                    }
                } else if (!StringUtils.isNotEmpty(cloudPartner.getIdentificationNumber())
                        || !StringUtils.isNotEmpty(cloudPartner.getIdentificationTypeIntegrationId())
                        || !StringUtils.isNotEmpty(cloudPartner.getCountryIntegrationId())) {
                    isValidPartner = false;
                }

                if (isValidPartner) {
                    // The identification type decides whether duplicates are checked. An unknown
                    // type, or one whose validation rule is "nullable", lets every such partner
                    // through, even when several share the same number.
                    final PartnerIdentificationType pit = repositoryProvider.getPartnerRepository().
                            getPartnerIdentificationType(cloudPartner.getIdentificationTypeIntegrationId());
                    if (pit == null || "nullable".equals(pit.getValidationRule())) {
                        partners.add(convert(cloudPartner, repositoryProvider));
                    } else {
                        // The key joins number, type id and country id with semicolons. For
                        // example, number "123", type "T1" and country "C1" give "123;T1;C1".
                        final String identifierKey = String.format("%s;%s;%s", cloudPartner.getIdentificationNumber(),
                                cloudPartner.getIdentificationTypeIntegrationId(), cloudPartner.getCountryIntegrationId());
                        // Only the first partner with a given key is converted and added. A later
                        // one with the same key is not added, although it still replaces the map
                        // entry at the next step.
                        if (!localPartnersMap.containsKey(identifierKey)) {
                            partners.add(convert(cloudPartner, repositoryProvider));
                        }
                        localPartnersMap.put(identifierKey, cloudPartner);
                    }
                }

            }
        }

        return partners;
    }

    /**
     * Null or empty input yields an empty list. Otherwise each country is converted in order,
     * without any repository lookup.
     */
    public static List<Country> convertToCountryList(List<CloudCountry> cloudCountries) {
        List<Country> countries = new ArrayList<>();
        if (cloudCountries != null && cloudCountries.size() > 0) {
            for (CloudCountry cloudCountry : cloudCountries) {
                countries.add(convert(cloudCountry));
            }
        }

        return countries;
    }

    /**
     * Copies a cloud POS user into a local PosUser with syncRequired false. The password value is
     * copied as received, with no transformation here.
     */
    public static PosUser convert(CloudPosUser cloudPosUser) {
        PosUser posUser = new PosUser();
        posUser.setIntegrationId(cloudPosUser.getIntegrationId());
        posUser.setUserName(cloudPosUser.getUserName());
        posUser.setPassword(cloudPosUser.getPassword());
        posUser.setFirstName(cloudPosUser.getFirstName());
        posUser.setLastName(cloudPosUser.getLastName());
        posUser.setHrOib(cloudPosUser.getHrOib());
        posUser.setRfidIdentifier(cloudPosUser.getRfidIdentifier());
        posUser.setIsActive(cloudPosUser.isActive());
        posUser.setSyncRequired(false);
        posUser.setPosCode(cloudPosUser.getPosCode());
        posUser.setPin(cloudPosUser.getPin());
        // The disabled operation list is flattened into one semicolon-separated string. For
        // example, ["A", "B"] becomes "A;B". A null or empty list leaves the field unset rather
        // than writing an empty string.
        if (cloudPosUser.getDisabledAuthOperations() != null && cloudPosUser.getDisabledAuthOperations().size() > 0) {
            posUser.setDisabledAuthOperations(TextUtils.join(";", cloudPosUser.getDisabledAuthOperations()));
        }
        posUser.setRsCode(cloudPosUser.getRsCode());
        return posUser;
    }

    public static List<PosUser> convertToPosUserList(List<CloudPosUser> cloudPosUsers) {
        List<PosUser> localUserList = new ArrayList<>();
        if (cloudPosUsers != null && cloudPosUsers.size() > 0) {
            for (CloudPosUser cloudUser : cloudPosUsers) {
                localUserList.add(convert(cloudUser));
            }
        }

        return localUserList;
    }

    /**
     * Builds the login payload from the local user's integration id, RFID identifier and stored
     * password value.
     */
    public static CloudUserLoginData convertToCloudUserLoginData(PosUser user){
        CloudUserLoginData cloudUserLoginData = new CloudUserLoginData();
        cloudUserLoginData.setUserIntegrationId(user.getIntegrationId());
        cloudUserLoginData.setRfid(user.getRfidIdentifier());
        // The stored password is passed into the MD5 field unchanged. It is sent only when
        // non-empty, so a user without a password leaves that field unset.
        if (StringUtils.isNotEmpty(user.getPassword())) {
            cloudUserLoginData.setPasswordMd5(user.getPassword());
        }

        return cloudUserLoginData;
    }

    /**
     * Plain field copy in both directions for integration id, label and code. The resource
     * conversion below uses it before upserting the unit with sync.
     */
    public static MeasurementUnit convert(CloudMeasurementUnit cloudMeasurementUnit) {
        MeasurementUnit mu = new MeasurementUnit();
        mu.setIntegrationId(cloudMeasurementUnit.getIntegrationId());
        mu.setLabel(cloudMeasurementUnit.getLabel());
        mu.setCode(cloudMeasurementUnit.getCode());

        return mu;
    }

    public static CloudMeasurementUnit convert(MeasurementUnit measurementUnit) {
        CloudMeasurementUnit cmu = new CloudMeasurementUnit();
        cmu.setIntegrationId(measurementUnit.getIntegrationId());
        cmu.setLabel(measurementUnit.getLabel());
        cmu.setCode(measurementUnit.getCode());

        return cmu;
    }

    public static Tax convert(CloudTax cloudTax) {
        Tax tax = new Tax();
        tax.setIntegrationId(cloudTax.getIntegrationId());
        tax.setLabel(cloudTax.getLabel());
        tax.setPercent(cloudTax.getPercent());
        tax.setAmount(cloudTax.getAmount());
        // The cloud tax type is a boxed number and is narrowed with intValue, so a null tax type
        // throws NullPointerException here. The reverse conversion casts the local id back to int.
        tax.setTaxTypeId(cloudTax.getTaxType().intValue());
        tax.setRsCode(cloudTax.getRsCode());
        return tax;
    }

    public static CloudTax convert(Tax tax) {
        CloudTax ctax = new CloudTax();
        ctax.setIntegrationId(tax.getIntegrationId());
        ctax.setLabel(tax.getLabel());
        ctax.setPercent(tax.getPercent());
        ctax.setAmount(tax.getAmount());
        ctax.setTaxType((int) tax.getTaxTypeId());
        ctax.setRsCode(tax.getRsCode());
        return ctax;
    }

    /**
     * Plain copy of integration id, name and group order. The cloud-to-local direction feeds the
     * resource-group sync during resource import.
     */
    public static ResourceGroup convert(CloudResourceGroup cloudResourceGroup) {
        ResourceGroup resourceGroup = new ResourceGroup();
        resourceGroup.setIntegrationId(cloudResourceGroup.getIntegrationId());
        resourceGroup.setName(cloudResourceGroup.getName());
        resourceGroup.setGroupOrder(cloudResourceGroup.getGroupOrder());
        return resourceGroup;
    }

    public static CloudResourceGroup convert(ResourceGroup resourceGroup) {
        CloudResourceGroup cloudResourceGroup = new CloudResourceGroup();
        cloudResourceGroup.setIntegrationId(resourceGroup.getIntegrationId());
        cloudResourceGroup.setName(resourceGroup.getName());
        cloudResourceGroup.setGroupOrder(resourceGroup.getGroupOrder());
        return cloudResourceGroup;
    }

    /**
     * Serialises a local fiscal period for upload. Open and close times use the
     * CLOUD_SYSTEM_DATE_TIME pattern.
     */
    public static CloudFiscalPeriod convert(FiscalPeriod fiscalPeriod) {
        CloudFiscalPeriod cloudFiscalPeriod = new CloudFiscalPeriod();

        cloudFiscalPeriod.setIntegrationId(fiscalPeriod.getIntegrationId());
        cloudFiscalPeriod.setOpenTime(DateTimeUtil.getDate(fiscalPeriod.getOpenTime(),
                DateTimeFormat.CLOUD_SYSTEM_DATE_TIME));
        cloudFiscalPeriod.setCloseTime(DateTimeUtil.getDate(fiscalPeriod.getCloseTime(),
                DateTimeFormat.CLOUD_SYSTEM_DATE_TIME));
        // The deposit goes through NumberUtil.round2 in both directions, so the same normalised
        // value is sent and stored.
        cloudFiscalPeriod.setDeposit(NumberUtil.round2(fiscalPeriod.getDeposit()));
        // The for-period value and its closed flag are sent only together, and only when
        // for-period is non-empty. Otherwise neither field is set on the cloud object.
        if (StringUtils.isNotEmpty(fiscalPeriod.getForPeriod())) {
            cloudFiscalPeriod.setForPeriod(fiscalPeriod.getForPeriod());
            cloudFiscalPeriod.setPeriodClosed(fiscalPeriod.getIsPeriodClosed());
        }
        cloudFiscalPeriod.setFiscalPeriodOrder(fiscalPeriod.getOrder());

        return cloudFiscalPeriod;
    }

    /**
     * Builds a local fiscal period from cloud data. Its closed state is derived from the presence
     * of a close time, not from a separate flag.
     */
    public static FiscalPeriod convert(CloudFiscalPeriod cloudFiscalPeriod) {
        FiscalPeriod fiscalPeriod = new FiscalPeriod();

        fiscalPeriod.setIntegrationId(cloudFiscalPeriod.getIntegrationId());
        fiscalPeriod.setOpenTime(DateTimeUtil.parseDateTime(cloudFiscalPeriod.getOpenTime(),
                DateTimeFormat.CLOUD_SYSTEM_DATE_TIME));
        fiscalPeriod.setDeposit(NumberUtil.round2(cloudFiscalPeriod.getDeposit()));

        // A non-empty close time marks the period closed and is parsed. For example, an empty
        // close time gives isClosed false and leaves closeTime unset, while "2000-01-01…" style
        // text is parsed and gives isClosed true.
        boolean isPeriodClosed = StringUtils.isNotEmpty(cloudFiscalPeriod.getCloseTime());
        if (isPeriodClosed) {
            fiscalPeriod.setCloseTime(DateTimeUtil.parseDateTime(cloudFiscalPeriod.getCloseTime(),
                    DateTimeFormat.CLOUD_SYSTEM_DATE_TIME));
        }
        fiscalPeriod.setIsClosed(isPeriodClosed);
        // Mirrors the upload side: the for-period value and its closed flag are copied only when
        // the cloud for-period is non-empty.
        if (StringUtils.isNotEmpty(cloudFiscalPeriod.getForPeriod())) {
            fiscalPeriod.setForPeriod(cloudFiscalPeriod.getForPeriod());
            fiscalPeriod.setIsPeriodClosed(cloudFiscalPeriod.isPeriodClosed());
        }
        fiscalPeriod.setOrder(cloudFiscalPeriod.getFiscalPeriodOrder());
        fiscalPeriod.setSyncRequired(false);

        return fiscalPeriod;
    }

    /**
     * Null or empty input yields an empty list. Each element goes through the single fiscal period
     * conversion, so every item gets syncRequired false.
     */
    public static List<FiscalPeriod> convertToFiscalPeriodList(List<CloudFiscalPeriod> cloudFiscalPeriodList) {
        List<FiscalPeriod> fiscalPeriodList = new ArrayList<>();

        if (cloudFiscalPeriodList != null && cloudFiscalPeriodList.size() > 0) {
            for (CloudFiscalPeriod cfp : cloudFiscalPeriodList) {
                fiscalPeriodList.add(convert(cfp));
            }
        }

        return fiscalPeriodList;
    }

    /**
     * Serialises a local transaction. The local fiscal period id is turned into the period's cloud
     * integration id through a repository lookup.
     */
    public static CloudFiscalPeriodTransaction convert(FiscalPeriodTransaction fiscalPeriodTransaction,
                                                       IRepositoryProvider repositoryProvider) {
        final CloudFiscalPeriodTransaction fpt = new CloudFiscalPeriodTransaction();
        fpt.setIntegrationId(fiscalPeriodTransaction.getIntegrationId());
        FiscalPeriod fiscalPeriod = repositoryProvider.getFiscalPeriodRepository().find(
                fiscalPeriodTransaction.getFiscalPeriodId().longValue());
        // If no fiscal period is found for the local id, an empty string is sent as the period
        // integration id instead of null.
        fpt.setFiscalPeriodIntegrationId(fiscalPeriod != null ? fiscalPeriod.getIntegrationId() : "");
        fpt.setDateTime(DateTimeUtil.getDate(fiscalPeriodTransaction.getDateTime(),
                DateTimeFormat.CLOUD_SYSTEM_DATE_TIME));
        fpt.setOperation(fiscalPeriodTransaction.getOperation());
        fpt.setDescription(fiscalPeriodTransaction.getRemark());
        fpt.setAmount(NumberUtil.round2(fiscalPeriodTransaction.getAmount()));
        fpt.setFiscalState(fiscalPeriodTransaction.getFiscalState());
        // A null JIR is not copied, so the cloud object keeps whatever default it has for that
        // field. The import direction below does the same.
        if (fiscalPeriodTransaction.getJir() != null) {
            fpt.setJir(fiscalPeriodTransaction.getJir());
        }
        return fpt;
    }

    /**
     * Builds a local transaction from cloud data. The period integration id is resolved back to
     * the local numeric id.
     */
    public static FiscalPeriodTransaction convert(CloudFiscalPeriodTransaction cloudFiscalPeriodTransaction,
                                                  IRepositoryProvider repositoryProvider) {
        final FiscalPeriodTransaction fpt = new FiscalPeriodTransaction();
        fpt.setIntegrationId(cloudFiscalPeriodTransaction.getIntegrationId());
        FiscalPeriod fp = repositoryProvider.getFiscalPeriodRepository().find(
                cloudFiscalPeriodTransaction.getFiscalPeriodIntegrationId());
        // An unknown fiscal period integration id leaves the local fiscal period id null rather
        // than throwing.
        fpt.setFiscalPeriodId(fp != null ? fp.getId() : null);
        fpt.setDateTime(DateTimeUtil.parseDateTime(cloudFiscalPeriodTransaction.getDateTime(),
                DateTimeFormat.CLOUD_SYSTEM_DATE_TIME));
        fpt.setOperation(cloudFiscalPeriodTransaction.getOperation());
        fpt.setRemark(cloudFiscalPeriodTransaction.getDescription());
        fpt.setAmount(NumberUtil.round2(cloudFiscalPeriodTransaction.getAmount()));
        fpt.setFiscalState(cloudFiscalPeriodTransaction.getFiscalState());
        if (cloudFiscalPeriodTransaction.getJir() != null) {
            fpt.setJir(cloudFiscalPeriodTransaction.getJir());
        }
        fpt.setSyncRequired(false);
        return fpt;
    }

    /**
     * Null or empty input yields an empty list. Each transaction is converted with its own period
     * lookup, one repository query per element.
     */
    public static List<FiscalPeriodTransaction> convertToFiscalPeriodTransactionList(
            List<CloudFiscalPeriodTransaction> cloudFiscalPeriodTransactionList, IRepositoryProvider repositoryProvider) {
        List<FiscalPeriodTransaction> fiscalPeriodTransactionList = new ArrayList<>();

        if (cloudFiscalPeriodTransactionList != null && cloudFiscalPeriodTransactionList.size() > 0) {
            for (CloudFiscalPeriodTransaction cfpt : cloudFiscalPeriodTransactionList) {
                fiscalPeriodTransactionList.add(convert(cfpt, repositoryProvider));
            }
        }

        return fiscalPeriodTransactionList;
    }

    /**
     * Builds a local Resource and, as a side effect, upserts its measurement unit, taxes, resource
     * group and every tax in its tax list. Only the resulting local ids are stored on the
     * resource. The resource itself is not saved here.
     */
    public static Resource convert(CloudResource cloudResource, IRepositoryProvider repositoryProvider) throws AdeoPOSException {
        Resource resource = new Resource();
        resource.setIntegrationId(cloudResource.getIntegrationId());
        resource.setName(cloudResource.getName());
        resource.setCode(cloudResource.getCode());
        resource.setBarcode(cloudResource.getBarcode());
        resource.setPrice(cloudResource.getPrice());
        resource.setIsExemptOfVat(cloudResource.isExemptOfVat());
        resource.setIsActive(cloudResource.isActive());
        // A missing order becomes 0, and a null free-form price change flag below becomes false,
        // so these local fields are never null.
        resource.setResourceOrder(cloudResource.getResourceOrder() == null ? 0 : cloudResource.getResourceOrder().intValue());
        resource.setKdsTypeIntegrationId(cloudResource.getKdsTypeIntegrationId());
        resource.setReverseChargeQty(cloudResource.getReverseChargeQty());
        resource.setIsPriceChangeEnabled(cloudResource.getFreeFormPriceChangeEnabled() != null
                && cloudResource.getFreeFormPriceChangeEnabled());
        resource.setExemptOfVatCode(cloudResource.getExemptOfVatCode());
        resource.setPrice2(cloudResource.getPriceOtherCurrency());
        resource.setIsResourceRemark(cloudResource.getResourceRemark());
        // Each linked entity is converted, then matched to an existing local row by integration id
        // and saved. The returned local id is stored as the foreign key. An absent link leaves the
        // id unset.
        if (cloudResource.getMeasurementUnit() != null) {
            resource.setMeasurementUnitId(sync(repositoryProvider, CloudModelConverter.convert(
                    cloudResource.getMeasurementUnit())));
        }
        if (cloudResource.getVatTax() != null) {
            resource.setVatTaxId(sync(repositoryProvider, CloudModelConverter.convert(cloudResource.getVatTax())));
        }
        if (cloudResource.getConsumptionTax() != null) {
            resource.setConsumptionTaxId(sync(repositoryProvider, CloudModelConverter.convert(
                    cloudResource.getConsumptionTax())));
        }
        if (cloudResource.getOtherTax() != null) {
            resource.setOtherTaxId(sync(repositoryProvider, CloudModelConverter.convert(cloudResource.getOtherTax())));
        }
        if (cloudResource.getReverseCharge() != null) {
            resource.setReverseChargeId(sync(repositoryProvider, CloudModelConverter.convert(
                    cloudResource.getReverseCharge())));
        }
        if (cloudResource.getResourceGroup() != null) {
            resource.setResourceGroupId(sync(repositoryProvider, CloudModelConverter.convert(
                    cloudResource.getResourceGroup())));
        }
        // Taxes in the list are upserted only so they exist locally. Their ids are not recorded on
        // the resource.
        if (cloudResource.getTaxList() != null && !cloudResource.getTaxList().isEmpty()) {
            for (CloudTax cloudTax : cloudResource.getTaxList()) {
                CloudModelConverter.sync(repositoryProvider, CloudModelConverter.convert(cloudTax));
            }
        }

        return resource;
    }

    /**
     * Serialises a local resource, loading each linked unit, tax and group by its local id and
     * converting it.
     */
    public static CloudResource convert(Resource resource, Tax vatTax, IRepositoryProvider repositoryProvider)
            throws AdeoPOSException {
        CloudResource cloudResource = new CloudResource();
        cloudResource.setIntegrationId(resource.getIntegrationId());
        cloudResource.setName(resource.getName());
        cloudResource.setCode(resource.getCode());
        cloudResource.setPrice(resource.getPrice());
        cloudResource.setExemptOfVat(resource.getIsExemptOfVat());
        cloudResource.setReverseChargeQty(resource.getReverseChargeQty());
        cloudResource.setExemptOfVatCode(resource.getExemptOfVatCode());
        cloudResource.setPriceOtherCurrency(resource.getPrice2());
        cloudResource.setBarcode(resource.getBarcode());
        cloudResource.setActive(resource.getIsActive());
        cloudResource.setResourceOrder(resource.getResourceOrder());
        cloudResource.setKdsTypeIntegrationId(resource.getKdsTypeIntegrationId());
        cloudResource.setFreeFormPriceChangeEnabled(resource.getIsPriceChangeEnabled());
        cloudResource.setResourceRemark(resource.getIsResourceRemark());
        if (resource.getMeasurementUnitId() != null) {
            MeasurementUnit mu = repositoryProvider.getMeasurementUnitRepository().find(
                    resource.getMeasurementUnitId().longValue());
            cloudResource.setMeasurementUnit(CloudModelConverter.convert(mu));
        }
        if (resource.getVatTaxId() != null) {
            Tax tax = repositoryProvider.getTaxRepository().find(resource.getVatTaxId().longValue());
            cloudResource.setVatTax(CloudModelConverter.convert(tax));
        }
        // A vatTax passed by the caller replaces the VAT tax loaded from the resource's own VAT
        // tax id. When it is null, the stored one is kept.
        if (vatTax != null) {
            cloudResource.setVatTax(CloudModelConverter.convert(vatTax));
        }
        if (resource.getConsumptionTaxId() != null) {
            Tax tax = repositoryProvider.getTaxRepository().find(resource.getConsumptionTaxId().longValue());
            cloudResource.setConsumptionTax(CloudModelConverter.convert(tax));
        }
        if (resource.getOtherTaxId() != null) {
            Tax tax = repositoryProvider.getTaxRepository().find(resource.getOtherTaxId().longValue());
            cloudResource.setOtherTax(CloudModelConverter.convert(tax));
        }
        if (resource.getReverseChargeId() != null) {
            Tax tax = repositoryProvider.getTaxRepository().find(resource.getReverseChargeId().longValue());
            cloudResource.setReverseCharge(CloudModelConverter.convert(tax));
        }
        if (resource.getResourceGroupId() != null) {
            ResourceGroup resourceGroup = repositoryProvider.getResourceGroupRepository().
                    find(resource.getResourceGroupId().longValue());
            cloudResource.setResourceGroup(CloudModelConverter.convert(resourceGroup));
        }

        return cloudResource;
    }

    /**
     * Returns local Tax rows found by each cloud tax's integration id, in input order. The cloud
     * tax fields themselves are not copied, and a null list gives an empty result.
     */
    public static List<Tax> convertToTaxList(List<CloudTax> cloudTaxList,
                                             IRepositoryProvider repositoryProvider) {
        List<Tax> taxList = new ArrayList<>();

        if (cloudTaxList != null) {
            for (final CloudTax ct : cloudTaxList) {
                taxList.add(repositoryProvider.getTaxRepository().find(ct.getIntegrationId()));
            }
        }

        return taxList;
    }

    /**
     * De-duplicates by integration id first, then keeps only resources valid for the registration
     * country and converts them. Each conversion upserts the linked units, taxes and groups. The
     * result follows the de-duplicated list's order, not the input order.
     */
    public static List<Resource> convertToResourceList(List<CloudResource> cloudResourceList,
                                                       IRepositoryProvider repositoryProvider, boolean onlyActive)
            throws AdeoPOSException {
        List<CloudResource> uniqueResourceList = CloudModelConverter.getUniqueResources(cloudResourceList,
                onlyActive);

        List<Resource> resourceList = new ArrayList<>();

        if (!uniqueResourceList.isEmpty()) {
            for (final CloudResource uniqueCloudResource : uniqueResourceList) {
                Parameter rsRegistrationCountry = repositoryProvider.getParameterRepository().
                        findByKey("rs_registration_country");
                // Validity is judged by CloudResource.isValidToSave with the registration country
                // value, which is read again for each resource.
                if (uniqueCloudResource.isValidToSave(rsRegistrationCountry.getValue())) {
                    // With onlyActive false every valid resource is converted. With it true,
                    // inactive ones have already been dropped by getUniqueResources.
                    if (!onlyActive || uniqueCloudResource.isActive()) {
                        resourceList.add(CloudModelConverter.convert(uniqueCloudResource, repositoryProvider));
                    }
                }
            }
        }

        return resourceList;
    }

    /**
     * Null or empty input yields an empty list. Each entry is converted with the same parameter
     * manager.
     */
    public static List<PaymentType> convertToPaymentTypeList(List<PaymentTypeRest> paymentTypeRestList,
                                                             IParamManager paramManager) throws AdeoPOSException {
        List<PaymentType> paymentTypeList = new ArrayList<>();

        if (paymentTypeRestList != null && paymentTypeRestList.size() > 0) {
            for (final PaymentTypeRest paymentTypeRest : paymentTypeRestList) {
                paymentTypeList.add(CloudModelConverter.convert(paymentTypeRest, paramManager));
            }
        }

        return paymentTypeList;
    }

    /**
     * Copies a REST payment type into a local PaymentType. Its active flag depends on the
     * registration country read through the parameter manager, which defaults to an empty string.
     */
    public static PaymentType convert(PaymentTypeRest paymentTypeRest, IParamManager paramManager)
            throws AdeoPOSException {
        PaymentType paymentType = new PaymentType();
        paymentType.setIntegrationId(paymentTypeRest.getIntegrationId());
        paymentType.setName(paymentTypeRest.getName());
        paymentType.setOrderNum(paymentTypeRest.getOrderNum());
        paymentType.setParentIntegrationId(paymentTypeRest.getParentIntegrationId());
        paymentType.setRegistrationWithRsRequired(paymentTypeRest.getRegistrationWithRsRequired());
        paymentType.setRsCode(paymentTypeRest.getRsCode());
        String meInstall = paramManager.getStringParam("rs_registration_country", "");

        // For "ME", a payment type with no RS code is stored inactive even if the cloud marks it
        // active. For example, ME with rsCode null gives isActive false, and ME with rsCode "X"
        // keeps the cloud flag. Other countries always keep the cloud flag.
        if ("ME".equalsIgnoreCase(meInstall)) {
            if (StringUtils.isNullOrEmpty(paymentTypeRest.getRsCode())) {
                paymentType.setIsActive(false);
            } else {
                paymentType.setIsActive(paymentTypeRest.getActive());
            }
        } else {
            paymentType.setIsActive(paymentTypeRest.getActive());
        }
        paymentType.setIsMeCashPaymentType(paymentTypeRest.getCashPaymentType());

        return paymentType;
    }

    /**
     * Imports a payment. A null date stays null instead of being parsed, and the request and
     * response bodies are Base64-decoded, mirroring the upload conversion.
     */
    public static Payment convert(CloudPayment cloudPayment) {
        Payment payment = new Payment();
        payment.setReceiptIntegrationId(cloudPayment.getReceiptIntegrationId());
        payment.setPaymentIntegrationId(cloudPayment.getPaymentIntegrationId());
        payment.setAmount(cloudPayment.getAmount());
        payment.setIsPaid(cloudPayment.getIsPaid());
        payment.setDateTime(cloudPayment.getDateTime() == null ? null : DateTimeUtil.parseDateTime(
                cloudPayment.getDateTime(), DateTimeFormat.CLOUD_SYSTEM_DATE_TIME));
        payment.setObjectType(cloudPayment.getObjectType());
        payment.setRequest(StringUtils.decodeBase64(cloudPayment.getRequestBase64()));
        payment.setResponse(StringUtils.decodeBase64(cloudPayment.getResponseBase64()));
        return payment;
    }

    /**
     * Returns null, not an empty list, when the input is null or empty. Receipts imported without
     * payments therefore get a null payment list.
     */
    public static List<Payment> convertToReceiptPaymentList(List<CloudPayment> cloudReceiptPaymentList) {
        List<Payment> receiptPaymentList = null;
        if (cloudReceiptPaymentList != null && !cloudReceiptPaymentList.isEmpty()) {
            receiptPaymentList = new ArrayList<>();
            for (CloudPayment cloudReceiptPayment : cloudReceiptPaymentList) {
                receiptPaymentList.add(convert(cloudReceiptPayment));
            }
        }

        return receiptPaymentList;
    }

    /**
     * Uploads a payment. The date is formatted only when present, and the request and response are
     * Base64-encoded for transport.
     */
    public static CloudPayment convert(Payment payment) {
        CloudPayment cloudPayment = new CloudPayment();
        cloudPayment.setReceiptIntegrationId(payment.getReceiptIntegrationId());
        cloudPayment.setPaymentIntegrationId(payment.getPaymentIntegrationId());
        cloudPayment.setAmount(payment.getAmount());
        cloudPayment.setIsPaid(payment.getIsPaid());
        cloudPayment.setDateTime(payment.getDateTime() == null ? null : DateTimeUtil.getDate(payment.getDateTime(),
                DateTimeFormat.CLOUD_SYSTEM_DATE_TIME));
        cloudPayment.setObjectType(payment.getObjectType());
        cloudPayment.setRequestBase64(StringUtils.encodeBase64(payment.getRequest()));
        cloudPayment.setResponseBase64(StringUtils.encodeBase64(payment.getResponse()));
        return cloudPayment;
    }

    /**
     * Like the import helper, returns null for null or empty input, so a receipt without payments
     * sends a null payment list.
     */
    public static List<CloudPayment> convert(List<Payment> paymentList) {
        List<CloudPayment> cloudPaymentList = null;

        if (paymentList != null && !paymentList.isEmpty()) {
            cloudPaymentList = new ArrayList<>();
            for (final Payment payment : paymentList) {
                cloudPaymentList.add(convert(payment));
            }
        }

        return cloudPaymentList;
    }

    /**
     * Serialises one receipt item. Linked unit, resource and tax entities are reduced to their
     * integration ids, and amounts are copied as stored.
     */
    public static CloudReceiptItem convert(ReceiptItem receiptItem, double additionalDiscountPercent) {
        CloudReceiptItem cloudReceiptItem = new CloudReceiptItem();
        cloudReceiptItem.setIntegrationId(receiptItem.getIntegrationId());
        cloudReceiptItem.setResourceName(receiptItem.getResourceName());
        cloudReceiptItem.setResourceExemptOfVat(receiptItem.getIsResourceExemptOfVat());
        // Each linked entity becomes its integration id, or null when absent. The resource id is
        // instead left unset when there is no resource.
        cloudReceiptItem.setResourceMeasurementUnitIntegrationId(receiptItem.getResourceMeasurementUnit() != null
                ? receiptItem.getResourceMeasurementUnit().getIntegrationId() : null);
        if (receiptItem.getResource() != null) {
            cloudReceiptItem.setResourceIntegrationId(receiptItem.getResource().getIntegrationId());
        }
        cloudReceiptItem.setResourceVatTaxIntegrationId(receiptItem.getResourceVatTaxFull() != null
                ? receiptItem.getResourceVatTaxFull().getIntegrationId() : null);
        cloudReceiptItem.setResourceConsumptionTaxIntegrationId(
                receiptItem.getResourceConsumptionTaxFull() != null
                        ? receiptItem.getResourceConsumptionTaxFull().getIntegrationId() : null);
        cloudReceiptItem.setResourceOtherTaxIntegrationId(
                receiptItem.getResourceOtherTaxFull() != null
                        ? receiptItem.getResourceOtherTaxFull().getIntegrationId() : null);
        cloudReceiptItem.setResourceReverseChargeIntegrationId(
                receiptItem.getResourceReverseChargeFull() != null
                        ? receiptItem.getResourceReverseChargeFull().getIntegrationId() : null);
        cloudReceiptItem.setResourcePrice(receiptItem.getResourcePrice());
        cloudReceiptItem.setTotal(receiptItem.getTotal());
        cloudReceiptItem.setQty(receiptItem.getQty());
        cloudReceiptItem.setNetAmount(receiptItem.getNetAmount());
        cloudReceiptItem.setDiscount(receiptItem.getDiscount());
        cloudReceiptItem.setDiscountPercent(receiptItem.getDiscountPercent());
        cloudReceiptItem.setAdditionalDiscount(receiptItem.getAdditionalDiscount());
        // The additional discount percent comes from the caller, which passes the receipt-level
        // value, not from the item. So every item of one receipt carries the same percent.
        cloudReceiptItem.setAdditionalDiscountPercent(additionalDiscountPercent);
        cloudReceiptItem.setNetAmountWithDiscount(receiptItem.getNetAmountWithDiscount());
        cloudReceiptItem.setVatTax(receiptItem.getVatTax());
        cloudReceiptItem.setConsumptionTax(receiptItem.getConsumptionTax());
        cloudReceiptItem.setOtherTax(receiptItem.getOtherTax());
        cloudReceiptItem.setReverseCharge(receiptItem.getReverseCharge());
        cloudReceiptItem.setAddedOrder(receiptItem.getAddedOrder());
        cloudReceiptItem.setVatTaxPercent(receiptItem.getVatTaxPercent());
        cloudReceiptItem.setConsumptionTaxPercent(receiptItem.getConsumptionTaxPercent());
        cloudReceiptItem.setOtherTaxPercent(receiptItem.getOtherTaxPercent());
        cloudReceiptItem.setReverseChargeAmount(receiptItem.getReverseChargeAmount());
        cloudReceiptItem.setReverseChargeQty(receiptItem.getReverseChargeQty());
        cloudReceiptItem.setKdsTypeIntegrationId(receiptItem.getKdsTypeIntegrationId());
        cloudReceiptItem.setNote(receiptItem.getNote());
        cloudReceiptItem.setExemptOfVatCode(receiptItem.getExemptOfVatCode());
        cloudReceiptItem.setTaxes(receiptItem.getTaxes());
        return cloudReceiptItem;
    }

    /**
     * Serialises a whole receipt with its items, tax summaries and payments for upload.
     */
    public static CloudReceipt convert(Receipt receipt, ITaxManager taxManager) {
        CloudReceipt cloudReceipt = new CloudReceipt();
        cloudReceipt.setIntegrationId(receipt.getIntegrationId());
        cloudReceipt.setDocumentTypeIntegrationId(receipt.getDocumentTypeEnum().getIntegrationId());
        cloudReceipt.setReceiptOrder(receipt.getReceiptOrder());
        cloudReceipt.setReceiptNumber(receipt.getReceiptNumber());
        cloudReceipt.setReceiptFiscalNumber(receipt.getReceiptFiscalNumber());
        // The single local timestamp is split into separate date and time strings. The import
        // conversion merges them back with mergeDateTime.
        cloudReceipt.setDate(DateTimeUtil.getDate(receipt.getDateTime(), DateTimeFormat.CLOUD_DATE));
        cloudReceipt.setTime(DateTimeUtil.getDate(receipt.getDateTime(), DateTimeFormat.CLOUD_TIME));
        cloudReceipt.setJir(receipt.getJir());
        cloudReceipt.setZk(receipt.getZk());
        cloudReceipt.setSigCodeFull(receipt.getSigCodeFull());
        cloudReceipt.setNetAmount(receipt.getNetAmount());
        cloudReceipt.setDiscount(receipt.getDiscount());
        cloudReceipt.setAdditionalDiscount(receipt.getAdditionalDiscount());
        cloudReceipt.setNetAmountWithDiscount(receipt.getNetAmountWithDiscount());
        cloudReceipt.setVatTax(receipt.getVatTax());
        cloudReceipt.setConsumptionTax(receipt.getConsumptionTax());
        cloudReceipt.setOtherTax(receipt.getOtherTax());
        cloudReceipt.setReverseCharge(receipt.getReverseCharge());
        cloudReceipt.setTotal(receipt.getTotal());
        // State, user and payment type are sent by name or integration id. These three links are
        // dereferenced without null checks.
        cloudReceipt.setState(receipt.getReceiptState().getName());
        cloudReceipt.setPosUserIntegrationId(receipt.getPosUser().getIntegrationId());
        cloudReceipt.setPaymentTypeIntegrationId(receipt.getPaymentType().getIntegrationId());
        cloudReceipt.setCanceledByReceiptIntegrationId(receipt.getCanceledByReceipt() != null
                ? receipt.getCanceledByReceipt().getIntegrationId() : null);
        cloudReceipt.setPrintRemark(receipt.getPrintRemark());
        cloudReceipt.setCopyNumber(receipt.getCopyNumber());

        // The partner integration id is sent only when both the partner id and the loaded partner
        // are present.
        if (receipt.getPartnerId() != null && receipt.getPartner() != null) {
            cloudReceipt.setPartnerIntegrationId(receipt.getPartner().getIntegrationId());
        }

        // Items are converted in the receipt's current list order, each stamped with the receipt's
        // additional discount percent.
        List<CloudReceiptItem> cloudReceiptItemList = new ArrayList<>();
        for (ReceiptItem ri: receipt.getReceiptItemList()) {
            cloudReceiptItemList.add(convert(ri, receipt.getAdditionalDiscountPercent()));
        }

        cloudReceipt.setReceiptItemList(cloudReceiptItemList);
        cloudReceipt.setFiscalizationDate(DateTimeUtil.getDate(receipt.getFiscalizationDateTime(),
                DateTimeFormat.CLOUD_DATE));
        cloudReceipt.setFiscalizationTime(DateTimeUtil.getDate(receipt.getFiscalizationDateTime(),
                DateTimeFormat.CLOUD_TIME));
        cloudReceipt.setPaperInvoiceNumber(receipt.getPaperInvoiceNumber());
        cloudReceipt.setSwVersion(receipt.getSwVersion());
        cloudReceipt.setCorrectedByReceiptIntegrationId(receipt.getCorrectedByReceipt() != null
                ? receipt.getCorrectedByReceipt().getIntegrationId() : null);
        cloudReceipt.setRsData(receipt.getRsData());
        // The stored RS data is read as an InvoiceResult. If there is none, or it has no tax
        // items, no tax summary list is set at all.
        InvoiceResult invoiceResult = receipt.getRsDataAsObject(InvoiceResult.class);
        List<TaxItem> taxItemList = invoiceResult != null ? invoiceResult.getTaxItems() : null;

        if (taxItemList != null && !taxItemList.isEmpty()) {
            List<CloudTaxSummary> cloudTaxSummaryList = new ArrayList<>();
            for (final TaxItem ti: taxItemList) {
                TaxFilter taxFilter = new TaxFilter();
                // Each tax item's label is used as the RS code filter for a local tax lookup.
                taxFilter.setRsCode(ti.getLabel());

                List<Tax> taxList = taxManager.find(taxFilter);
                CloudTaxSummary cloudTaxSummary = new CloudTaxSummary();
                // The first matching local tax supplies the integration id. No match sends an
                // empty string while still sending the amount.
                cloudTaxSummary.setTaxIntegrationId(taxList.isEmpty() ? "" : taxList.get(0).getIntegrationId());
                cloudTaxSummary.setTaxAmount(ti.getAmount());
                cloudTaxSummaryList.add(cloudTaxSummary);
            }

            cloudReceipt.setTaxSummaryList(cloudTaxSummaryList);
        }

        cloudReceipt.setAdditionalData(receipt.getAdditionalData());
        // Payments go through the list converter, which yields null for a receipt without
        // payments.
        cloudReceipt.setReceiptPaymentList(convert(receipt.getPaymentList()));
        cloudReceipt.setPartnerNote(receipt.getPartnerNote());
        cloudReceipt.setBuyersEmailAddress(receipt.getBuyersEmailAddress());
        cloudReceipt.setPaperInvoiceDate(DateTimeUtil.getDate(receipt.getPaperInvoiceDateTime(),
                DateTimeFormat.CLOUD_DATE));
        cloudReceipt.setPaperInvoiceTime(DateTimeUtil.getDate(receipt.getPaperInvoiceDateTime(),
                DateTimeFormat.CLOUD_TIME));
        return cloudReceipt;
    }

    /**
     * Imports one receipt item. Every referenced measurement unit or tax must already exist
     * locally, or an AdeoPOSException with a specific error code is thrown. The resource link is
     * optional.
     */
    public static ReceiptItem convert(CloudReceiptItem cloudReceiptItem, IRepositoryProvider repositoryProvider)
            throws AdeoPOSException {
        ReceiptItem receiptItem = new ReceiptItem();
        receiptItem.setIntegrationId(cloudReceiptItem.getIntegrationId());
        receiptItem.setQty(cloudReceiptItem.getQty());
        receiptItem.setNetAmount(cloudReceiptItem.getNetAmount());
        receiptItem.setDiscount(cloudReceiptItem.getDiscount());
        receiptItem.setDiscountPercent(cloudReceiptItem.getDiscountPercent());
        receiptItem.setAdditionalDiscount(cloudReceiptItem.getAdditionalDiscount());
        receiptItem.setNetAmountWithDiscount(cloudReceiptItem.getNetAmountWithDiscount());
        receiptItem.setVatTax(cloudReceiptItem.getVatTax());
        receiptItem.setVatTaxPercent(cloudReceiptItem.getVatTaxPercent());
        receiptItem.setConsumptionTax(cloudReceiptItem.getConsumptionTax());
        receiptItem.setConsumptionTaxPercent(cloudReceiptItem.getConsumptionTaxPercent());
        receiptItem.setOtherTax(cloudReceiptItem.getOtherTax());
        receiptItem.setOtherTaxPercent(cloudReceiptItem.getOtherTaxPercent());
        receiptItem.setReverseCharge(cloudReceiptItem.getReverseCharge());
        receiptItem.setReverseChargeAmount(cloudReceiptItem.getReverseChargeAmount());
        receiptItem.setReverseChargeQty(cloudReceiptItem.getReverseChargeQty());
        receiptItem.setTotal(cloudReceiptItem.getTotal());
        receiptItem.setAddedOrder(cloudReceiptItem.getAddedOrder());
        receiptItem.setResourceName(cloudReceiptItem.getResourceName());
        receiptItem.setResourcePrice(cloudReceiptItem.getResourcePrice());
        receiptItem.setIsResourceExemptOfVat(cloudReceiptItem.getResourceExemptOfVat());
        receiptItem.setKdsTypeIntegrationId(cloudReceiptItem.getKdsTypeIntegrationId());
        receiptItem.setNote(cloudReceiptItem.getNote());
        receiptItem.setExemptOfVatCode(cloudReceiptItem.getExemptOfVatCode());
        receiptItem.setTaxes(cloudReceiptItem.getTaxes());

        // An empty unit id is skipped. A non-empty id that matches no local unit throws the
        // measurement-unit error code, which the receipt import passes on.
        if (StringUtils.isNotEmpty(cloudReceiptItem.getResourceMeasurementUnitIntegrationId())) {
            MeasurementUnit resourceMeasurementUnit = repositoryProvider.getMeasurementUnitRepository().
                    find(cloudReceiptItem.getResourceMeasurementUnitIntegrationId());
            if (resourceMeasurementUnit == null) {
                throw new AdeoPOSException(Integer.valueOf(R.string.activation_error_receipt_measurement_unit));
            }
            receiptItem.setResourceMeasurementUnit(resourceMeasurementUnit);
        }

        // Each of the four tax links behaves the same way: an empty id is skipped, and an unknown
        // id throws the tax error code.
        if (StringUtils.isNotEmpty(cloudReceiptItem.getResourceVatTaxIntegrationId())) {
            Tax resourceVatTax = repositoryProvider.getTaxRepository().find(
                    cloudReceiptItem.getResourceVatTaxIntegrationId());
            if (resourceVatTax == null) {
                throw new AdeoPOSException(Integer.valueOf(R.string.activation_error_receipt_tax));
            }
            receiptItem.setResourceVatTax(resourceVatTax);
        }

        if (StringUtils.isNotEmpty(cloudReceiptItem.getResourceConsumptionTaxIntegrationId())) {
            Tax resourceConsumptionTax = repositoryProvider.getTaxRepository().find(
                    cloudReceiptItem.getResourceConsumptionTaxIntegrationId());
            if (resourceConsumptionTax == null) {
                throw new AdeoPOSException(Integer.valueOf(R.string.activation_error_receipt_tax));
            }
            receiptItem.setResourceConsumptionTax(resourceConsumptionTax);
        }

        if (StringUtils.isNotEmpty(cloudReceiptItem.getResourceOtherTaxIntegrationId())) {
            Tax resourceOtherTax = repositoryProvider.getTaxRepository().find(
                    cloudReceiptItem.getResourceOtherTaxIntegrationId());
            if (resourceOtherTax == null) {
                throw new AdeoPOSException(Integer.valueOf(R.string.activation_error_receipt_tax));
            }
            receiptItem.setResourceOtherTax(resourceOtherTax);
        }

        if (StringUtils.isNotEmpty(cloudReceiptItem.getResourceReverseChargeIntegrationId())) {
            Tax resourceReverseCharge = repositoryProvider.getTaxRepository().find(
                    cloudReceiptItem.getResourceReverseChargeIntegrationId());
            if (resourceReverseCharge == null) {
                throw new AdeoPOSException(Integer.valueOf(R.string.activation_error_receipt_tax));
            }
            receiptItem.setResourceReverseCharge(resourceReverseCharge);
        }

        // An unknown resource is tolerated. The item keeps its copied name and price but no
        // resource link, and its resource-active flag stays unset.
        if (StringUtils.isNotEmpty(cloudReceiptItem.getResourceIntegrationId())) {
            Resource resource = repositoryProvider.getResourceRepository()
                    .find(cloudReceiptItem.getResourceIntegrationId());
            if (resource != null) {
                receiptItem.setResource(resource);
                receiptItem.setIsResourceActive(resource.getIsActive());
            }
        }
        return receiptItem;
    }

    /**
     * Imports a cloud receipt with its items and payments. A missing POS user aborts the import,
     * as does a missing unit or tax on an item. Other unresolved links are set as the repositories
     * return them.
     */
    public static Receipt convert(CloudReceipt cloudReceipt, IRepositoryProvider repositoryProvider)
            throws AdeoPOSException {
        Receipt receipt = new Receipt();
        // The document type is resolved from its integration id, and the receipt stores the enum's
        // id.
        receipt.setDocumentType(DocumentType.getDocumentType(cloudReceipt.getDocumentTypeIntegrationId()).getId());
        receipt.setIntegrationId(cloudReceipt.getIntegrationId());
        receipt.setReceiptOrder(cloudReceipt.getReceiptOrder());
        receipt.setReceiptNumber(cloudReceipt.getReceiptNumber());
        receipt.setReceiptFiscalNumber(cloudReceipt.getReceiptFiscalNumber());
        // Date and time arrive as separate strings and are parsed with their own formats, then
        // merged into one timestamp.
        receipt.setDateTime(DateTimeUtil.mergeDateTime(
                DateTimeUtil.parseDateTime(cloudReceipt.getDate(), DateTimeFormat.CLOUD_DATE),
                DateTimeUtil.parseDateTime(cloudReceipt.getTime(), DateTimeFormat.CLOUD_TIME)));
        receipt.setJir(cloudReceipt.getJir());
        receipt.setZk(cloudReceipt.getZk());
        receipt.setSigCodeFull(cloudReceipt.getSigCodeFull());
        receipt.setNetAmount(cloudReceipt.getNetAmount());
        receipt.setDiscount(cloudReceipt.getDiscount());
        receipt.setAdditionalDiscount(cloudReceipt.getAdditionalDiscount());
        receipt.setNetAmountWithDiscount(cloudReceipt.getNetAmountWithDiscount());
        receipt.setVatTax(cloudReceipt.getVatTax());
        receipt.setConsumptionTax(cloudReceipt.getConsumptionTax());
        receipt.setOtherTax(cloudReceipt.getOtherTax());
        receipt.setReverseCharge(cloudReceipt.getReverseCharge());
        receipt.setTotal(cloudReceipt.getTotal());
        receipt.setPrintRemark(cloudReceipt.getPrintRemark());
        // The POS user is mandatory. An unknown user integration id throws the user error code
        // before any item is converted.
        PosUser posUser = repositoryProvider.getPosUserRepository().find(cloudReceipt.getPosUserIntegrationId());
        if (posUser == null) {
            throw new AdeoPOSException(Integer.valueOf(R.string.activation_error_receipt_user));
        }
        receipt.setPosUser(posUser);
        // Payment type and partner are set straight from the repository lookups, without the
        // existence checks used for the user.
        receipt.setPaymentType(repositoryProvider.getPaymentTypeRepository()
                .find(cloudReceipt.getPaymentTypeIntegrationId()));
        receipt.setCopyNumber(cloudReceipt.getCopyNumber());
        receipt.setSyncRequired(false);

        if (StringUtils.isNotEmpty(cloudReceipt.getPartnerIntegrationId())) {
            receipt.setPartner(repositoryProvider.getPartnerRepository().
                    find(cloudReceipt.getPartnerIntegrationId()));
        }

        ReceiptStateFilter receiptStateFilter = new ReceiptStateFilter();
        Parameter paramRsRegistrationCountry = repositoryProvider.getParameterRepository().
                findByKey("rs_registration_country");
        // Without a JIR, outside the "RS" registration country, the receipt takes the name of a
        // fixed receipt state looked up by integration id. Otherwise the cloud state name is used.
        if (StringUtils.isNullOrEmpty(cloudReceipt.getJir()) && !"RS".equalsIgnoreCase(
                paramRsRegistrationCountry.getValue())) {//nije fiskaliziran prijenos
            receiptStateFilter.setName(repositoryProvider.getReceiptStateRepository()
                    .find("9abf3caf-d4a0-4166-b4fd-a85069cb7a41").getName());
        } else {
            receiptStateFilter.setName(cloudReceipt.getState());
        }
        // The state is chosen by name, taking the first match. If nothing matches, the receipt
        // state is left unset.
        List<ReceiptState> receiptState = repositoryProvider.getReceiptStateRepository().find(receiptStateFilter);
        if (receiptState != null && !receiptState.isEmpty()) {
            receipt.setReceiptState(receiptState.get(0));
        }
        List<ReceiptItem> receiptItemList = new ArrayList<>();
        // Stays null until the first item converts without error, then holds that item's
        // additional discount percent. This reverses the upload, where every item carries the
        // receipt-level percent.
        Double additionalDiscountPercent = null;
        // Receipts of document type TIP get no item conversion, so their item list is not set here
        // and their percent falls back to 0.0.
        if (!(DocumentType.getDocumentType(cloudReceipt.getDocumentTypeIntegrationId()) == DocumentType.TIP)) {
            for (final CloudReceiptItem cri : cloudReceipt.getReceiptItemList()) {
                try {
                    ReceiptItem ri = convert(cri, repositoryProvider);
                    if (additionalDiscountPercent == null) {
                        additionalDiscountPercent = cri.getAdditionalDiscountPercent();
                    }
                    receiptItemList.add(ri);
                } catch (AdeoPOSException apex) {
                    if (apex.getErrorCode().intValue() == R.string.activation_error_receipt_measurement_unit) {
                        throw new AdeoPOSException(Integer.valueOf(R.string.activation_error_receipt_measurement_unit));
                    } else if (apex.getErrorCode().intValue() == R.string.activation_error_receipt_tax) {
                        throw new AdeoPOSException(Integer.valueOf(R.string.activation_error_receipt_tax));
                    }
                }

            }
            // Items are sorted by added order before being attached, so the local list follows
            // added order even if the cloud sent them shuffled.
            Collections.sort(receiptItemList, new ReceiptItemAddedOrderComparator());
            receipt.setEmptyReceiptItemList();
            receipt.getReceiptItemList().addAll(receiptItemList);
        }
        // With no successfully converted item, or for TIP receipts, the receipt-level additional
        // discount percent becomes 0.0.
        receipt.setAdditionalDiscountPercent(additionalDiscountPercent != null ? additionalDiscountPercent : 0.0D);
        // The fiscalization timestamp is set only when both the date and time parts are present. A
        // half-filled pair leaves it unset, and the paper invoice timestamp below follows the same
        // rule.
        if (cloudReceipt.getFiscalizationDate() != null && cloudReceipt.getFiscalizationTime() != null) {
            receipt.setFiscalizationDateTime(DateTimeUtil.mergeDateTime(
                    DateTimeUtil.parseDateTime(cloudReceipt.getFiscalizationDate(), DateTimeFormat.CLOUD_DATE),
                    DateTimeUtil.parseDateTime(cloudReceipt.getFiscalizationTime(), DateTimeFormat.CLOUD_TIME)));
        }
        receipt.setPaperInvoiceNumber(cloudReceipt.getPaperInvoiceNumber());
        receipt.setSwVersion(cloudReceipt.getSwVersion());
        receipt.setRsData(cloudReceipt.getRsData());
        receipt.setAdditionalData(cloudReceipt.getAdditionalData());
        // Payments are converted through the list helper, so an empty or missing cloud payment
        // list leaves the receipt's payment list null.
        receipt.setPaymentList(convertToReceiptPaymentList(cloudReceipt.getReceiptPaymentList()));
        receipt.setPartnerNote(cloudReceipt.getPartnerNote());
        receipt.setBuyersEmailAddress(cloudReceipt.getBuyersEmailAddress());
        if (cloudReceipt.getPaperInvoiceDate() != null && cloudReceipt.getPaperInvoiceTime() != null) {
            receipt.setPaperInvoiceDateTime(DateTimeUtil.mergeDateTime(
                    DateTimeUtil.parseDateTime(cloudReceipt.getPaperInvoiceDate(), DateTimeFormat.CLOUD_DATE),
                    DateTimeUtil.parseDateTime(cloudReceipt.getPaperInvoiceTime(), DateTimeFormat.CLOUD_TIME)));
        }
        return receipt;
    }

    /**
     * Null or empty input yields an empty list. Each REST ordering system becomes one connection
     * info, in input order.
     */
    public static List<KdsConnectionInfo> convertToKdsConnectionInfoList(
            List<PosOrderingSystemRest> posOrderingSystemRestList) throws AdeoPOSException {
        List<KdsConnectionInfo> connectionInfoList = new ArrayList<>();

        if (posOrderingSystemRestList != null && posOrderingSystemRestList.size() > 0) {
            for (final PosOrderingSystemRest posOrderingSystemRest : posOrderingSystemRestList) {
                connectionInfoList.add(CloudModelConverter.convert(posOrderingSystemRest));
            }
        }

        return connectionInfoList;
    }

    /**
     * Maps the REST address field to the local IP address and boxes the port with Integer.valueOf
     * before storing it.
     */
    public static KdsConnectionInfo convert(PosOrderingSystemRest posOrderingSystemRest) throws AdeoPOSException {
        KdsConnectionInfo kdsConnectionInfo = new KdsConnectionInfo();
        kdsConnectionInfo.setIntegrationId(posOrderingSystemRest.getIntegrationId());
        kdsConnectionInfo.setIpAddress(posOrderingSystemRest.getAddress());
        kdsConnectionInfo.setPort(Integer.valueOf(posOrderingSystemRest.getPort()));
        kdsConnectionInfo.setIsActive(posOrderingSystemRest.isActive());

        return kdsConnectionInfo;
    }

    /**
     * Imports a message. A null date stays null rather than being parsed, and the read and deleted
     * flags are copied as given.
     */
    public static Message convert(CloudMessage cloudMessage) {
        final Message message = new Message();
        message.setIntegrationId(cloudMessage.getIntegrationId());
        message.setTitle(cloudMessage.getTitle());
        message.setMessage(cloudMessage.getMessage());
        message.setIsRead(cloudMessage.getRead());
        message.setIsDeleted(cloudMessage.getDeleted());
        message.setDateTime(cloudMessage.getDateTime() == null ? null : DateTimeUtil.parseDateTime(
                cloudMessage.getDateTime(), DateTimeFormat.CLOUD_SYSTEM_DATE_TIME));

        return message;
    }

    /**
     * Mirror of the message import, formatting the date only when present.
     */
    public static CloudMessage convert(Message message) {
        final CloudMessage cloudMessage = new CloudMessage();
        cloudMessage.setIntegrationId(message.getIntegrationId());
        cloudMessage.setTitle(message.getTitle());
        cloudMessage.setMessage(message.getMessage());
        cloudMessage.setDeleted(message.getIsDeleted());
        cloudMessage.setRead(message.getIsRead());
        cloudMessage.setDateTime(message.getDateTime() == null ? null : DateTimeUtil.getDate(
                message.getDateTime(), DateTimeFormat.CLOUD_SYSTEM_DATE_TIME));

        return cloudMessage;
    }

    /**
     * De-duplicates cloud resources by integration id, optionally dropping inactive ones first.
     * Null or empty input returns a new empty list.
     */
    public static List<CloudResource> getUniqueResources(List<CloudResource> cloudResourceList, boolean onlyActive) {
        if (cloudResourceList == null || cloudResourceList.size() < 1) {
            return new ArrayList<>();
        }

        Map<String, CloudResource> uniqueCloudResourceMap = new HashMap<>();
        for(final CloudResource uniqueCloudResource : cloudResourceList) {
            if (onlyActive && !uniqueCloudResource.isActive()) {
                continue;
            }
            // A later resource with the same integration id replaces an earlier one. For example,
            // entries A(price 1) and A(price 2) leave only A(price 2).
            uniqueCloudResourceMap.put(uniqueCloudResource.getIntegrationId(), uniqueCloudResource);
        }

        // The result is built from the HashMap's values, so its order is the map's iteration
        // order, not the input order.
        return new ArrayList<>(uniqueCloudResourceMap.values());
    }

    /**
     * Upserts a measurement unit by integration id and returns its local id. Copying the existing
     * row's id first makes saveOrUpdate update that row instead of adding a second row for the
     * same integration id.
     */
    private static Long sync(IRepositoryProvider repositoryProvider, MeasurementUnit measurementUnit)
            throws AdeoPOSException {
        IMeasurementUnitRepository measurementUnitRepository = repositoryProvider.getMeasurementUnitRepository();
        MeasurementUnit measurementUnitOld = measurementUnitRepository.find(measurementUnit.getIntegrationId());
        if (measurementUnitOld != null) {
            measurementUnit.setId(measurementUnitOld.getId());
        }
        MeasurementUnit measurementUnitSaved = measurementUnitRepository.saveOrUpdate(measurementUnit);

        return measurementUnitSaved.getId();
    }

    /**
     * Same upsert pattern for taxes. The id of an existing tax with this integration id is reused,
     * so the save updates it, and the saved row's local id is returned.
     */
    private static Long sync(IRepositoryProvider repositoryProvider, Tax tax) {
        ITaxRepository taxRepository = repositoryProvider.getTaxRepository();
        Tax taxOld = taxRepository.find(tax.getIntegrationId());
        if (taxOld != null) {
            tax.setId(taxOld.getId());
        }
        Tax taxSaved = taxRepository.saveOrUpdate(tax);

        return taxSaved.getId();
    }

    /**
     * Same upsert pattern for resource groups, returning the local id that the resource stores as
     * its group foreign key.
     */
    private static Long sync(IRepositoryProvider repositoryProvider, ResourceGroup resourceGroup)
            throws AdeoPOSException {
        IResourceGroupRepository resourceGroupRepository = repositoryProvider.getResourceGroupRepository();
        ResourceGroup resourceGroupOld = resourceGroupRepository.find(resourceGroup.getIntegrationId());
        if (resourceGroupOld != null) {
            resourceGroup.setId(resourceGroupOld.getId());
        }
        ResourceGroup resourceGroupSaved = resourceGroupRepository.saveOrUpdate(resourceGroup);

        return resourceGroupSaved.getId();
    }

    private static Long sync(IRepositoryProvider repositoryProvider, Country country) throws AdeoPOSException {
        ICountryRepository countryRepository = repositoryProvider.getCountryRepository();
        Country countryOld = countryRepository.find(country.getIntegrationId());
        if (countryOld != null) {
            country.setId(countryOld.getId());
        }
        Country countrySaved = countryRepository.saveOrUpdate(country);

        return countrySaved.getId();
    }
}
