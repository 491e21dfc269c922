/*
 * Runs the POS background jobs in order. For an activated application, and unless only an update
 * is wanted, these are auto-fiscalization, cloud sync, optional deletion of old receipts and
 * message exchange. The update step follows, and a sync-finished event is fired last. Each step
 * has its own try, so one failure does not stop the steps after it. Both methods are static
 * synchronized on the same class, so doJobs and doGetIdTokenJob never run at the same time.
 */
package hr.fenmera.adeopos.intentservice;

import android.util.Pair;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.util.IntegrationUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.exception.AdeoPOSException;

import java.util.ArrayList;
import java.util.List;

public class PosJobs {

    private static final String TAG = "PosJobs";
    /**
     * Static, and reassigned only when the update step completes without an exception. If that
     * step throws, the value from the previous run is reported again.
     */
    private static boolean updateFileExists = false;

    public static synchronized void doJobs(AdeoPOSApplication application, boolean isFromIntentservice, boolean isReportSync, boolean isUpdateOnly) {
        // Collects error codes from a failed cloud sync; an empty list means no coded failure
        // occurred.
        List<Integer> errorCodeList = new ArrayList<>();

        if (application.isActivated() && !isUpdateOnly) {
            try {
                // Auto-fiscalization is skipped when the company is in Serbia or Slovakia.
                if(!application.getBasicData().isCompanyInSerbia() && !application.getBasicData().isCompanyInSlovakia()) {
                    PosJobsHelper.doAutoFiscalizationJob(application, application.getPosManager().getFiscalPeriodManager());
                }
            } catch (Exception e) {
                LoggingUtil.e(TAG, e);
            }
            try {
                PosJobsHelper.doSynchronizationJob(application.getCloudSyncService());
            } catch (AdeoPOSException e) {
                LoggingUtil.e(TAG, e);
                // Only an AdeoPOSException carries an error code. Other exceptions are logged but
                // not reported in the finished event.
                errorCodeList.add(e.getErrorCode());
            } catch (Exception e) {
                LoggingUtil.e(TAG, e);
            }
            if (application.getResources().getBoolean(R.bool.auto_delete_receipts)) {
                try {
                    PosJobsHelper.doOldReceiptsDeleteJob(application.getBasicData(),
                            application.getPosManager().getReceiptManager(),
                            application.getPosManager().getReceiptStateManager(),
                            application.getPosManager().getFiscalPeriodManager());
                } catch (Exception e) {
                    LoggingUtil.e(TAG, e);
                }
            }
            try {
                PosJobsHelper.doExchangeMessagesJob(application);
            } catch (Exception e) {
                LoggingUtil.e(TAG, e);
            }
        }
        try {
            Pair<Boolean, String> autoUpdateResult;

            // Update-only runs take the download path, and ordinary runs take the auto-update
            // path. Both return a pair whose first value is a boxed Boolean, which is why it is
            // checked for null.
            if (isUpdateOnly) {
                autoUpdateResult = PosJobsHelper.doDownloadUpdateJob(application);
            } else {
                autoUpdateResult = PosJobsHelper.doAutoUpdateJob(application);
            }

            if (autoUpdateResult.first != null && autoUpdateResult.first) {
                EventFireHelper.fireAutoUpdateFinishedEvent(autoUpdateResult.second);
            }

            // For example, isUpdateOnly true with first true gives true. An ordinary run, or a
            // null or false first, resets the value to false.
            updateFileExists = isUpdateOnly
                    && autoUpdateResult.first != null && autoUpdateResult.first;
        } catch (Exception e) {
            LoggingUtil.e(TAG, e);
        }
        // Fired on every call, even when the application is not activated or earlier steps failed.
        EventFireHelper.fireSyncFinishedEvent(errorCodeList, isFromIntentservice, isReportSync, isUpdateOnly, updateFileExists);
    }

    public static synchronized void doGetIdTokenJob(AdeoPOSApplication application, boolean getSevenPayLinks) {
        // With the integration off, the call does nothing. Exceptions from the helper are logged
        // and swallowed.
        if (IntegrationUtil.isSevenPayIntegrationOn(application)) {
            try {
                PosJobsHelper.doGetIdTokenJob(application, getSevenPayLinks);
            } catch (Exception e) {
                LoggingUtil.e(TAG, e);
            }
        }
    }
}
