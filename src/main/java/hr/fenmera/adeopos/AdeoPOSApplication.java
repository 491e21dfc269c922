/*
 * Android application object that builds the app-wide service clients, database session and
 * managers once and hands them out through getters. onCreate always sets up the device id, logging
 * and the cloud and token clients. Only when the device is activated does it open the database
 * with setupDatabase and then wire the managers with initApp, in that order, because initApp reads
 * the daoSession, repositoryProvider and paramManager that setupDatabase assigns. Two periodic
 * WorkManager jobs are scheduled a minute after start. Fields filled by those steps stay null
 * until they run, so getters can return null on a device that is not activated.
 */
package hr.fenmera.adeopos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import co.braveno.epos.integrationlib.EposRequestDispatcherApi;

import de.greenrobot.dao.identityscope.IdentityScopeType;

import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.integration.payment.card.CardPaymentClientFactory;
import hr.fenmera.adeopos.integration.payment.card.ICardPaymentClient;
import hr.fenmera.adeopos.integration.payment.card.teya.TeyaResponseListener;
import hr.fenmera.adeopos.integration.payment.mobile.IMobilePaymentClient;
import hr.fenmera.adeopos.integration.payment.mobile.MobilePaymentClient;
import hr.fenmera.adeopos.integration.restful.cloud.CloudServiceClient;
import hr.fenmera.adeopos.integration.restful.cloud.ICloudServiceClient;
import hr.fenmera.adeopos.integration.restful.cloud.sync.CloudSyncServiceClient;
import hr.fenmera.adeopos.integration.restful.cloud.sync.ICloudSyncServiceClient;
import hr.fenmera.adeopos.integration.restful.firebase.IIdentityToolkitServiceClient;
import hr.fenmera.adeopos.integration.restful.firebase.ISecureTokenServiceClient;
import hr.fenmera.adeopos.integration.restful.firebase.IdentityToolkitServiceClient;
import hr.fenmera.adeopos.integration.restful.firebase.SecureTokenServiceClient;
import hr.fenmera.adeopos.integration.restful.xvisio.model.IXVisioServiceClient;
import hr.fenmera.adeopos.integration.restful.xvisio.model.XVisioServiceClient;
import hr.fenmera.adeopos.intentservice.IdTokenWorker;
import hr.fenmera.adeopos.intentservice.PosJobsWorker;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeopos.util.IntegrationUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeopos.util.PreferenceUtil;
import hr.fenmera.adeoposlib.dao.generated.DaoMaster;
import hr.fenmera.adeoposlib.dao.generated.DaoMasterHelper;
import hr.fenmera.adeoposlib.dao.generated.DaoSession;
import hr.fenmera.adeoposlib.exception.ParameterNotFoundException;
import hr.fenmera.adeoposlib.exception.ParameterTypeMismatchException;
import hr.fenmera.adeoposlib.manager.IParamManager;
import hr.fenmera.adeoposlib.manager.IPosManager;
import hr.fenmera.adeoposlib.manager.ParamManager;
import hr.fenmera.adeoposlib.manager.PosManager;
import hr.fenmera.adeoposlib.manager.UserManager;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.provider.IFiscalizationProvider;
import hr.fenmera.adeoposlib.provider.IRepositoryProvider;
import hr.fenmera.adeoposlib.provider.RepositoryProvider;
import hr.fenmera.adeoposlib.provider.fiscalization.FiscalizationProviderFactory;
import hr.fenmera.adeoposlib.util.AdeoPOSApplicationHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Entry point. Hold references to singleton objects
 */
public class AdeoPOSApplication extends MultiDexApplication {

    private static final String TAG = AdeoPOSApplication.class.getSimpleName();
    /**
     * Static so getAppContext can reach the application without a reference to it; it is null
     * until onCreate runs.
     */
    private static Context mContext;
    /**
     * A cached pool creates threads on demand and reuses idle ones; it runs the fiscalization
     * setup and is exposed through getExecutorService for other background work.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool();

    private String deviceId = null;

    private ICloudServiceClient cloudService = null;

    private DaoSession daoSession = null;

    private IRepositoryProvider repositoryProvider = null;
    private IParamManager paramManager = null;
    private BasicData basicData = null;
    private ICardPaymentClient cardPaymentClient = null;
    private IMobilePaymentClient mobilePaymentClient = null;
    private UserManager userManager = null;
    private IPosManager posManager = null;
    private ICloudSyncServiceClient cloudSyncService = null;
    private IIdentityToolkitServiceClient identityToolkitService = null;
    private ISecureTokenServiceClient secureTokenService = null;
    private IXVisioServiceClient xVisioServiceClient = null;

    private EposRequestDispatcherApi teyaRequestDispatcher;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files right after the base context is attached, before any
        // class they hold is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;

        // Computed first because LoggingUtil receives it before any client is created.
        deviceId = AndroidUtil.getUniqueId(this);

        AdeoPOSApplicationHelper.initFirebaseLogging(this);

        LoggingUtil.setDeviceId(deviceId);

        cloudService = CloudServiceClient.get(this);
        identityToolkitService = IdentityToolkitServiceClient.get(this);
        secureTokenService = SecureTokenServiceClient.get(this);

        // isActivated can also write the activation preference, so calling it here can persist a
        // flag that was previously inferred from the database file.
        if (isActivated()) {
            setupDatabase(false);
            initApp();
        }

        // POS JOBS service
        new Handler().postDelayed(() -> {
            // Posted with a 60000 ms (one minute) delay on the main thread; the 16-minute period
            // sits just above the 15-minute minimum WorkManager accepts for periodic work.
            PeriodicWorkRequest workRequest =
                    new PeriodicWorkRequest.Builder(PosJobsWorker.class, 16, TimeUnit.MINUTES)
                            .addTag("POS_JOBS_WORKER")
                            .build();
            // REPLACE cancels any work already queued under this unique name, so every app start
            // reschedules the job and restarts its period.
            WorkManager.getInstance(getApplicationContext()).enqueueUniquePeriodicWork(
                    "POS_JOBS_WORK", ExistingPeriodicWorkPolicy.REPLACE, workRequest);
        }, 60000);

        // Fetching ID TOKEN service
        new Handler().postDelayed(() -> {
            // Same one-minute deferral as the POS jobs, with a 60-minute period for refreshing the
            // ID token.
            PeriodicWorkRequest workRequest =
                    new PeriodicWorkRequest.Builder(IdTokenWorker.class, 60, TimeUnit.MINUTES)
                            .addTag("ID_TOKEN_WORKER")
                            .build();
            WorkManager.getInstance(getApplicationContext()).enqueueUniquePeriodicWork(
                    "ID_TOKEN_WORK", ExistingPeriodicWorkPolicy.REPLACE, workRequest);
        }, 60000);

        // The dispatcher is created only when the integration is on; otherwise it stays null
        // unless set through setTeyaRequestDispatcher.
        if (IntegrationUtil.isTeyaIntegrationOn(this)) {
            teyaRequestDispatcher = EposRequestDispatcherApi.Companion.init(this, new TeyaResponseListener());
        }
    }

    /**
     * Chooses the demo or production database file by isTrial and opens it with the POS version as
     * the schema version. It reassigns daoSession, repositoryProvider and paramManager, so initApp
     * has to run afterwards for the managers to use the new session.
     */
    public void setupDatabase(boolean isTrial) {
        int dbFileNameResId = isTrial ? R.string.app_demo_db_file_name : R.string.app_production_db_file_name;
        String dbFileName = getString(dbFileNameResId);
        SQLiteDatabase db = new DaoMasterHelper.DevOpenHelper(this, dbFileName, null, AndroidUtil.getPosVersion()).getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        // With no identity scope, entities are not cached by the session, and each query returns
        // fresh objects.
        daoSession = daoMaster.newSession(IdentityScopeType.None);
        repositoryProvider = new RepositoryProvider(daoSession);
        paramManager = new ParamManager(repositoryProvider.getParameterRepository());
    }

    public void initApp() {
        // Passes the negated activation state; from onCreate this is always false, because initApp
        // is only reached there when isActivated returned true.
        AdeoPOSApplicationHelper.initPreferences(!isActivated(), getApplicationContext(), paramManager);
        basicData = new BasicData(this, paramManager);
        // Parameters must be loaded before the payment clients, managers and sync client below are
        // built, since they take basicData.
        loadBasicData();

        LoggingUtil.setBasicData(basicData);

        cardPaymentClient = CardPaymentClientFactory.getPaymentClient(getApplicationContext(), basicData);
        mobilePaymentClient = new MobilePaymentClient();

        userManager = new UserManager(repositoryProvider.getPosUserRepository());
        posManager = new PosManager(repositoryProvider, basicData, userManager, paramManager, daoSession.getDatabase());

        cloudSyncService = new CloudSyncServiceClient(this, cloudService, repositoryProvider, paramManager, userManager, posManager, basicData.getPosIntegrationId());

        xVisioServiceClient = XVisioServiceClient.get(this);

        // The fiscalization provider is built off the main thread, so posManager has no provider
        // until this task finishes.
        executorService.execute(this::reinitFiscalizationProvider);
    }

    public void reinitFiscalizationProvider() {
        // Requires initApp to have run, since basicData and posManager are null before it.
        IFiscalizationProvider fiscalizationProvider = FiscalizationProviderFactory.getFiscalizationProvider(basicData, getApplicationContext(), !isActivated());
        posManager.setFiscalizationProvider(fiscalizationProvider);
    }

    /**
     * Rebuilds the card client from the current basicData, for example after payment settings
     * change; it also depends on initApp having run.
     */
    public void reinitCardPaymentClient() {
        cardPaymentClient = CardPaymentClientFactory.getPaymentClient(getApplicationContext(), basicData);
    }

    /**
     * Reloads parameters into the existing basicData and raises at most one event: deactivation
     * takes precedence, and the minimum-version check only runs for an active POS.
     */
    public void loadBasicData() {
        try {
            basicData.loadParameters();
            if (!basicData.isPosActive()) {
                EventFireHelper.firePosDeactivatedEvent();
            } else if (!basicData.isMinPosVersionOK()) {
                EventFireHelper.fireMinPosVersionNotOKEvent();
            }
        } catch (ParameterNotFoundException | ParameterTypeMismatchException e) {
            // A missing or mistyped parameter is only logged, so no event fires and basicData
            // keeps whatever loadParameters had set before it failed.
            LoggingUtil.e(TAG, e);
        }
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public IPosManager getPosManager() {
        return posManager;
    }

    public BasicData getBasicData() {
        return basicData;
    }

    public ICloudServiceClient getCloudService() {
        return cloudService;
    }

    public ICloudSyncServiceClient getCloudSyncService() {
        return cloudSyncService;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public IParamManager getParamManager() {
        return paramManager;
    }

    public ICardPaymentClient getCardPaymentClient() {
        return cardPaymentClient;
    }

    public IMobilePaymentClient getMobilePaymentClient() {
        return mobilePaymentClient;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public IIdentityToolkitServiceClient getIdentityToolkitService() {
        return identityToolkitService;
    }

    public ISecureTokenServiceClient getSecureTokenService() {
        return secureTokenService;
    }

    /**
     * Checks the stored flag first, then falls back to whether the production database file
     * exists, persisting true in that case so later calls skip the file check. On a fresh install
     * with neither, it returns false. The demo database file is not checked, so a trial setup
     * alone never counts as activated.
     */
    public boolean isActivated() {
        if (PreferenceUtil.getBooleanPreference(this, "is_activated", false)) {
            return true;
        }
        if (getDatabasePath(getString(R.string.app_production_db_file_name)).exists()) {
            // If there is a database file set `is_activated` as `true`
            PreferenceUtil.setSharedPreferenceValue(this, "is_activated", true);
            return true;
        }
        return false;
    }

    public EposRequestDispatcherApi getTeyaRequestDispatcher() {
        return teyaRequestDispatcher;
    }

    public void setTeyaRequestDispatcher(EposRequestDispatcherApi teyaRequestDispatcher) {
        this.teyaRequestDispatcher = teyaRequestDispatcher;
    }

    public IXVisioServiceClient getxVisioServiceClient() {
        return xVisioServiceClient;
    }

    /**
     * Package-private, so only classes in this package can read the static context.
     */
    static Context getAppContext() {
        return mContext;
    }

    public IRepositoryProvider getRepositoryProvider() {
        return repositoryProvider;
    }
}
