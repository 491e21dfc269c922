/*
 * Screen for requesting and printing reports over a chosen span of fiscal periods. The day and
 * day-total reports are built from local fiscal periods and their transactions and sent as a print
 * event. Every other button first opens a date dialog, whose choice arrives in setDates. For the
 * fiscal and analytic kinds, setDates stores the range and button, then starts a report sync
 * through the job service. When the sync finishes, a dialog lets the user either run
 * GetPeriodicReportTask (fiscal) or GetReportTask (PDF download with a progress notification), and
 * both tasks read the fields stored before the sync.
 */
package hr.fenmera.adeopos.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.eventbus.events.SyncFinishedEvent;
import hr.fenmera.adeopos.gui.dialog.ReportDatesDialog;
import hr.fenmera.adeopos.gui.dialog.dialogfragment.MessageDialogFragmentOk;
import hr.fenmera.adeopos.integration.restful.cloud.MeReportSubset;
import hr.fenmera.adeopos.integration.restful.cloud.MeReportType;
import hr.fenmera.adeopos.integration.restful.cloud.model.MePeriodicReportRequest;
import hr.fenmera.adeopos.integration.restful.cloud.model.MePeriodicReportResponse;
import hr.fenmera.adeopos.intentservice.PosJobIntentService;
import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeopos.util.NotificationID;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriod;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.repository.filter.FiscalPeriodFilter;
import hr.fenmera.adeoposlib.repository.filter.FiscalPeriodTransactionFilter;
import hr.fenmera.adeoposlib.util.DateTimeFormat;
import hr.fenmera.adeoposlib.util.DateTimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit.client.Response;

public class MeReportingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	private static final String TAG = "MeReportingActivity";
	private static final String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

    /**
     * Shown by startSync and dismissed on any SyncFinishedEvent.
     */
    private ProgressDialog syncProgressDialog;
	/**
	 * First period found by getFiscalPeriodData for the chosen day; printReport reads its closed
	 * flag, and its forPeriod and order go to the recapitulation.
	 */
	private FiscalPeriod lastFiscalPeriod;
	/**
	 * The report range: set by setDates from the dialog, then overwritten by getFiscalPeriodData
	 * for local reports; both background tasks format these values.
	 */
	private Date dateFrom;
	private Date dateTo;
	/**
	 * Only setDates sets this, so the day button leaves the previous value; after a sync it picks
	 * the periodic task for the fiscal button and the PDF download otherwise.
	 */
	private int reportButtonId;
	/**
	 * Type, subset and file name are set only by the three analytic-style buttons and read by
	 * GetReportTask; a null subset means the plain analytic report.
	 */
	private MeReportType reportType;
	private MeReportSubset reportSubset;
	private String pdfFileName;
	private MePeriodicReportResponse mePeriodicReportResponse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super receives a new bundle that carries only the drawer position, not
		// savedInstanceState.
		Bundle bundle = new Bundle();
		bundle.putInt("selectedNavigationDrawerItem", getResources().getInteger(R.integer.nav_drawer_me_reporting_activity_position));
		super.onCreate(bundle);
		// Set by the base class; returning here skips building the screen.
		if (this.restartApplication) {
			return;
		}
		LayoutInflater inflater = android.view.LayoutInflater.from(this);

		RelativeLayout content = (RelativeLayout) inflater.inflate(R.layout.me_reporting_activity_layout, null);
		Button dailyReportButton = (Button) content.findViewById(R.id.btn_report_for_day);
		Button dailyReportTotalButton = (Button) content.findViewById(R.id.btn_report_for_day_total);
		Button analyticReportButton = (Button) content.findViewById(R.id.btn_report_analytic);
		Button fiscalReportButton = (Button) content.findViewById(R.id.btn_report_fiscal);
		Button offlineReportButton = (Button) content.findViewById(R.id.btn_report_offline);
		Button correctiveReportButton = (Button) content.findViewById(R.id.btn_report_corrective);

		dailyReportButton.setOnClickListener(this);
		dailyReportTotalButton.setOnClickListener(this);
		analyticReportButton.setOnClickListener(this);
        fiscalReportButton.setOnClickListener(this);
		offlineReportButton.setOnClickListener(this);
		correctiveReportButton.setOnClickListener(this);

		addToContentFrame(content);

	}

	@Override
	public void onClick(View v) {
		// Today's report is built from local data straight away, without the date dialog.
		if (v.getId() == R.id.btn_report_for_day) {
			final String errorMsg = getFiscalPeriodData(DateTimeUtil.getCurrentDateTime(), false);
            if (errorMsg != null) {
                Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
            } else {
                printReport(false);
            }
		} else {
			// All other buttons ask for a date range; the button id is passed along so the chosen
			// report can be told apart later.
			new ReportDatesDialog().show(this, true, v.getId());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// Only the first result is checked, which belongs to READ_EXTERNAL_STORAGE, the first
			// entry of PERMISSIONS_STORAGE; on denial nothing further happens.
			case REQUEST_EXTERNAL_STORAGE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission was granted
					startSync();
				}
			}
		}
	}

	@Override
	@Subscribe
	public void onEvent(final SyncFinishedEvent event) {
        // The progress dialog is dismissed for every sync event, report-related or not.
        AndroidUtil.dismissWithCheck(syncProgressDialog);
        // EventBus delivers on the posting thread by default, so the dialog is posted to the main
        // looper; only manual report syncs get it.
        if (event.isSyncManual && event.isReportSync) {
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showSyncFinishedDialog(event);
                }
            });
        }
    }

    /**
     * OK always continues to the report, whatever the sync outcome. Repeat restarts the sync and
     * the progress dialog.
     */
    private void showSyncFinishedDialog(SyncFinishedEvent event) {
	    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInt, int which) {
                // The fiscal button fetches the periodic report for printing; analytic, offline
                // and corrective all download a PDF.
                if (reportButtonId == R.id.btn_report_fiscal) {
                    new GetPeriodicReportTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new GetReportTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                dialogInt.dismiss();
            }
        });
        dialog.setNeutralButton(getString(R.string.sync_failed_btn_repeat), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInt, int which) {
                startSync();
                dialogInt.dismiss();
            }
        });
        // Only the first error decides the message; a first error matching neither case leaves the
        // dialog without a message.
        if (!event.synchronizationErrorList.isEmpty()) {
            if (event.synchronizationErrorList.get(0).equals(R.string.msg_sync_network_error)) {
                dialog.setMessage(getString(R.string.msg_sync_not_successful));
            } else if (event.synchronizationErrorList.get(0).equals(R.string.msg_sync_success_full_sync_error)) {
                dialog.setMessage(getString(R.string.msg_sync_partially_successful));
            }
        } else {
            dialog.setMessage(getString(R.string.msg_sync_successful));
            // After a fully successful sync the Repeat button is removed.
            dialog.setNeutralButton(null, null);
        }
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * getFiscalPeriodData must have succeeded first, since lastFiscalPeriod and the date fields
     * come from it.
     */
    private void printReport(boolean dayReport) {
		boolean isOpenEndPeriod = !lastFiscalPeriod.getIsClosed();
		actionRecapitulationForPeriod(dateFrom, dateTo, dayReport, isOpenEndPeriod, lastFiscalPeriod);
	}

	/**
	 * Gathers the periods opened from dateFrom on, their transactions, and the deposit of the
	 * first matching period, then fires a print event with the text. At least one period must
	 * match, since get(0) is read unguarded.
	 */
	public void actionRecapitulationForPeriod(Date dateFrom, Date dateTo, boolean isDayReport, boolean isOpenEndPeriod, FiscalPeriod lastPeriod) {
		List<Long> fiscalPeriodIds = new ArrayList<>();

		FiscalPeriodFilter filter = new FiscalPeriodFilter();
		filter.setOpenDate(dateFrom);
		// With an open last period no close bound is set, so periods still open are included.
		if (!isOpenEndPeriod) {
			filter.setCloseDate(dateTo);
		}
		List<FiscalPeriod> fiscalPeriods = getFiscalPeriodManager().getFilteredFiscalPeriods(filter, false);

		for (FiscalPeriod period : fiscalPeriods) {
			fiscalPeriodIds.add(period.getId());
		}

		FiscalPeriodTransactionFilter transactionFilter = new FiscalPeriodTransactionFilter();
		// The transaction query is limited to the ids of exactly the periods found above.
		transactionFilter.setFiscalPeriodIds(fiscalPeriodIds.toArray(new Long[fiscalPeriodIds.size()]));
		List<FiscalPeriodTransaction> transactions = getFiscalPeriodManager().getFilteredFiscalPeriodTransactions(transactionFilter, null, false, getBasicData().isCompanyInSlovakia());

		// A null forPeriod on the last period is passed as a flag, along with its order.
		String printResult = getPrintManager().getDailyReportRecapitulationData(getApp(), getLoggedInUser(), dateFrom, dateTo, fiscalPeriods.get(0).getDeposit(), transactions, true, lastPeriod.getForPeriod() == null, isDayReport, lastPeriod.getOrder()).getDailyReportPrintText();
		EventFireHelper.firePrintDailyReportEvent(printResult);
	}

	/**
	 * Returns a message string on failure or null on success, and on success sets
	 * lastFiscalPeriod, dateFrom and dateTo. With partialReport the first matching period must
	 * already be closed.
	 */
	private String getFiscalPeriodData(Date dateFrom, boolean partialReport) {
		FiscalPeriodFilter filter = new FiscalPeriodFilter();
		filter.setForPeriod(DateTimeUtil.getDate(dateFrom, DateTimeFormat.SYSTEM_DATE));
		List<FiscalPeriod> fiscalPeriods = getFiscalPeriodManager().getFilteredFiscalPeriods(filter, false);
		if (fiscalPeriods.size() > 0) {
			lastFiscalPeriod = fiscalPeriods.get(0);
			if (partialReport) {
				// The day-total report is refused while the day's first period is still open.
				if (!lastFiscalPeriod.getIsPeriodClosed()) {
					return getString(R.string.me_report_day_not_closed_error);
				}
			}
			// the second closed period bounds the range of periods taken into the report
			FiscalPeriod period = null;
			// The loop counts closed periods and keeps the one where the count reaches exactly
			// two. Example: [A closed, B open, C closed, D closed] stops at C, so the list is cut
			// to [A, B].
			int count = 0;
			for (FiscalPeriod fiscalPeriod : fiscalPeriods) {
				if (fiscalPeriod.getIsPeriodClosed()) {
					count++;
					if (count == 2) {
						period = fiscalPeriod;
					}
				}
			}
			// With fewer than two closed periods the list stays whole.
			if (period != null) {
				fiscalPeriods = fiscalPeriods.subList(0, fiscalPeriods.indexOf(period));
			}
			// lastFiscalPeriod was just set from a non-empty list, so the start is the open time
			// of the last entry in the trimmed list.
			this.dateFrom = lastFiscalPeriod != null ? fiscalPeriods.get(fiscalPeriods.size() - 1).getOpenTime() : lastFiscalPeriod.getOpenTime();
			// A closed period ends at its close time; an open one runs until now.
			dateTo = lastFiscalPeriod != null && lastFiscalPeriod.getIsClosed() ? lastFiscalPeriod.getCloseTime() : DateTimeUtil.getCurrentDateTime();
		} else {
			return getString(R.string.me_report_no_data_error);
		}
		return null;
	}

    /**
     * Only write permission is checked, but both storage permissions are requested; the answer
     * comes back in onRequestPermissionsResult, which starts the sync.
     */
    public void verifyStoragePermissionsAndSync(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        } else {
            startSync();
        }
    }

	/**
	 * From Android O on, a notification must belong to a channel, so the channel is registered
	 * before the builder is made; registering an existing id again does not create a second
	 * channel.
	 */
	private NotificationCompat.Builder createNotificationBuilder(String channelId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
			notificationChannel.setLightColor(Color.BLUE);
			notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(notificationChannel);
			}
		}
		return new NotificationCompat.Builder(this, channelId);
	}

    /**
     * Callback with the chosen range and button. The day-total report replaces this range with the
     * period bounds found by getFiscalPeriodData.
     */
    public void setDates(Date dateFrom, Date dateTo, int btnId) {
		this.dateFrom = dateFrom;
		this.dateTo = dateTo;
		this.reportButtonId = btnId;

		// Appended to each PDF name, giving "<name>_<timestamp>.pdf", so later downloads get their
		// own names.
		String timeStamp = DateTimeUtil.getCurrentDateTime(DateTimeFormat.SYSTEM_DATE_TIME);
	    switch (btnId) {
            case R.id.btn_report_for_day_total:
				final String errorMsg = getFiscalPeriodData(dateFrom, true);
                if (errorMsg != null) {
                    Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
                } else {
                    printReport(true);
                }
                break;
            case R.id.btn_report_analytic:
                reportType = MeReportType.Analytic;
				reportSubset = null;
				pdfFileName = String.format("%s_%s.pdf", getString(R.string.me_periodic_analytic_report_file_name), timeStamp);
				verifyStoragePermissionsAndSync(this);
                break;
            case R.id.btn_report_fiscal:
                // The fiscal report writes no file, so it skips the storage permission check.
                startSync();
                break;
			case R.id.btn_report_offline:
                reportType = MeReportType.Analytic;
                reportSubset = MeReportSubset.Offline;
				pdfFileName = String.format("%s_%s.pdf", getString(R.string.me_periodic_analytic_offline_report_file_name), timeStamp);
                verifyStoragePermissionsAndSync(this);
				break;
            case R.id.btn_report_corrective:
                reportType = MeReportType.Analytic;
                reportSubset = MeReportSubset.Corrective;
				pdfFileName = String.format("%s_%s.pdf", getString(R.string.me_periodic_analytic_corrective_report_file_name), timeStamp);
                verifyStoragePermissionsAndSync(this);
                break;
        }
	}

    /**
     * The progress dialog cannot be cancelled; only a SyncFinishedEvent removes it. The extra
     * marks the run as a report sync, and onEvent acts only on events with isReportSync set.
     */
    @Override
    public void startSync() {
        syncProgressDialog = android.app.ProgressDialog.show(this, "",
                getString(R.string.msg_progress_dialog_sync), true, false);
        Intent intent = new Intent(getApplicationContext(), PosJobIntentService.class);
        intent.putExtra("isReportSync", true);
        getApplicationContext().startService(intent);
	}

	/**
	 * Fetches the periodic report for the stored range and turns it into a print event, showing an
	 * error or no-data message instead when needed.
	 */
	public class GetPeriodicReportTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		private boolean showEmptyMessage;
		private boolean showErrorMessage;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(MeReportingActivity.this, "", getString(R.string.msg_progress_dialog_wait), true, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The network call is skipped if the activity is already finishing.
			if (!isFinishing()) {
				// This call uses CLOUD_SYSTEM_DATE, while the PDF download uses CLOUD_DATE.
				String sDateFrom = DateTimeUtil.getDate(dateFrom, DateTimeFormat.CLOUD_SYSTEM_DATE);
				String sDateTo = DateTimeUtil.getDate(dateTo, DateTimeFormat.CLOUD_SYSTEM_DATE);
				try {
					mePeriodicReportResponse = getApp().getCloudService().GetMePeriodicReport(new MePeriodicReportRequest(getBasicData().getPosIntegrationId(), sDateFrom, sDateTo, String.valueOf(getBasicData().getPosVersion())));
					// The report counts as empty if any of its four lists is null.
					if (mePeriodicReportResponse.getKeyValueList() == null || mePeriodicReportResponse.getMeReportingPaymentTypeAmountsList() == null ||
							mePeriodicReportResponse.getMeReportingSpecificInvoicesDataList() == null || mePeriodicReportResponse.getMeReportingAmountsList() == null) {
						showEmptyMessage = true;
					}
				} catch (Exception ex) {
					// Any failure, network or parsing, is reported as an internet error.
					showErrorMessage = true;
					LoggingUtil.e(TAG, ex);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// The error message wins over the empty message, and printing happens only when
			// neither applies.
			if (!isFinishing() && showErrorMessage) {
				MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_error),
						getString(R.string.me_report_internet_error));
			} else if (!isFinishing() && showEmptyMessage) {
				MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_error),
						getString(R.string.me_report_no_data_error));
			} else if (mePeriodicReportResponse != null) {
				EventFireHelper.firePrintPeriodicReportEvent(getPrintManager().getPeriodicReportPrintText(getLoggedInUser(), mePeriodicReportResponse, dateFrom, dateTo));
			}
		}
	}

	/**
	 * Downloads the report PDF into the public Downloads folder while a notification shows
	 * progress. All work, including UI messages through runOnUiThread and dismissing the dialog,
	 * happens in doInBackground.
	 */
	public class GetReportTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(MeReportingActivity.this, "", getString(R.string.msg_progress_dialog_wait), true, false);
		}
		@Override
		protected Void doInBackground(Void... params) {
			if (!isFinishing()) {
			    String sDateFrom = DateTimeUtil.getDate(dateFrom, DateTimeFormat.CLOUD_DATE);
                String sDateTo = DateTimeUtil.getDate(dateTo, DateTimeFormat.CLOUD_DATE);

                // One id keys both the pending intent's request code and the notification, so
                // progress updates replace the same notification.
                final int id = NotificationID.getID();
				final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(MeReportingActivity.this);
				final String notificationTitle = getString(R.string.download_notification_title_start);
				// An empty Intent is the content intent while the download runs; on success it is
				// replaced by the viewer intent.
				Intent notificationIntent = new Intent();

				PendingIntent intent =
						PendingIntent.getActivity(MeReportingActivity.this, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				Response response;
				final NotificationCompat.Builder builder = createNotificationBuilder("downloader_channel");
                try {
                    // The POS integration id is sent upper-cased, and a null subset is passed as
                    // null for the plain analytic report.
                    response = getApp().getCloudService().GetReport(
                            reportType.toString(),
                        getBasicData().getPosIntegrationId().toUpperCase(),
                        sDateFrom,
                        sDateTo,
                        reportSubset != null ? reportSubset.toString() : null,
                        getApp().getString(R.string.culture)
                    );
				} catch (Exception ex) {
					LoggingUtil.e(TAG, ex);
					runOnUiThread(() -> MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_error),
							getString(R.string.me_report_internet_error)));
					// On a failed request the task ends here, before any notification is posted.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					return null;
				}

				File file = null;
				boolean isOk = true;

                // A zero-length body counts as no data; a failure notification carrying the file
                // name is still posted below.
                if (response.getBody().length() == 0) {
					runOnUiThread(() -> MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_error),
							getString(R.string.me_report_cloud_no_data_error)));
					isOk = false;
                } else {
					// The ongoing, non-cancelable notification starts at 0% on a 0 to 100 scale.
					builder.setContentIntent(intent);
					builder.setTicker(getString(R.string.me_report_download_ticker));
					builder.setOngoing(true);
					builder.setAutoCancel(false);
					builder.setSmallIcon(android.R.drawable.stat_sys_download);
					builder.setContentTitle(notificationTitle);
					builder.setContentText("0%");
					builder.setProgress(100, 0, false);
					notificationManager.notify(id, builder.build());

					try {
						String fileName = pdfFileName;
						// The body length is the divisor for the percentage and is cast to int.
						int fileLength = (int) response.getBody().length();
						InputStream input = response.getBody().in();
						// The file goes to the public Downloads folder under the name set in
						// setDates, which needs the storage permission requested before the sync.
						File pdfDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
						file = new File(pdfDir, fileName);

						OutputStream output = new FileOutputStream(file);

						byte data[] = new byte[1024];
						long total = 0;
						int count;
						int prevPercentage = 0;
						long prevUpdateTime = 0;
						long timePassed = 0;
						// progress notification is refreshed at most every 200 ms
						while ((count = input.read(data)) != -1) {
							total += count;
							output.write(data, 0, count);
							// Example: fileLength 50000 and total 25600 give 2560000 / 50000 = 51.
							final int percentage = (int) ((total * 100) / fileLength);
							if (percentage > prevPercentage) {
								// A rise in percentage is shown only if timePassed, measured on an
								// earlier rise, is over 200 ms; otherwise only timePassed is
								// updated, so small steps are folded into the next update.
								if (timePassed > 200) {
									builder.setContentText(percentage + "%");
									builder.setProgress(100, percentage, false);
									notificationManager.notify(id, builder.build());
									timePassed = 0;
									prevPercentage = percentage;
									prevUpdateTime = System.currentTimeMillis();
								} else {
									timePassed = DateTimeUtil.getCurrentDateTime().getTime() - prevUpdateTime;
								}
							}
						}

						output.flush();
						output.close();
						input.close();
					} catch (Exception ex) {
						// A failed read or write marks the download as failed, and the final
						// notification shows the failure text and error icon.
						isOk = false;
						LoggingUtil.e(TAG, ex);
						runOnUiThread(() -> MessageDialogFragmentOk.show(getSupportFragmentManager(), getString(R.string.message_alert_title_error),
								getString(R.string.me_report_download_error)));
					}
				}

				// The final notification is titled with the file name whether the download worked
				// or not.
				String notificationTextMsg = pdfFileName;
				final String notificationSubtitle = getString(isOk ? R.string.me_report_download_status_done : R.string.me_report_download_status_fail);
				final int notificationIcon = isOk ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_notify_error;
				if (isOk) {
					// The authority must match the FileProvider declared for the app; read
					// permission on the URI lets the PDF viewer open the file.
					Intent downloadIntent = new Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(MeReportingActivity.this, getApplicationContext().getPackageName() + ".fileprovider", file));
					downloadIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// Request code 0 is shared by every finished download, and FLAG_IMMUTABLE
					// keeps the intent from being changed by other apps.
					PendingIntent resultPendingIntent = PendingIntent.getActivity(MeReportingActivity.this, 0, downloadIntent,
							PendingIntent.FLAG_IMMUTABLE);
					builder.setContentIntent(resultPendingIntent);
				}
				builder.setContentTitle(notificationTextMsg);
				builder.setSmallIcon(notificationIcon);
				builder.setOngoing(false);
				builder.setAutoCancel(true);
				builder.setContentText(notificationSubtitle);
				// A maximum of 0 removes the progress bar from the finished notification.
				builder.setProgress(0, 0, false);
				builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				notificationManager.notify(id, builder.build());

				// The wait dialog is closed only after the final notification is posted.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			return null;
		}

		/**
		 * Left empty because doInBackground already handles the result.
		 */
		@Override
		protected void onPostExecute(Void param) {
		}
	}
}
