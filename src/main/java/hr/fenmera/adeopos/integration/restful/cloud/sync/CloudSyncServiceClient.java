/*
 * Synchronises one POS device with the cloud service in two directions. The cloud-to-local path
 * pulls parameters and then change sets of countries, partners, users, resources, payment types
 * and KDS connection infos, and merges each into local storage by integration id. The
 * local-to-cloud path pushes pending partners, user logins, receipts, fiscal periods with their
 * transactions, and event logs in limited batches, and clears local pending state only after the
 * service accepts a batch. The intended call order is syncStart, syncCheck, syncAllCloudToLocal,
 * syncAllLocalToCloud and syncSuccess. Every public method is synchronized, so these phases never
 * interleave on one client instance.
 */
package hr.fenmera.adeopos.integration.restful.cloud.sync;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.integration.restful.cloud.CloudModelConverter;
import hr.fenmera.adeopos.integration.restful.cloud.ICloudServiceClient;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudCountry;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudEventLog;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudFiscalPeriod;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudFiscalPeriodTransaction;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudParameter;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudPartner;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudPosUser;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudReceipt;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudResource;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudUserLoginData;
import hr.fenmera.adeopos.integration.restful.cloud.model.CountriesChangeSet;
import hr.fenmera.adeopos.integration.restful.cloud.model.GetCountriesChangeSetRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.GetPartnersChangeSetRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.GetPaymentTypesChangeSetRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.GetPosOrderingSystemChangeSetRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.GetPosUsersChangeSetRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.GetResourcesChangeSetRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.PartnersChangeSet;
import hr.fenmera.adeopos.integration.restful.cloud.model.PaymentTypeRest;
import hr.fenmera.adeopos.integration.restful.cloud.model.PaymentTypesChangeSet;
import hr.fenmera.adeopos.integration.restful.cloud.model.PosOrderingSystemChangeSet;
import hr.fenmera.adeopos.integration.restful.cloud.model.PosOrderingSystemRest;
import hr.fenmera.adeopos.integration.restful.cloud.model.PosUsersChangeSet;
import hr.fenmera.adeopos.integration.restful.cloud.model.ResourcesChangeSet;
import hr.fenmera.adeopos.integration.restful.cloud.model.SyncCheckResponse;
import hr.fenmera.adeopos.integration.restful.cloud.model.SyncEventLogRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.SyncStartRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.SyncSuccessRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.UpdateOrSaveFiscalPeriodTransactionsRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.UpdateOrSaveFiscalPeriodsRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.UpdateOrSavePartnersRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.UpdateOrSaveReceiptsRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.UpdateUserLoginDataRequest;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeopos.util.PreferenceUtil;
import hr.fenmera.adeoposlib.dao.generated.Country;
import hr.fenmera.adeoposlib.dao.generated.EventLog;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriod;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.dao.generated.KdsConnectionInfo;
import hr.fenmera.adeoposlib.dao.generated.Parameter;
import hr.fenmera.adeoposlib.dao.generated.Partner;
import hr.fenmera.adeoposlib.dao.generated.PartnerIdentificationType;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.PosUser;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.Resource;
import hr.fenmera.adeoposlib.dao.generated.Tax;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.manager.IFiscalPeriodManager;
import hr.fenmera.adeoposlib.manager.IParamManager;
import hr.fenmera.adeoposlib.manager.IPartnerManager;
import hr.fenmera.adeoposlib.manager.IPosManager;
import hr.fenmera.adeoposlib.manager.IReceiptManager;
import hr.fenmera.adeoposlib.manager.IResourceManager;
import hr.fenmera.adeoposlib.manager.ITaxManager;
import hr.fenmera.adeoposlib.manager.UserManager;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.model.preferences.ReceiptDeleteType;
import hr.fenmera.adeoposlib.provider.IRepositoryProvider;
import hr.fenmera.adeoposlib.repository.ICountryRepository;
import hr.fenmera.adeoposlib.repository.IEventLogRepository;
import hr.fenmera.adeoposlib.repository.IKdsConnectionInfoRepository;
import hr.fenmera.adeoposlib.repository.IPaymentTypeRepository;
import hr.fenmera.adeoposlib.repository.filter.PartnerFilter;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.StringUtils;
import hr.fenmera.adeoposlib.util.ValidationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the device identity and the managers and repositories taken at construction, and keeps no
 * other state between calls. Every request carries the same posGuid and posVersion.
 */
public class CloudSyncServiceClient implements ICloudSyncServiceClient {

    /**
     * Log tag used when a partner cannot be converted for upload.
     */
    private final static String TAG = "CloudSyncServiceClient";

    private final ICloudServiceClient cloudService;

    private final IRepositoryProvider repositoryProvider;

    private final IParamManager paramManager;

    private final UserManager userManager;

    private final IPartnerManager partnerManager;

    private final IReceiptManager receiptManager;

    private final IFiscalPeriodManager fiscalPeriodManager;

    private final IResourceManager resourceManager;

    private final ITaxManager taxManager;

    /**
     * Identifies this device in every request sent to the cloud service.
     */
    private final String posGuid;

    private final AdeoPOSApplication app;

    /**
     * Computed once in the constructor, so it stays the same for the lifetime of this client even
     * if the basic data is reloaded later.
     */
    private final String posVersion;

    private final String deviceMetadata;

    /**
     * Takes all entity managers from posManager once, so each later sync step works with the same
     * manager instances.
     */
    public CloudSyncServiceClient(AdeoPOSApplication app, ICloudServiceClient cloudService, IRepositoryProvider repositoryProvider,
                                  IParamManager paramManager, UserManager userManager, IPosManager posManager, String posGuid) {
        this.cloudService = cloudService;
        this.repositoryProvider = repositoryProvider;
        this.paramManager = paramManager;
        this.userManager = userManager;
        this.partnerManager = posManager.getPartnerManager();
        this.receiptManager = posManager.getReceiptManager();
        this.fiscalPeriodManager = posManager.getFiscalPeriodManager();
        this.resourceManager = posManager.getResourceManager();
        this.taxManager = posManager.getTaxManager();
        this.posGuid = posGuid;
        this.app = app;
        // Captured as a string because the request models carry the version as text.
        this.posVersion = String.valueOf(this.app.getBasicData().getPosVersion());
        this.deviceMetadata = AndroidUtil.getDeviceMetadata(app);
    }

    @Override
    public synchronized void syncStart() throws Exception {
        SyncStartRequest syncStartRequest = new SyncStartRequest();
        syncStartRequest.setPosGuid(posGuid);
        syncStartRequest.setPosVersion(posVersion);
        syncStartRequest.setDeviceMetadata(deviceMetadata);
        // A false result means the session was refused, so the caller must not go on to the data
        // phases.
        if (!cloudService.SyncStart(syncStartRequest)) {
            throw new AdeoPOSException(R.string.msg_sync_start_error);
        }
    }

    @Override
    public synchronized SyncCheckResponse syncCheck() throws Exception {
        SyncStartRequest syncStartRequest = new SyncStartRequest();
        syncStartRequest.setPosGuid(posGuid);
        syncStartRequest.setPosVersion(posVersion);

        syncStartRequest.setDeviceMetadata(deviceMetadata);
        // Sends the same identity payload as syncStart and returns the service's view of which
        // entity types need syncing.
        SyncCheckResponse syncCheckResponse = cloudService.SyncCheck(syncStartRequest);

        // An error code of 1 is the only accepted value. A null response passes through unchanged,
        // and syncAllCloudToLocal then skips every flag-gated entity.
        if(syncCheckResponse != null) {
            if(syncCheckResponse.getErrorCode() != 1) {
                throw new AdeoPOSException(R.string.msg_sync_start_error);
            }
        }

        return syncCheckResponse;
    }

    @Override
    public synchronized void syncAllCloudToLocal(boolean isFullSync, SyncCheckResponse syncCheckResponse) throws Exception {
        // Parameters always go first because they end by reloading the app's basic data, and later
        // steps read it through app.getBasicData(), for example isCompanyInCroatia, the company
        // country code and the KDS flag.
        syncParametersCloudToLocal();
        // With a null response only the parameter sync and the KDS step can run.
        if (syncCheckResponse != null) {
            if(syncCheckResponse.shouldSyncCountries()){
                syncCountriesCloudToLocal(isFullSync);
            }
            if(syncCheckResponse.shouldSyncPartners()){
                syncPartnersCloudToLocal(isFullSync);
            }
            if(syncCheckResponse.shouldSyncPosUsers()){
                syncPosUsersCloudToLocal(isFullSync);
            }
            if(syncCheckResponse.shouldSyncResources()){
                syncResourcesCloudToLocal(isFullSync);
            }
            if(syncCheckResponse.shouldSyncPaymentTypes()){
                syncPaymentTypesCloudToLocal(isFullSync);
            }
        }

        // KDS connection infos are not gated by syncCheckResponse. Their sync depends only on the
        // KDS integration flag in the freshly reloaded basic data.
        if (app.getBasicData().isKDSIntegrationEnabled()) {
            syncKDSConnectionInfosCloudToLocal();
        }
    }

    @Override
    public synchronized void syncAllLocalToCloud() throws Exception {
        syncPartnersLocalToCloud();
        syncPosUsersLocalToCloud();
        syncReceiptsLocalToCloud();
        syncFiscalPeriodsLocalToCloud();
        syncEventLogLocalToCloud();
    }

    @Override
    public synchronized void syncSuccess() throws Exception {
        SyncSuccessRequest syncSuccessRequest = new SyncSuccessRequest();
        syncSuccessRequest.setPosGuid(posGuid);
        syncSuccessRequest.setPosVersion(posVersion);
        // Computed before the request so that the service receives the same flag that decides the
        // outcome below.
        Boolean isFullSynced = isFullSynced();
        syncSuccessRequest.setIsFullSynced(isFullSynced);
        // The service is told about the session even when data is still pending; the flag reports
        // whether everything was uploaded.
        if (!cloudService.SyncSuccess(syncSuccessRequest)) {
            throw new AdeoPOSException(R.string.msg_sync_success_error);
        }
        // A partial upload is reported to the service first and only then treated as a failure, so
        // the last sync time and the finished event are recorded only for a complete sync.
        if (!isFullSynced) {
            throw new AdeoPOSException(R.string.msg_sync_success_full_sync_error);
        }
        // Stores the current time's getTime() value as a decimal string under last_sync_date_time.
        paramManager.saveOrUpdateParam("last_sync_date_time", String.valueOf(DateTimeUtil.getCurrentDateTime().getTime()));
        EventFireHelper.fireFullSyncFinishedEvent();
    }

    /**
     * Stores every cloud parameter locally, reacts to a few special keys, and then raises change
     * events by comparing the parameter values from before and after the sync.
     */
    private void syncParametersCloudToLocal() throws Exception {
        // This snapshot must be loaded before any parameter is overwritten, because
        // checkForChangedParams uses it as the old values.
        BasicData localBasicData = new BasicData(app, paramManager);
        localBasicData.loadParameters();

        // A null or empty list leaves all parameters untouched, but the basic data is still
        // reloaded and compared below.
        List<CloudParameter> parameters = cloudService.GetParameters(posGuid);

        if (parameters != null && !parameters.isEmpty()) {
            for (CloudParameter cloudParam : parameters) {
                Parameter localParam = CloudModelConverter.convert(cloudParam);
                // Image and certificate parameters without a value keep their local value
                if ((localParam.getKey().equals("receipt_top_image_base64")
                        || localParam.getKey().equals("receipt_bottom_image_base64")
                        || localParam.getKey().equals("certificate_base64"))
                        && localParam.getValue() == null) {
                    continue;
                }

                // Saved before the special-key handling, so the stored parameter is updated even
                // when the receipt delete type turns out to be invalid.
                paramManager.saveOrUpdateParam(localParam.getKey(), localParam.getValue());

                // Mirrors the cloud receipt delete type into shared preferences only when it names
                // a known ReceiptDeleteType value, and otherwise clears the cloud flag.
                if (localParam.getKey().equals("receipt_delete_type")) {
                    List<Integer> enumValues = new ArrayList<>();
                    for (ReceiptDeleteType pst : ReceiptDeleteType.values()) {
                        enumValues.add(pst.value());
                    }

                    // Stays null for non-numeric text. A null value also lands here, because
                    // Integer.valueOf throws NumberFormatException for null, which the empty catch
                    // absorbs.
                    Integer receiptDeleteTypeValue = null;
                    try {
                        receiptDeleteTypeValue = Integer.valueOf(localParam.getValue());
                    } catch (NumberFormatException ignored) {
                    }

                    // Example: if "7" parses but matches no enum value, only
                    // cloud_receipt_delete_type is set to false, and the local receipt_delete_type
                    // preference keeps its previous value.
                    if (receiptDeleteTypeValue != null && enumValues.contains(receiptDeleteTypeValue)) {
                        PreferenceUtil.setSharedPreferenceValue(app, "cloud_receipt_delete_type", true);
                        PreferenceUtil.setSharedPreferenceValue(app, "receipt_delete_type", String.valueOf(localParam.getValue()));
                    } else {
                        PreferenceUtil.setSharedPreferenceValue(app, "cloud_receipt_delete_type", false);
                    }
                }

                // Posts a sticky event only when the cloud value differs from the currently loaded
                // setting. A non-numeric value makes parseLong throw, which stops the whole
                // parameter sync.
                if (localParam.getKey().equals("is_warehouse_balance_fetch_enabled") && localParam.getValue() != null) {
                    // The comparison groups as (value == 1) != isWarehouseBalanceEnabled(). For
                    // example, value "1" with the setting false gives true != false, so the event
                    // carries true.
                    if(Long.parseLong(localParam.getValue()) == 1 != app.getBasicData().isWarehouseBalanceEnabled()){
                        Boolean isWarehouseBalanceEnabled = Long.parseLong(localParam.getValue()) == 1;
                        EventFireHelper.postStickyWarehouseBalanceParameterChangedEvent(isWarehouseBalanceEnabled);
                    }
                }
            }
        }

        // Reloads basic data from the parameters just saved; after this, app.getBasicData() is the
        // new side of the comparison.
        app.loadBasicData();
        checkForChangedParams(app.getBasicData(), localBasicData);
    }

    /**
     * Merges the cloud partner change set into local partners. Partners missing required
     * identification data are skipped, and new partners that duplicate a locally identified one
     * are not added.
     */
    private void syncPartnersCloudToLocal(boolean isFullSync) throws Exception {
        GetPartnersChangeSetRequest changeSetRequest = new GetPartnersChangeSetRequest(posGuid, isFullSync, posVersion);
        PartnersChangeSet changeSet = cloudService.GetPartnersChangeSet(changeSetRequest);
        // Integration ids collected here go into the synced event: existing partners that arrived
        // inactive and partners removed through the delete list.
        List<CloudPartner> cloudPartnersNew = changeSet.getSaveOrUpdateList();
        List<String> integrationIdsForSync = new ArrayList<>();
        for (CloudPartner cloudPartner : cloudPartnersNew) {
            // For Croatian companies a partner of type 2 needs a country and an identification
            // type, and a partner of type 1 also needs an identification number. Any other type is
            // skipped.
            if (app.getBasicData().isCompanyInCroatia()) {
                if (!((cloudPartner.getPartnerType() == 2 && StringUtils.isNotEmpty(cloudPartner.getCountryIntegrationId()) && StringUtils.isNotEmpty(cloudPartner.getIdentificationTypeIntegrationId()))
                        || (cloudPartner.getPartnerType() == 1 && StringUtils.isNotEmpty(cloudPartner.getIdentificationNumber())
                        && StringUtils.isNotEmpty(cloudPartner.getIdentificationTypeIntegrationId()) && StringUtils.isNotEmpty(cloudPartner.getCountryIntegrationId())))) {
                    continue;
                }
            } else {
                // Outside Croatia every partner, whatever its type, needs an identification
                // number, an identification type and a country.
                if (!(StringUtils.isNotEmpty(cloudPartner.getIdentificationNumber()) && StringUtils.isNotEmpty(cloudPartner.getIdentificationTypeIntegrationId())
                        && StringUtils.isNotEmpty(cloudPartner.getCountryIntegrationId()))){
                    continue;
                }
            }

            Partner localPartner = CloudModelConverter.convert(cloudPartner, repositoryProvider);
            // Matching is by integration id; the local database id is copied onto the converted
            // partner so the save updates that row.
            Partner partner = partnerManager.getPartnerByIntegrationId(localPartner.getIntegrationId());
            if (partner != null) {
                localPartner.setId(partner.getId());
                partnerManager.saveOrUpdate(localPartner, false);
                // Only existing partners are reported when inactive. Newly created partners never
                // enter the event list.
                if (!localPartner.getIsActive()) {
                    integrationIdsForSync.add(localPartner.getIntegrationId());
                }
            } else {
                // For a new partner, a local partner with the same identification number,
                // identification type and country blocks the insert, unless the identification
                // type's validation rule is "nullable"; in that case no lookup is made and the
                // partner is always saved.
                List<Partner> partnersByFilter = new ArrayList<>();
                if (!"nullable".equals(localPartner.getPartnerIdentificationType().getValidationRule()))
                    partnersByFilter = partnerManager.find(new PartnerFilter()
                            .setPartnerIdentificationNumber(localPartner.getIdentificationNumber())
                            .setPartnerIdentificationTypeId(localPartner.getPartnerIdentificationType() != null ? localPartner.getPartnerIdentificationType().getId() : null)
                            .setCountryId(localPartner.getCountry() != null ? localPartner.getCountry().getId() : null));

                // Skip new partners that already exist locally under the same identification
                if (!partnersByFilter.isEmpty()) {
                    continue;
                }
            }
            partnerManager.saveOrUpdate(localPartner, false);
        }

        // Delete ids with no local partner are ignored silently.
        List<String> partnersForDelete = changeSet.getDeleteList();
        for (String integrationId : partnersForDelete) {
            Partner partnerForDelete = partnerManager.getPartnerByIntegrationId(integrationId);
            if (partnerForDelete != null) {
                partnerManager.deactivateOrDelete(partnerForDelete);
                integrationIdsForSync.add(partnerForDelete.getIntegrationId());
            }
        }

        // The event fires whenever either list from the service was non-empty, even if every
        // partner was skipped and the id list is empty.
        if (!cloudPartnersNew.isEmpty() || !partnersForDelete.isEmpty()) {
            EventFireHelper.firePosPartnersSyncedEvent(integrationIdsForSync);
        }
    }

    /**
     * Merges cloud POS users into local users and reports which existing users ended up active or
     * deactivated.
     */
    private void syncPosUsersCloudToLocal(boolean isFullSync) throws Exception {
        List<String> activeUsersForSync = new ArrayList<>();
        List<String> deactiveUsersForSync = new ArrayList<>();

        GetPosUsersChangeSetRequest changeSetRequest = new GetPosUsersChangeSetRequest(posGuid, isFullSync, posVersion);
        PosUsersChangeSet changeSet = cloudService.GetPosUsersChangeSet(changeSetRequest);
        List<CloudPosUser> cloudPosUsersNew = changeSet.getSaveOrUpdateList();

        if (cloudPosUsersNew != null && !cloudPosUsersNew.isEmpty()) {
            for (CloudPosUser cloudUser : cloudPosUsersNew) {
                // Passed to saveOrUpdate. It becomes true only when local credentials are kept
                // over the cloud copy.
                Boolean credentialsChanged = false;
                PosUser posUser = CloudModelConverter.convert(cloudUser);
                PosUser user = userManager.getUserByIntegrationId(posUser.getIntegrationId());

                if (user != null) {
                    posUser.setId(user.getId());
                    // A user flagged with syncRequired has local password and RFID changes not yet
                    // uploaded. These are copied onto the incoming user so the cloud copy does not
                    // overwrite them.
                    if (user.getSyncRequired() != null && user.getSyncRequired()) {
                        posUser.setPassword(user.getPassword());
                        posUser.setRfidIdentifier(user.getRfidIdentifier());
                        credentialsChanged = true;
                    }
                    if (!posUser.getIsActive()) {
                        deactiveUsersForSync.add(posUser.getIntegrationId());
                    } else {
                        activeUsersForSync.add(posUser.getIntegrationId());
                    }
                }
                // Users with no local match are inserted here but are not added to either event
                // list.
                userManager.saveOrUpdate(posUser, credentialsChanged);
            }
        }

        // Delete ids only deactivate users; no user row is removed.
        List<String> posUsersForDelete = changeSet.getDeleteList();
        for (String integrationId : posUsersForDelete) {
            PosUser user = userManager.getUserByIntegrationId(integrationId);
            if (user != null) {
                userManager.deactivate(user);
                // The check avoids listing an id twice when a user both arrived inactive and
                // appears in the delete list.
                if (!deactiveUsersForSync.contains(user.getIntegrationId()))
                    deactiveUsersForSync.add(user.getIntegrationId());
            }
        }

        if (!deactiveUsersForSync.isEmpty() || !activeUsersForSync.isEmpty()) {
            EventFireHelper.firePosUsersSyncedEvent(activeUsersForSync, deactiveUsersForSync);
        }
    }

    /**
     * Merges the cloud resource change set, including taxes and links between resources, then
     * removes deleted resources and refreshes the resource cache.
     */
    private void syncResourcesCloudToLocal(boolean isFullSync) throws Exception {
        List<String> integrationIdsForSync = new ArrayList<>();

        GetResourcesChangeSetRequest changeSetRequest = new GetResourcesChangeSetRequest(posGuid, app.getString(R.string.culture), isFullSync, posVersion);
        ResourcesChangeSet changeSet = cloudService.GetResourcesChangeSet(changeSetRequest);
        List<CloudResource> cloudResourcesNew = changeSet.getSaveOrUpdateList();
        List<String> resourcesForDelete = changeSet.getDeleteList();
        // Nothing at all, including the cleanup, cache refresh and event below, runs when both
        // lists are empty.
        if (!cloudResourcesNew.isEmpty() || !resourcesForDelete.isEmpty()) {
            // Maps each saved resource's integration id to the GUIDs of its linked items, for the
            // second pass below.
            Map<String, List<String>> resourcesWoutLinkedItemsMapping = new HashMap<>();
            List<Resource> resourcesWoutLinkedItems = new ArrayList<>();

            for (CloudResource cloudResource : cloudResourcesNew) {
                Resource localResource = CloudModelConverter.convert(cloudResource, repositoryProvider);
                Resource resource = resourceManager.find(localResource.getIntegrationId());

                if (resource != null) {
                    localResource.setId(resource.getId());
                    if (!localResource.getIsActive()) {
                        integrationIdsForSync.add(localResource.getIntegrationId());
                    }
                }

                // Taxes are converted for every resource but applied only to those that pass the
                // validity check.
                List<Tax> newTaxes = CloudModelConverter.convertToTaxList(cloudResource.getTaxList(), repositoryProvider);
                // Validity depends on the company country code. Invalid resources are neither
                // saved nor linked, but an existing one that arrived inactive is still reported in
                // the event.
                if (cloudResource.isValidToSave(app.getBasicData().getCompanyCountryCode())) {
                    localResource = resourceManager.saveOrUpdate(localResource);
                    resourceManager.updateResourceTaxes(localResource, newTaxes);

                    // Links are not set here, because a linked resource may appear later in this
                    // same change set and not yet exist locally.
                    if (cloudResource.getLinkedItemGuidList() != null && !cloudResource.getLinkedItemGuidList().isEmpty()) {
                        resourcesWoutLinkedItems.add(localResource);
                        resourcesWoutLinkedItemsMapping.put(localResource.getIntegrationId(), cloudResource.getLinkedItemGuidList());
                    }
                }
            }

            // Second pass: every resource from the change set is now saved, so each linked GUID is
            // resolved through resourceManager.find before the links are replaced.
            if (!resourcesWoutLinkedItems.isEmpty()) {
                for (Resource resource : resourcesWoutLinkedItems) {
                    List<Resource> newLinkedResources = new ArrayList<>();
                    for (String id : resourcesWoutLinkedItemsMapping.get(resource.getIntegrationId())) {
                        newLinkedResources.add(resourceManager.find(id));
                    }
                    resourceManager.updateResourceLinkedResources(resource, newLinkedResources);
                }

            }

            // Deletes run after the links are set, so a resource that is linked and also deleted
            // in the same change set is first linked and then removed.
            for (String integrationId : resourcesForDelete) {
                Resource resourceForDelete = resourceManager.find(integrationId);
                if (resourceForDelete != null) {
                    resourceManager.deactivateOrDelete(resourceForDelete);
                    integrationIdsForSync.add(integrationId);
                }
            }
            // Runs after the deletes so that groups left empty by them are removed too, and the
            // cache is refreshed last to reflect every change.
            resourceManager.deleteResourceGroupsWithoutResources();
            resourceManager.refreshCache();

            EventFireHelper.fireResourcesSyncFinishedEvent(integrationIdsForSync);
        }
    }

    /**
     * Merges the cloud payment types into the local repository and fires the finished event only
     * when something actually changed.
     */
    private void syncPaymentTypesCloudToLocal(boolean isFullSync) throws Exception {
        List<String> integrationIdsForSync = new ArrayList<>();

        GetPaymentTypesChangeSetRequest changeSetRequest = new GetPaymentTypesChangeSetRequest(posGuid, app.getString(R.string.culture), isFullSync, posVersion);
        PaymentTypesChangeSet changeSet = cloudService.GetPaymentTypesChangeSet(changeSetRequest);
        List<PaymentTypeRest> paymentTypesForSync = changeSet.getSaveOrUpdateList();

        IPaymentTypeRepository paymentTypeRepository = repositoryProvider.getPaymentTypeRepository();

        // Set by a new payment type, by an existing one that differs from its cloud copy, or by a
        // delete that found a local row.
        boolean hasAnyChange = false;
        for (PaymentTypeRest cloudPaymentType : paymentTypesForSync) {
            PaymentType localPaymentType = CloudModelConverter.convert(cloudPaymentType, paramManager);
            PaymentType paymentType = paymentTypeRepository.find(localPaymentType.getIntegrationId());

            if (paymentType != null) {
                localPaymentType.setId(paymentType.getId());
                // The id is copied first so the comparison is not decided by the id alone. An
                // update is written even when nothing differs.
                if (!paymentType.equals(localPaymentType)) hasAnyChange = true;
                paymentTypeRepository.update(localPaymentType);
                if (!localPaymentType.getIsActive()) {
                    integrationIdsForSync.add(localPaymentType.getIntegrationId());
                }
            } else {
                // New payment types mark a change but are not added to the id list, which holds
                // only deactivated and deleted ids.
                paymentTypeRepository.save(localPaymentType);
                hasAnyChange = true;
            }
        }

        List<String> paymentTypesForDelete = changeSet.getDeleteList();
        for (String integrationId : paymentTypesForDelete) {
            PaymentType paymentTypeForDelete = paymentTypeRepository.find(integrationId);
            if (paymentTypeForDelete != null) {
                paymentTypeRepository.deactivateOrDelete(paymentTypeForDelete);
                hasAnyChange = true;
                integrationIdsForSync.add(integrationId);
            }
        }

        // Example: three unchanged updates and no deletes leave hasAnyChange false, so no event
        // fires although each row was rewritten.
        if (hasAnyChange) {
            EventFireHelper.firePaymentTypesSyncFinishedEvent(integrationIdsForSync);
        }
    }

    /**
     * Uploads one batch of event logs and deletes them locally only after the service accepts it.
     */
    private void syncEventLogLocalToCloud() throws Exception {
        IEventLogRepository eventLogRepository = repositoryProvider.getEventLogRepository();
        // The batch size comes from the max_num_of_logs_to_sync integer resource; any logs beyond
        // it wait for a later sync.
        List<EventLog> eventLogs = eventLogRepository.getLogsForSync(app.getResources().getInteger(R.integer.max_num_of_logs_to_sync), true);
        List<CloudEventLog> cloudEventLogs = new ArrayList<>();

        for (EventLog eventLog : eventLogs) {
            CloudEventLog cloudEventLog = CloudModelConverter.convert(eventLog);
            cloudEventLogs.add(cloudEventLog);
        }

        if (!cloudEventLogs.isEmpty()) {
            SyncEventLogRequest syncEventLogRequest = new SyncEventLogRequest();
            syncEventLogRequest.setPosGuid(posGuid);
            syncEventLogRequest.setEventLogs(cloudEventLogs);
            syncEventLogRequest.setPosVersion(posVersion);

            // On failure nothing is deleted, so the same logs are sent again in the next round.
            if (!cloudService.SyncEventLog(syncEventLogRequest)) {
                throw new AdeoPOSException(R.string.msg_sync_logs_local_to_cloud_error);
            }

            // Deletes only the logs that were read into this batch, so logs written during the
            // upload stay for the next round.
            for (EventLog eventLog : eventLogs) {
                eventLogRepository.delete(eventLog);
            }
        }
    }

    /**
     * Uploads one batch of pending partners, up to the max_num_of_partners_to_sync resource, as a
     * single request.
     */
    private void syncPartnersLocalToCloud() throws Exception {
        List<Partner> partnersForSync = partnerManager.getPartnersForSync(app.getResources().getInteger(R.integer.max_num_of_partners_to_sync), true);

        List<CloudPartner> cloudPartners = new ArrayList<>();
        for (Partner partner : partnersForSync) {
            // A partner that fails to convert is logged with its name and identification number
            // and rethrown, so no request is sent for the whole batch.
            try {
                CloudPartner cloudPartner = CloudModelConverter.convert(partner);
                cloudPartners.add(cloudPartner);
            } catch (Exception ex) {
                LoggingUtil.e(TAG, String.format("Partner: %s, %s ima neispravne podatke", partner.getPartnerName(), partner.getIdentificationNumber()), ex);
                throw ex;
            }
        }

        if (!cloudPartners.isEmpty()) {
            UpdateOrSavePartnersRequest updateOrSavePartnersRequest = new UpdateOrSavePartnersRequest();
            updateOrSavePartnersRequest.setPosGuid(posGuid);
            updateOrSavePartnersRequest.setPartners(cloudPartners);
            updateOrSavePartnersRequest.setPosVersion(posVersion);

            if (!cloudService.UpdateOrSavePartners(updateOrSavePartnersRequest)) {
                throw new AdeoPOSException(R.string.msg_sync_partners_local_to_cloud_error);
            }

            // After a successful upload each partner is re-saved with false as the second
            // argument; nothing is re-saved when the upload fails.
            for (Partner partner : partnersForSync) {
                partnerManager.saveOrUpdate(partner, false);
            }
        }
    }

    /**
     * Sends each pending user's login data in its own request and re-saves all of them only if
     * every request succeeded.
     */
    private void syncPosUsersLocalToCloud() throws Exception {
        List<PosUser> posUsersForSync = userManager.getPosUsersForSync();

        List<CloudUserLoginData> cloudPosUsers = new ArrayList<>();
        for (PosUser posUser : posUsersForSync) {
            CloudUserLoginData userLoginData = CloudModelConverter.convertToCloudUserLoginData(posUser);
            cloudPosUsers.add(userLoginData);
        }

        if (!cloudPosUsers.isEmpty()) {
            Boolean isSuccess = true;

            for (CloudUserLoginData cloudPosUser : cloudPosUsers) {
                UpdateUserLoginDataRequest updateUserLoginDataRequest = new UpdateUserLoginDataRequest();
                updateUserLoginDataRequest.setPosGuid(posGuid);
                updateUserLoginDataRequest.setUserLoginData(cloudPosUser);
                updateUserLoginDataRequest.setPosVersion(posVersion);

                // The service call is written before isSuccess so it is always evaluated. With the
                // operands reversed, short-circuiting would skip every user after the first
                // failure.
                isSuccess = cloudService.UpdateUserLoginData(updateUserLoginDataRequest) && isSuccess;
            }

            // One failed user fails the step, and no user is re-saved, so all of them are sent
            // again next time.
            if (!isSuccess) {
                throw new AdeoPOSException(R.string.msg_sync_pos_users_local_to_cloud_error);
            }

            // The false argument matches the credentialsChanged parameter used in
            // syncPosUsersCloudToLocal.
            for (PosUser posUser : posUsersForSync) {
                userManager.saveOrUpdate(posUser, false);
            }
        }
    }

    /**
     * Uploads one batch of pending receipts with their taxes and clears each sync flag only if the
     * receipt did not change during the upload.
     */
    private void syncReceiptsLocalToCloud() throws Exception {
        List<Receipt> receiptsForSync = receiptManager.getDocumentsForSync(app.getResources().getInteger(R.integer.max_num_of_receipts_to_sync), true, false);

        List<CloudReceipt> cloudReceipts = new ArrayList<>();
        for (Receipt receipt : receiptsForSync) {
            CloudReceipt cloudReceipt = CloudModelConverter.convert(receipt, taxManager);
            cloudReceipts.add(cloudReceipt);
        }

        if (!cloudReceipts.isEmpty()) {

            UpdateOrSaveReceiptsRequest updateOrSaveReceiptsRequest = new UpdateOrSaveReceiptsRequest();
            updateOrSaveReceiptsRequest.setPosGuid(posGuid);
            updateOrSaveReceiptsRequest.setReceipts(cloudReceipts);
            updateOrSaveReceiptsRequest.setPosVersion(posVersion);

            if (!cloudService.UpdateOrSaveReceipts(updateOrSaveReceiptsRequest)) {
                throw new AdeoPOSException(R.string.msg_sync_receipts_local_to_cloud_error);
            }

            // Each receipt is read again from the database after the upload to detect changes made
            // in the meantime.
            for (Receipt receipt : receiptsForSync) {
                Receipt receiptFromDatabase = receiptManager.getReceiptById(receipt.getId());
                // The flag is cleared only when both the receipt state's integration id and the
                // JIR still match what was uploaded. A receipt whose state or JIR changed stays
                // pending and is sent again with its new data.
                if (receipt.getReceiptState().getIntegrationId().equals(receiptFromDatabase.getReceiptState().getIntegrationId())
                        && !StringUtils.areDifferent(receipt.getJir(), receiptFromDatabase.getJir())) {
                    receiptManager.updateReceiptSyncFlag(receipt.getId(), false);
                }
            }
        }
    }

    /**
     * Uploads pending fiscal periods and then their pending transactions. When no period is
     * pending, it uploads the pending transactions that are not tied to a given period.
     */
    private void syncFiscalPeriodsLocalToCloud() throws Exception {
        List<FiscalPeriod> fiscalPeriodsForSync = fiscalPeriodManager.getFiscalPeriodsForSync(app.getResources().getInteger(R.integer.max_num_of_fiscal_periods_to_sync), true);

        List<CloudFiscalPeriod> cloudFiscalPeriods = new ArrayList<>();
        for (FiscalPeriod fiscalPeriod : fiscalPeriodsForSync) {
            // Each period is loaded again by id before conversion, and the converter receives this
            // reloaded instance rather than the batch entry.
            FiscalPeriod fp = fiscalPeriodManager.getFiscalPeriodById(fiscalPeriod.getId());
            CloudFiscalPeriod cloudFiscalPeriod = CloudModelConverter.convert(fp);
            cloudFiscalPeriods.add(cloudFiscalPeriod);
        }

        if (!cloudFiscalPeriods.isEmpty()) {

            UpdateOrSaveFiscalPeriodsRequest updateOrSaveFiscalPeriodsRequest = new UpdateOrSaveFiscalPeriodsRequest();
            updateOrSaveFiscalPeriodsRequest.setPosGuid(posGuid);
            updateOrSaveFiscalPeriodsRequest.setFiscalPeriods(cloudFiscalPeriods);
            updateOrSaveFiscalPeriodsRequest.setPosVersion(posVersion);

            if (!cloudService.UpdateOrSaveFiscalPeriods(updateOrSaveFiscalPeriodsRequest)) {
                throw new AdeoPOSException(R.string.msg_sync_fiscal_periods_local_to_cloud_error);
            }

            // Each period is marked synced before its transactions are sent, so a failed
            // transaction upload throws with the period already marked and only the transactions
            // left pending.
            for (FiscalPeriod fiscalPeriod : fiscalPeriodsForSync) {
                fiscalPeriodManager.updateSyncedFiscalPeriod(fiscalPeriod.getId());

                // The transaction batch per period reuses the fiscal period limit resource.
                List<FiscalPeriodTransaction> fiscalPeriodTransactionsForSync = fiscalPeriodManager.getFiscalPeriodTransactionsForSync(fiscalPeriod.getId(),
                        app.getResources().getInteger(R.integer.max_num_of_fiscal_periods_to_sync), true);
                List<CloudFiscalPeriodTransaction> cloudFiscalPeriodTransaction = new ArrayList<>();
                for (FiscalPeriodTransaction fiscalPeriodTransaction : fiscalPeriodTransactionsForSync) {
                    CloudFiscalPeriodTransaction fpt = CloudModelConverter.convert(fiscalPeriodTransaction, repositoryProvider);
                    cloudFiscalPeriodTransaction.add(fpt);
                }

                if (!cloudFiscalPeriodTransaction.isEmpty()) {
                    UpdateOrSaveFiscalPeriodTransactionsRequest updateOrSaveFiscalPeriodTransactionsRequest = new UpdateOrSaveFiscalPeriodTransactionsRequest();
                    updateOrSaveFiscalPeriodTransactionsRequest.setPosGuid(posGuid);
                    updateOrSaveFiscalPeriodTransactionsRequest.setFiscalPeriodTransactions(cloudFiscalPeriodTransaction);
                    updateOrSaveFiscalPeriodTransactionsRequest.setPosVersion(posVersion);

                    if (!cloudService.UpdateOrSaveFiscalPeriodTransactions(updateOrSaveFiscalPeriodTransactionsRequest)) {
                        throw new AdeoPOSException(R.string.msg_sync_fiscal_periods_local_to_cloud_error);
                    }

                    for (FiscalPeriodTransaction ft : fiscalPeriodTransactionsForSync) {
                        fiscalPeriodManager.updateSyncedFiscalPeriodTransaction(ft.getId());
                    }
                }
            }

        } else {
            // This branch runs only when no period was pending, so in a round that uploads
            // periods, pending transactions are sent only for those periods.
            List<FiscalPeriodTransaction> fiscalPeriodTransactionsForSync = fiscalPeriodManager.getFiscalPeriodTransactionsForSync(
                    app.getResources().getInteger(R.integer.max_num_of_fiscal_periods_to_sync), true);
            List<CloudFiscalPeriodTransaction> cloudFiscalPeriodTransaction = new ArrayList<>();
            for (FiscalPeriodTransaction fiscalPeriodTransaction : fiscalPeriodTransactionsForSync) {
                CloudFiscalPeriodTransaction fpt = CloudModelConverter.convert(fiscalPeriodTransaction, repositoryProvider);
                cloudFiscalPeriodTransaction.add(fpt);
            }

            if (!cloudFiscalPeriodTransaction.isEmpty()) {
                UpdateOrSaveFiscalPeriodTransactionsRequest updateOrSaveFiscalPeriodTransactionsRequest = new UpdateOrSaveFiscalPeriodTransactionsRequest();
                updateOrSaveFiscalPeriodTransactionsRequest.setPosGuid(posGuid);
                updateOrSaveFiscalPeriodTransactionsRequest.setFiscalPeriodTransactions(cloudFiscalPeriodTransaction);
                updateOrSaveFiscalPeriodTransactionsRequest.setPosVersion(posVersion);

                if (!cloudService.UpdateOrSaveFiscalPeriodTransactions(updateOrSaveFiscalPeriodTransactionsRequest)) {
                    throw new AdeoPOSException(R.string.msg_sync_fiscal_periods_local_to_cloud_error);
                }

                for (FiscalPeriodTransaction ft : fiscalPeriodTransactionsForSync) {
                    fiscalPeriodManager.updateSyncedFiscalPeriodTransaction(ft.getId());
                }
            }
        }
    }

    /**
     * Applies the cloud KDS connection info change set. Inactive entries that already exist
     * locally are removed instead of kept.
     */
    private void syncKDSConnectionInfosCloudToLocal() throws Exception {
        GetPosOrderingSystemChangeSetRequest changeSetRequest = new GetPosOrderingSystemChangeSetRequest();
        changeSetRequest.setPosGuid(posGuid);
        // syncAll is always false here, so this change set ignores the isFullSync flag used by the
        // other entities.
        changeSetRequest.setSyncAll(false);
        changeSetRequest.setPosVersion(posVersion);

        PosOrderingSystemChangeSet changeSet = cloudService.GetPosOrderingSystemChangeSet(changeSetRequest);
        List<PosOrderingSystemRest> cloudKdsConnInfosNew = changeSet.getSaveOrUpdateList();
        IKdsConnectionInfoRepository kdsConnectionInfoRepository = repositoryProvider.getKdsConnectionInfoRepository();

        for (PosOrderingSystemRest cloudKdsConnInfo : cloudKdsConnInfosNew) {
            KdsConnectionInfo posKdsConnInfo = CloudModelConverter.convert(cloudKdsConnInfo);
            KdsConnectionInfo existingPosKdsConnInfo = kdsConnectionInfoRepository.find(posKdsConnInfo.getIntegrationId());
            // An existing entry is updated first and then deleted when inactive. A new entry is
            // saved whether or not it is active.
            if (existingPosKdsConnInfo != null) {
                posKdsConnInfo.setId(existingPosKdsConnInfo.getId());
                kdsConnectionInfoRepository.saveOrUpdate(posKdsConnInfo);
                if (!posKdsConnInfo.getIsActive()){
                    kdsConnectionInfoRepository.delete(posKdsConnInfo);
                }
            } else {
                kdsConnectionInfoRepository.saveOrUpdate(posKdsConnInfo);
            }
        }

        // Delete ids with no local entry are ignored.
        List<String> kdsConnInfosForDelete = changeSet.getDeleteList();
        for (String integrationId : kdsConnInfosForDelete) {
            KdsConnectionInfo kdsConnInfoForDelete = kdsConnectionInfoRepository.find(integrationId);
            if (kdsConnInfoForDelete != null) {
                kdsConnectionInfoRepository.delete(kdsConnInfoForDelete);
            }
        }
    }

    /**
     * Merges cloud countries into the local repository and posts a sticky event when the change
     * set had content.
     */
    private void syncCountriesCloudToLocal(boolean isFullSync) throws Exception {
        List<String> integrationIdsForSync = new ArrayList<>();
        ICountryRepository countryRepository = repositoryProvider.getCountryRepository();

        // Too few local countries forces a full country sync
        boolean canSyncCountries = false;
        if (countryRepository.getNumberOfCountries() < 300)
            canSyncCountries = true;

        // The full-sync flag is forced on when canSyncCountries is true. For example, with 250
        // local countries and isFullSync false, the request still asks for a full set.
        GetCountriesChangeSetRequest changeSetRequest = new GetCountriesChangeSetRequest(posGuid, app.getString(R.string.culture), canSyncCountries ? true : isFullSync, posVersion);
        CountriesChangeSet changeSet = cloudService.GetCountriesChangeSet(changeSetRequest);
        List<CloudCountry> countriesForSync = changeSet.getSaveOrUpdateList();

        // Countries are matched by integration id. Unmatched ones are inserted, matched ones keep
        // their local database id.
        for (CloudCountry cloudCountry : countriesForSync) {
            Country localCountry = CloudModelConverter.convert(cloudCountry);
            Country country = countryRepository.find(localCountry.getIntegrationId());

            if (country != null) {
                localCountry.setId(country.getId());
            }

            countryRepository.saveOrUpdate(localCountry);
        }

        List<String> countriesForDelete = changeSet.getDeleteList();
        for (String integrationId : countriesForDelete) {
            Country countryForDelete = countryRepository.find(integrationId);
            if (countryForDelete != null) {
                countryRepository.delete(countryForDelete);
                integrationIdsForSync.add(integrationId);
            }
        }

        // The sticky event carries no payload and fires when either list from the service was
        // non-empty, even if no delete id matched locally.
        if (!changeSet.getSaveOrUpdateList().isEmpty() || !changeSet.getDeleteList().isEmpty()) {
            EventFireHelper.postStickyCountriesChangedEvent();
        }
    }

    /**
     * True only when no receipt, partner, fiscal period, fiscal period transaction or POS user is
     * pending upload. Each query asks for at most one row because only emptiness matters.
     */
    private Boolean isFullSynced() {
        return ValidationUtil.IsNullOrEmpty(receiptManager.getDocumentsForSync(1, false, false))
                && ValidationUtil.IsNullOrEmpty(partnerManager.getPartnersForSync(1, false))
                && ValidationUtil.IsNullOrEmpty(fiscalPeriodManager.getFiscalPeriodsForSync(1, false))
                && ValidationUtil.IsNullOrEmpty(fiscalPeriodManager.getFiscalPeriodTransactionsForSync(1, false))
                && ValidationUtil.IsNullOrEmpty(userManager.getPosUsersForSync());
    }

    /**
     * Compares the reloaded basic data with the snapshot taken before the parameter sync. It
     * reinitialises the fiscalization provider when the certificate, its password, the ESDC URL or
     * the PAC changed, fires the printer event when the printer type or address changed, and fires
     * the RFID and LCD events or reinitialises the card payment client when the matching device
     * type changed.
     */
    private void checkForChangedParams(BasicData newBasicData, BasicData oldBasicData) {
        // ======== Checking if we need to reinit fiscalization provider ========
        if (StringUtils.areDifferent(newBasicData.getCertificateBase64(), oldBasicData.getCertificateBase64()) ||
                StringUtils.areDifferent(newBasicData.getCertificatePassword(), oldBasicData.getCertificatePassword()) ||
                StringUtils.areDifferent(newBasicData.getRsEsdcUrl(), oldBasicData.getRsEsdcUrl()) ||
                StringUtils.areDifferent(newBasicData.getCertificatePac(), oldBasicData.getCertificatePac())) {

            // Reinitialised once even when several of the four certificate-related values changed
            // together.
            app.reinitFiscalizationProvider();
        }

        // ======== Checking if we need to reinit printer provider ========
       if (StringUtils.areDifferent(newBasicData.getCloudSelectedPosPrinterType(), oldBasicData.getCloudSelectedPosPrinterType())
                || StringUtils.areDifferent(newBasicData.getCloudSelectedPosPrinterAdress(), oldBasicData.getCloudSelectedPosPrinterAdress())) {
           // Only the cloud-selected printer type and address are compared.
           EventFireHelper.firePrinterDataChangedEvent();
        }

        // ======== Checking if we need to reinit rfid provider ========
        if (StringUtils.areDifferent(newBasicData.getPosRfidReaderType(), oldBasicData.getPosRfidReaderType())) {
            EventFireHelper.fireRfidDriverChangedEvent();
        }

        // ======== Checking if we need to reinit lcd provider ========
        if (StringUtils.areDifferent(newBasicData.getPosLcdScreenType(), oldBasicData.getPosLcdScreenType())) {
            EventFireHelper.fireLcdDriverChangedEvent();
        }

        // ======== Checking if we need to reinit card payment provider ========
        if (StringUtils.areDifferent(newBasicData.getCardPaymentDeviceType(), oldBasicData.getCardPaymentDeviceType())) {
            // Unlike the printer, RFID and LCD cases, which only fire events, the card payment
            // client is reinitialised directly through the application.
            app.reinitCardPaymentClient();
        }
    }
}
