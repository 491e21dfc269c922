/*
 * Sends requests to the external eKasa Android service and waits synchronously for its broadcast
 * reply. send serializes callers on one lock and picks a response parser for the function. It then
 * registers a temporary receiver, starts the service with the request, and blocks on a latch until
 * a matching reply arrives or the timeout passes. sendWithRetry repeats send on null, BUSY or
 * TIMEOUT results. Requests and replies are both written to the event log.
 */
package hr.fenmera.adeoposlib.provider.fiscalization.sk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.EventLog;
import hr.fenmera.adeoposlib.exception.AdeoApiException;
import hr.fenmera.adeoposlib.provider.fiscalization.sk.parser.EKasaNoResponseDataParser;
import hr.fenmera.adeoposlib.provider.fiscalization.sk.parser.IdentificationReadRespParser;
import hr.fenmera.adeoposlib.provider.fiscalization.sk.parser.PrintUnsentRegistrationsRespParser;
import hr.fenmera.adeoposlib.provider.fiscalization.sk.parser.ReadRegistrationHistoryRespParser;
import hr.fenmera.adeoposlib.provider.fiscalization.sk.parser.RegisterReceiptRespParser;
import hr.fenmera.adeoposlib.provider.fiscalization.sk.parser.RetrieveRequestRespParser;
import hr.fenmera.adeoposlib.provider.fiscalization.sk.parser.SendUnsentRespParser;
import hr.fenmera.adeoposlib.provider.fiscalization.sk.parser.StatusRespParser;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import sk.galmelia.ekasalib.model.resp.ErrorCode;

public class SkFiscalRequestExecutor {
  private static final String TAG = "SkFiscalRequestExecutor";
  /**
   * Held for the whole of each send, so only one request at a time, across all threads, is in
   * flight and waiting. sendWithRetry does not hold it across attempts or pauses.
   */
  private static final Object EKASA_LOCK = new Object();

  /**
   * Returns the reply, or null on timeout, interruption or a failure while handling the reply. A
   * reply with an error code has a null result. Only the first optional timeout value is used;
   * otherwise the resource default applies. The receiver is registered without a handler, so its
   * callback runs on the main thread, and a call made from the main thread cannot get its reply
   * before the timeout.
   */
  public static <T> EKasaResponse<T> send(
      final AdeoPOSApplication app,
      final EKasaFunction method,
      final String sendingJson,
      long... timeoutMsec) {
    // protect eKasaService from multiple calls
    synchronized (EKASA_LOCK) {
      long actualTimeoutMsec;
      if (timeoutMsec.length < 1) {
        // use default timeout
        actualTimeoutMsec = app.getResources().getInteger(R.integer.sk_ekasa_call_timeout);
      } else {
        actualTimeoutMsec = timeoutMsec[0];
      }

      // A count of one, released exactly once by the receiver, whether it stored a response or hit
      // an exception.
      final CountDownLatch latch = new CountDownLatch(1);
      // Hands the response from the receiver callback to the thread waiting on the latch.
      final AtomicReference<EKasaResponse<T>> respCallRef = new AtomicReference<>();

      // Every constant has a case, so the default branch is reached only if a constant is added
      // without one.
      final EKasaServiceJsonParser<?> jsonParsed;

      switch (method) {
        case REGISTER_RECEIPT:
          jsonParsed = new RegisterReceiptRespParser();
          break;
        case READ_REGISTRATION_HISTORY:
          jsonParsed = new ReadRegistrationHistoryRespParser();
          break;
        case STATUS:
          jsonParsed = new StatusRespParser();
          break;
        case SEND_UNSENT:
          jsonParsed = new SendUnsentRespParser();
          break;
        case IDENTIFICATION_READ:
          jsonParsed = new IdentificationReadRespParser();
          break;
        case RETRIEVE_REQUEST:
          jsonParsed = new RetrieveRequestRespParser();
          break;
        case PRINT_UNSENT:
          jsonParsed = new PrintUnsentRegistrationsRespParser();
          break;
        case REGISTER_LOCATION:
        case PRINT:
        case PRINT_RECEIPT_COPY:
        case IDENTIFICATION_WRITE:
        case AUTHENTICATION_WRITE:
        case ENVIRONMENT_UPDATE:
          jsonParsed = new EKasaNoResponseDataParser();
          break;
        default:
          throw new IncompatibleClassChangeError();
      }

      BroadcastReceiver broadcastReceiver =
          new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
              try {
                String action = intent.getAction();
                if (!"galmelia.ekasa".equals(action)) {
                  return;
                }
                String respType = intent.getStringExtra("resp_type");
                String errorCode = intent.getStringExtra("error_code");
                String errorMessage = intent.getStringExtra("error_message");
                String errorDetails = intent.getStringExtra("error_details");
                String responseJson = intent.getStringExtra("response");

                // Every broadcast with this action is logged before the type check, including
                // replies meant for other requests.
                log(app, respType, errorCode, errorMessage, errorDetails, responseJson);

                // A reply for another function, such as a STATUS reply while waiting for
                // REGISTER_RECEIPT, leaves the latch untouched, so the wait goes on.
                if (!method.getRespType().equals(respType)) {
                  return;
                }

                EKasaResponse<T> response =
                    new EKasaResponse<>(errorCode, errorMessage, errorDetails);

                // The payload is parsed only for NO_ERROR replies that carry JSON. The unchecked
                // cast depends on the caller's T matching the parser chosen above.
                if (responseOK(errorCode) && responseJson != null) {
                  T parsedResponse = (T) jsonParsed.parse(responseJson);
                  response.setResponse(parsedResponse);
                }

                respCallRef.set(response);
                latch.countDown();
              } catch (Exception e) {
                LoggingUtil.e(TAG, "OnReceiveError", e);
                respCallRef.set(null);
                latch.countDown();
              }
            }
          };

      // Registered before the service is started, so a quick reply cannot arrive before anyone is
      // listening.
      registerReceiver(app, broadcastReceiver);

      try {
        // An interruption of this pause is logged and the request is still sent.
        Thread.sleep(100); // just to be sure, before actual call...
      } catch (InterruptedException e) {
        LoggingUtil.e(TAG, "SleepError", e);
      }
      try {
        Intent i = new Intent("galmelia.ekasa");
        i.setPackage("sk.galmelia.ekasa");
        i.putExtra("req_type", method.getReqType());
        i.putExtra("source", app.getPackageName());
        i.putExtra("request", sendingJson);

        Log.e(TAG, "sendingJson: " + sendingJson);

        // Written before the service starts, so the request is recorded even when no reply ever
        // comes.
        app.getPosManager()
            .getEventLogManager()
            .saveEventLogMessage(
                EventLog.LOG_LEVEL_CRITICAL,
                "KEY_EKASA_REQUEST",
                String.format("Method=%s, RequestJson=%s", method.getReqType(), sendingJson));

        app.startService(i);
        // Returns false when the timeout elapses before a matching reply releases the latch.
        boolean callCompeted = latch.await(actualTimeoutMsec, TimeUnit.MILLISECONDS);
        if (!callCompeted) {
          return null;
        }

        return respCallRef.get();
      } catch (InterruptedException e) {
        LoggingUtil.e(TAG, "latch.await", e);
        return null;
      } finally {
        try {
          // Runs on every path, including timeout. The catch covers a receiver that is no longer
          // registered.
          app.unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
          LoggingUtil.e(TAG, "unregisterReceiver", e);
        }
      }
    }
  }

  /**
   * Makes up to three attempts 5 seconds apart and returns at once on NO_ERROR or an error code
   * that is not retried. A null result, BUSY or TIMEOUT is logged and tried again. After three
   * such outcomes, one more send is made and its result is returned as is. The worst case is
   * therefore four sends and two pauses; with a 20 s timeout that is 4 × 20 + 10 = 90 s.
   */
  public static <T> EKasaResponse<T> sendWithRetry(
      final AdeoPOSApplication app,
      final EKasaFunction method,
      final String sendingJson,
      long... timeoutMsec) {

    // Resolved once, so every attempt, including the last one, passes the same explicit timeout to
    // send.
    long actualTimeoutMsec;
    if (timeoutMsec.length < 1) {
      actualTimeoutMsec = app.getResources().getInteger(R.integer.sk_ekasa_call_timeout);
    } else {
      actualTimeoutMsec = timeoutMsec[0];
    }

    final long fiveSeconds = 5000;
    final int maxAttempts = 3;

    for (int attempt = 1; attempt <= maxAttempts; attempt++) {
      EKasaResponse<T> response = send(app, method, sendingJson, actualTimeoutMsec);

      if (response == null) {
        LoggingUtil.e(TAG, "Attempt " + attempt + ": No response received (null)", new Exception());
      } else if (ErrorCode.NO_ERROR.name().equals(response.getErrorCode())) {
        return response; // success
      } else if (!shouldRetry(response.getErrorCode())) {
        return response; // no retry for other error codes
      } else {
        LoggingUtil.e(
            TAG,
            "Attempt " + attempt + ": Retrying due to errorCode=" + response.getErrorCode(),
            new Exception());
      }

      // Wait before next retry (only if not last attempt)
      if (attempt < maxAttempts) {
        try {
          Thread.sleep(fiveSeconds);
        } catch (InterruptedException e) {
          // An interrupted pause is logged and the loop goes on to the next attempt.
          LoggingUtil.e(TAG, "retry sleep error", e);
        }
      }
    }

    // if we exhausted all retries, make final attempt and return result
    return send(app, method, sendingJson, actualTimeoutMsec);
  }

  /**
   * Only BUSY and TIMEOUT lead to a retry; any other error code goes straight back to the caller.
   */
  private static boolean shouldRetry(String errorCode) {
    return ErrorCode.BUSY.name().equals(errorCode)
        || ErrorCode.TIMEOUT.name().equals(errorCode);
  }

  /**
   * A null code, or any code other than NO_ERROR, counts as not OK.
   */
  private static boolean responseOK(String errorCode) {
    return ErrorCode.NO_ERROR.name().equals(errorCode);
  }

  private static void registerReceiver(
      Context context, BroadcastReceiver broadcastReceiver) {
    IntentFilter intentFilter = new IntentFilter("galmelia.ekasa");

    // From API level 33, the flags overload is used so the receiver is registered as not exported;
    // lower levels use the two-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // 4 = RECEIVER_NOT_EXPORTED
      context.registerReceiver(broadcastReceiver, intentFilter, 4);
    } else {
      context.registerReceiver(broadcastReceiver, intentFilter);
    }
  }

  private static void log(
      AdeoPOSApplication app,
      String responseType,
      String errorCode,
      String errorMessage,
      String errorDetails,
      String responseJson) {
    // Null fields become empty strings so the message never shows the word null.
    String logMessage =
        String.format(
            "ResponseType=%s | ErrorCode=%s | ErrorMessage=%s | ErrorDetails=%s | ResponseJson=%s",
            responseType != null ? responseType : "",
            errorCode != null ? errorCode : "",
            errorMessage != null ? errorMessage : "",
            errorDetails != null ? errorDetails : "",
            responseJson != null ? responseJson : "");

    Log.e(TAG, logMessage);

    // Any reply that is not NO_ERROR, including one with no code, is also reported as an error
    // with an exception built from its error fields.
    if (!responseOK(errorCode)) {
      LoggingUtil.e(
          TAG, "Ekasa call not successful", new AdeoApiException(errorCode, errorMessage, errorDetails));
    }

    app.getPosManager()
        .getEventLogManager()
        .saveEventLogMessage(
            EventLog.LOG_LEVEL_CRITICAL, "KEY_EKASA_RESPONSE", logMessage);
  }
}
