/*
 * Runs the POS background jobs as independent static methods, each taking its managers and
 * services from the application or from parameters. Tax registration, old-data deletion, message
 * exchange and token retrieval report their results to the screens through EventFireHelper events.
 * Both update jobs share download, which always writes the same file, and doAutoUpdateJob checks
 * the download with md5. Failures either propagate to the caller or, in doGetIdTokenJob, are
 * logged and reported as an unsuccessful event.
 */
package hr.fenmera.adeopos.intentservice;

import android.util.Pair;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.integration.restful.cloud.CloudModelConverter;
import hr.fenmera.adeopos.integration.restful.cloud.ICloudServiceClient;
import hr.fenmera.adeopos.integration.restful.cloud.model.CheckForApplicationUpdateRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.CheckForApplicationUpdateResponse;
import hr.fenmera.adeopos.integration.restful.cloud.model.CloudMessage;
import hr.fenmera.adeopos.integration.restful.cloud.model.GetMessagesChangeSetRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.MessagesChangeSet;
import hr.fenmera.adeopos.integration.restful.cloud.model.SyncCheckResponse;
import hr.fenmera.adeopos.integration.restful.cloud.model.UpdateOrSaveMessagesRequest;
import hr.fenmera.adeopos.integration.restful.cloud.sync.ICloudSyncServiceClient;
import hr.fenmera.adeopos.integration.restful.firebase.model.SignInWithPasswordRequest;
import hr.fenmera.adeopos.integration.restful.firebase.model.SignInWithPasswordResponse;
import hr.fenmera.adeopos.integration.restful.firebase.model.TokenRequest;
import hr.fenmera.adeopos.integration.restful.firebase.model.TokenResponse;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriod;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.dao.generated.Message;
import hr.fenmera.adeoposlib.dao.generated.PosLocation;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;
import hr.fenmera.adeoposlib.manager.IFiscalPeriodManager;
import hr.fenmera.adeoposlib.manager.IMessageManager;
import hr.fenmera.adeoposlib.manager.IParamManager;
import hr.fenmera.adeoposlib.manager.IPosLocationManager;
import hr.fenmera.adeoposlib.manager.IReceiptManager;
import hr.fenmera.adeoposlib.manager.IReceiptStateManager;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.model.DocumentType;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalizationResponse;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalState;
import hr.fenmera.adeoposlib.repository.filter.FiscalPeriodTransactionFilter;
import hr.fenmera.adeoposlib.repository.filter.PosLocationFilter;
import hr.fenmera.adeoposlib.repository.filter.ReceiptFilter;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import retrofit.RetrofitError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The background jobs of the POS ({@link PosJobs}): tax registration of documents left waiting for it,
 * synchronization with the cloud, deleting old receipts, messages, application updates and the 7pay ID token.
 */
public class PosJobsHelper {

    private static final String TAG = "PosJobsHelper";

    /**
     * Key passed to the receipt state manager to get the state that marks documents waiting for
     * tax registration.
     */
    private static final String STATE_WAITING_FOR_REGISTRATION = "9abf3caf-d4a0-4166-b4fd-a85069cb7a41";
    /**
     * The name is fixed, so each download overwrites the file of the previous one.
     */
    private static final String UPDATE_FILE_NAME = "adeopos_update.apk";

    /**
     * Registers with the tax authority the receipts, tips, fiscal period transactions and POS locations that are
     * still waiting for registration, and tells the screens which of them got registered.
     */
    public static void doAutoFiscalizationJob(AdeoPOSApplication application, IFiscalPeriodManager fiscalPeriodManager) throws AdeoPOSException {
        IReceiptManager receiptManager = application.getPosManager().getReceiptManager();
        BasicData basicData = application.getBasicData();

        // Receipts, fiscal period transactions and POS locations are separate passes, each run
        // only when its manager's fiscalization provider is initialized. An exception thrown in
        // one pass ends the job and skips the passes after it.
        if (receiptManager.fiscalizationProviderInitialized()) {
            List<Receipt> waitingReceipts = receiptManager.getFilteredDocuments(new ReceiptFilter()
                    .setReceiptStates(Arrays.asList(application.getPosManager().getReceiptStateManager().getState(STATE_WAITING_FOR_REGISTRATION))));
            List<Receipt> registeredReceipts = new ArrayList<>();
            for (Receipt receipt : waitingReceipts) {
                // A receipt the manager rejects is skipped and keeps its waiting state for a later
                // run.
                if (!receiptManager.receiptValidForAutofiscalization(receipt, basicData)) {
                    continue;
                }
                // Tips have their own registration call; every other document type goes through
                // autoFiscalize.
                FiscalizationResponse response = receipt.getDocumentTypeEnum() == DocumentType.TIP
                        ? receiptManager.autoFiscalizeTip(receipt)
                        : receiptManager.autoFiscalize(receipt);
                // A null or unsuccessful response leaves the document waiting, and it is tried
                // again on the next run of the job.
                if (response != null && response.isSuccess()) {
                    registeredReceipts.add(receipt);
                }
            }
            // The screens are told only about documents that were actually registered, and nothing
            // is sent when none were.
            if (!registeredReceipts.isEmpty()) {
                EventFireHelper.postStickyAutoFiscalizationJobFinishedEvent(registeredReceipts);
            }
        }

        if (fiscalPeriodManager.fiscalizationProviderInitialized()) {
            // Transactions are selected by the name of the WaitingForRegistration fiscal state.
            // Each is registered separately, and only successful ones are reported.
            List<FiscalPeriodTransaction> waitingTransactions = fiscalPeriodManager.getFilteredFiscalPeriodTransactions(
                    new FiscalPeriodTransactionFilter().setFiscalState(FiscalState.WaitingForRegistration.name()), null, false, false);
            List<FiscalPeriodTransaction> registeredTransactions = new ArrayList<>();
            for (FiscalPeriodTransaction transaction : waitingTransactions) {
                FiscalizationResponse response = fiscalPeriodManager.autoFiskalizeFiscalPeriodTransactions(transaction);
                if (response != null && response.isSuccess()) {
                    registeredTransactions.add(transaction);
                }
            }
            if (!registeredTransactions.isEmpty()) {
                EventFireHelper.fireFiscalPeriodTransactionsAutoFiscalizationJobFinishedEvent(registeredTransactions);
            }
        }

        IPosLocationManager posLocationManager = application.getPosManager().getPosLocationManager();
        if (posLocationManager.fiscalizationProviderInitialized()) {
            // POS locations are selected by the same fiscal state name and reported the same way
            // as transactions.
            List<PosLocation> waitingLocations = posLocationManager.getFilteredPosLocations(
                    new PosLocationFilter().setFiscalState(FiscalState.WaitingForRegistration.name()), null, true);
            List<PosLocation> registeredLocations = new ArrayList<>();
            for (PosLocation posLocation : waitingLocations) {
                FiscalizationResponse response = posLocationManager.autoFiskalizePosLocations(posLocation);
                if (response != null && response.isSuccess()) {
                    registeredLocations.add(posLocation);
                }
            }
            if (!registeredLocations.isEmpty()) {
                EventFireHelper.firePosLocationsAutoFiscalizationJobFinishedEvent(registeredLocations);
            }
        }
    }

    /**
     * Synchronizes with the cloud: changes from the cloud to the POS first, then the POS data to the cloud.
     * A cloud that can't be reached is reported as msg_sync_network_error.
     */
    public static void doSynchronizationJob(ICloudSyncServiceClient cloudSyncService) throws Exception {
        try {
            // The order matters. Cloud changes are taken in before local data is sent, and
            // syncSuccess is reached only when every earlier step completed without throwing.
            cloudSyncService.syncStart();
            SyncCheckResponse syncCheckResponse = cloudSyncService.syncCheck();
            cloudSyncService.syncAllCloudToLocal(false, syncCheckResponse);
            cloudSyncService.syncAllLocalToCloud();
            cloudSyncService.syncSuccess();
        } catch (AdeoPOSException e) {
            // a failed call to the cloud (RetrofitErrorHandler) carries no message of its own
            if (e.getErrorCode() == null && e.getCause() instanceof RetrofitError) {
                // Only an AdeoPOSException with no error code and a RetrofitError cause is
                // replaced by the network error message. The original stays as its cause.
                throw new AdeoPOSException(e, R.string.msg_sync_network_error);
            }
            // Every other AdeoPOSException is rethrown unchanged. Exceptions of other types never
            // enter this catch and propagate as they are.
            throw e;
        }
    }

    /**
     * Deletes the receipts (and closed fiscal periods with their transactions) that are older than the receipt
     * delete setting and already synchronized with the cloud. The receipt with the last receipt number is kept,
     * because the numbering continues from it.
     */
    public static void doOldReceiptsDeleteJob(BasicData basicData, IReceiptManager receiptManager, IReceiptStateManager receiptStateManager,
                                              IFiscalPeriodManager fiscalPeriodManager) throws AdeoPOSException {
        // The cutoff is the current time minus the number of days of the delete setting. A value
        // of 30 gives a cutoff 30 days before now.
        Calendar limit = Calendar.getInstance();
        limit.setTime(DateTimeUtil.getCurrentDateTime());
        limit.add(Calendar.DATE, -basicData.getReceiptDeleteType().value());
        Date deleteBefore = limit.getTime();

        Receipt lastNumberedReceipt = receiptManager.getLastReceiptWithOrderNumber();
        List<Receipt> receiptsToDelete = new ArrayList<>();
        // Selects receipts whose state allows automatic deletion, whose date is before the cutoff,
        // and that do not need syncing.
        for (Receipt receipt : receiptManager.getFilteredDocuments(new ReceiptFilter()
                .setReceiptStates(receiptStateManager.getAutoDeleteAllowedStates())
                .setEndDateTimeExclusive(deleteBefore)
                .setSyncRequired(false))) {
            // The receipt with the last receipt number is compared by id and left out, even when
            // it matches every other condition.
            if (lastNumberedReceipt == null || !lastNumberedReceipt.getId().equals(receipt.getId())) {
                receiptsToDelete.add(receipt);
            }
        }
        if (!receiptsToDelete.isEmpty()) {
            // The listed receipts are deleted in one call, and the screens are told about them
            // only afterwards.
            receiptManager.delete(true, receiptsToDelete.toArray(new Receipt[0]));
            EventFireHelper.fireReceiptsDeletedEvent(receiptsToDelete);
        }

        List<FiscalPeriod> fiscalPeriodsToDelete = new ArrayList<>();
        for (FiscalPeriod fiscalPeriod : fiscalPeriodManager.getAllFiscalPeriods()) {
            // A fiscal period is deleted only when it is closed, was closed before the cutoff, and
            // is not marked as needing sync. A null sync flag counts as synced.
            if (fiscalPeriod.getIsClosed() && fiscalPeriod.getCloseTime() != null && fiscalPeriod.getCloseTime().before(deleteBefore)
                    && !Boolean.TRUE.equals(fiscalPeriod.getSyncRequired())) {
                fiscalPeriodsToDelete.add(fiscalPeriod);
            }
        }
        for (FiscalPeriod fiscalPeriod : fiscalPeriodsToDelete) {
            // The transactions of a period are deleted before the period itself.
            for (FiscalPeriodTransaction transaction : fiscalPeriodManager.getFiscalPeriodTransactionsByFiscalPeriodId(fiscalPeriod.getId())) {
                fiscalPeriodManager.deleteFiscalPeriodTransaction(transaction);
            }
            fiscalPeriodManager.deleteFiscalPeriod(fiscalPeriod.getId());
        }
        if (!fiscalPeriodsToDelete.isEmpty()) {
            EventFireHelper.fireFiscalPeriodsDeletedEvent(fiscalPeriodsToDelete);
        }
    }

    /**
     * Sends the messages' read/deleted state to the cloud, then takes the new, changed and deleted messages from it.
     */
    public static void doExchangeMessagesJob(AdeoPOSApplication application) throws AdeoPOSException {
        IMessageManager messageManager = application.getPosManager().getMessageManager();
        ICloudServiceClient cloudService = application.getCloudService();
        String posGuid = application.getBasicData().getPosIntegrationId();
        String posVersion = String.valueOf(AndroidUtil.getPosVersion());

        List<Message> localMessages = messageManager.getAllMessages();
        // Local read/deleted states go to the cloud first, so the change set is taken after the
        // cloud already has them. Nothing is sent when the POS has no messages.
        if (!localMessages.isEmpty()) {
            List<CloudMessage> cloudMessages = new ArrayList<>();
            for (Message message : localMessages) {
                cloudMessages.add(CloudModelConverter.convert(message));
            }
            UpdateOrSaveMessagesRequest request = new UpdateOrSaveMessagesRequest();
            request.setPosGuid(posGuid);
            request.setPosVersion(posVersion);
            request.setMessages(cloudMessages);
            cloudService.UpdateOrSaveMessages(request);
        }

        // Asks for the change set in the culture of the app's resources.
        MessagesChangeSet changeSet = cloudService.GetMessagesChangeSet(
                new GetMessagesChangeSetRequest(posGuid, application.getString(R.string.culture), false, posVersion));
        if (changeSet != null) {
            if (changeSet.getSaveOrUpdateList() != null) {
                for (CloudMessage cloudMessage : changeSet.getSaveOrUpdateList()) {
                    Message message = CloudModelConverter.convert(cloudMessage);
                    // Reusing the id of the stored message makes saveOrUpdate update that row
                    // instead of inserting a second copy.
                    Message existing = messageManager.find(cloudMessage.getIntegrationId());
                    if (existing != null) {
                        message.setId(existing.getId());
                    }
                    messageManager.saveOrUpdate(message);
                }
            }
            if (changeSet.getDeleteList() != null) {
                // Ids in the delete list that the POS does not have are ignored.
                for (String integrationId : changeSet.getDeleteList()) {
                    Message existing = messageManager.find(integrationId);
                    if (existing != null) {
                        messageManager.delete(existing);
                    }
                }
            }
        }
        // Fired even when the cloud returned no change set or nothing changed.
        EventFireHelper.fireMessagesSyncFinishedEvent();
    }

    /**
     * Asks the cloud whether a newer version of the app exists, and downloads it.
     *
     * @return true and the path of the downloaded file, or false when there is nothing to install
     */
    public static Pair<Boolean, String> doAutoUpdateJob(AdeoPOSApplication application) throws Exception {
        BasicData basicData = application.getBasicData();
        // Without basic data there is no POS id to ask with, so no update is offered.
        if (basicData == null) {
            return new Pair<>(false, null);
        }
        CheckForApplicationUpdateResponse response = application.getCloudService().CheckForApplicationUpdate(
                new CheckForApplicationUpdateRequest(basicData.getPosIntegrationId(), String.valueOf(AndroidUtil.getPosVersion())));
        // An answer without a true new-version flag or without a download address means there is
        // nothing to install.
        if (response == null || !Boolean.TRUE.equals(response.getNewVersionExists()) || StringUtils.isNullOrEmpty(response.getUrl())) {
            return new Pair<>(false, null);
        }
        File updateFile = download(application, response.getUrl());
        // The hash is checked only when the cloud supplies one. The comparison ignores case, so an
        // upper-case hash matches md5's lower-case output.
        if (StringUtils.isNotEmpty(response.getFileMd5Hash()) && !response.getFileMd5Hash().equalsIgnoreCase(md5(updateFile))) {
            LoggingUtil.e(TAG, "Downloaded update does not match its MD5 hash", new AdeoPOSException(response.getUrl()));
            // A file that fails the check is deleted, so it cannot be installed.
            updateFile.delete();
            return new Pair<>(false, null);
        }
        return new Pair<>(true, updateFile.getAbsolutePath());
    }

    /**
     * Downloads the current version of the app (when this version is no longer supported).
     *
     * @return true and the path of the downloaded file, or false when no download address is known
     */
    public static Pair<Boolean, String> doDownloadUpdateJob(AdeoPOSApplication application) throws IOException {
        BasicData basicData = application.getBasicData();
        if (basicData == null || StringUtils.isNullOrEmpty(basicData.getCurrentVersionApkUrl())) {
            return new Pair<>(false, null);
        }
        // No hash is checked for this download.
        File updateFile = download(application, basicData.getCurrentVersionApkUrl());
        return new Pair<>(true, updateFile.getAbsolutePath());
    }

    /**
     * Gets the Firebase ID token the 7pay payment app needs: refreshes it with the stored refresh token, or signs in
     * with the 7pay credentials (parameters). Stores the token with the time it was got.
     *
     * @param isManual the token is asked for a card payment waiting for it (the screens continue the payment)
     */
    public static void doGetIdTokenJob(AdeoPOSApplication application, boolean isManual) {
        IParamManager paramManager = application.getParamManager();
        // A missing API key is passed on as null to both calls.
        String apiKey = paramManager.getStringParam("seven_pay_api_key", null);
        boolean success = false;
        try {
            String idToken = null;
            String refreshToken = paramManager.getStringParam("refresh_token", null);
            // Refreshing is tried first when a refresh token is stored. If the refresh fails, it
            // is logged and the method signs in instead.
            if (StringUtils.isNotEmpty(refreshToken)) {
                try {
                    TokenResponse tokenResponse = application.getSecureTokenService().token(apiKey, new TokenRequest(refreshToken));
                    idToken = tokenResponse.getIdToken();
                    refreshToken = tokenResponse.getRefreshToken();
                } catch (Exception e) {
                    LoggingUtil.e(TAG, "Refreshing the ID token failed, signing in", e);
                }
            }
            // Sign-in runs when there was no refresh token, when refreshing failed, or when the
            // refresh returned an empty ID token. If sign-in throws, the outer catch logs it and
            // the job reports failure.
            if (StringUtils.isNullOrEmpty(idToken)) {
                SignInWithPasswordResponse signInResponse = application.getIdentityToolkitService().signInWithPassword(apiKey,
                        new SignInWithPasswordRequest(paramManager.getStringParam("seven_pay_username", null),
                                paramManager.getStringParam("seven_pay_password", null)));
                idToken = signInResponse.getIdToken();
                refreshToken = signInResponse.getRefreshToken();
            }
            // The ID token, the refresh token that came with it and the time in epoch milliseconds
            // are stored together. The token is also set on the basic data in memory.
            if (StringUtils.isNotEmpty(idToken)) {
                paramManager.saveOrUpdateParam("id_token", idToken);
                paramManager.saveOrUpdateParam("refresh_token", refreshToken);
                paramManager.saveOrUpdateParam("last_token_date_time", String.valueOf(DateTimeUtil.getCurrentDateTime().getTime()));
                application.getBasicData().setIdToken(idToken);
                success = true;
            }
        } catch (Exception e) {
            LoggingUtil.e(TAG, "Getting the ID token failed", e);
        }
        // Always fired, carrying whether a token was stored, so a payment waiting for the token is
        // told either way.
        EventFireHelper.fireGetIdTokenFinishedEvent(isManual, success);
    }

    private static File download(AdeoPOSApplication application, String address) throws IOException {
        // Falls back to internal storage when external storage is not available.
        File directory = application.getExternalFilesDir(null);
        if (directory == null) {
            directory = application.getFilesDir();
        }
        File file = new File(directory, UPDATE_FILE_NAME);

        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // The resource values are seconds, converted to milliseconds: 30 becomes 30000.
        connection.setConnectTimeout((int) TimeUnit.SECONDS.toMillis(application.getResources().getInteger(R.integer.default_service_connection_timeout_in_seconds)));
        connection.setReadTimeout((int) TimeUnit.SECONDS.toMillis(application.getResources().getInteger(R.integer.default_service_read_timeout_in_seconds)));
        try {
            // Any status other than 200 throws before the file is opened, so the earlier file is
            // not overwritten.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Update download failed, HTTP " + connection.getResponseCode() + " for " + address);
            }
            // Copies the body in 8 KB chunks until the stream reports its end.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } finally {
            // Runs on both success and failure.
            connection.disconnect();
        }
        return file;
    }

    private static String md5(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        // Reading the digest as a positive number and padding it to 32 hex digits keeps leading
        // zeros, so a hash that starts with 0 still matches.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }
}
