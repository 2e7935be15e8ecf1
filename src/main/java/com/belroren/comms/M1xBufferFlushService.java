/*
 * Sends requests queued in the local Submit_Requests table to the web service, oldest first. Each
 * request that is sent, or whose failure is exempt, is removed, while requests tied to a session
 * or operation key already seen failing in the same pass are skipped. flushBuffer does this work
 * under a class-wide lock, and onHandleIntent calls it for intents built by start. flushMode and
 * pendingLogInterval are read once from AppConfig at class load: flushMode picks the grouping key
 * in resolveOperationKey, and a value of 1 ends the pass at its first failure. logCounter lasts
 * across passes to space out a warning about pending data, and scheduleFlushJob and cancelFlushJob
 * manage the job request through JobManager.
 */
package com.belroren.comms;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import app.util.Utils;

import com.evernote.android.job.JobRequest;

import com.evernote.android.job.JobManager;
import app.m1x.consumer.JobBuilderFactory;
import app.m1x.consumer.EOutboundBuffer;
import app.m1x.consumer.AppConfig;
import app.m1x.consumer.M1xWebServiceConsumer;
import app.m1x.client.ClientException;
import app.m1x.client.model.RawBody;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import timber.log.Timber;

public class M1xBufferFlushService
        extends IntentService {
    /**
     * 1 stops a pass at the first failure, 2 groups failures by app name, 3 by app name plus
     * operation; other values group only tagged requests.
     */
    public static int flushMode;
    public static final int pendingLogInterval;
    /**
     * Counts passes that left requests pending after an operation error; it is reset when a pass
     * sends everything or when the warning fires, and it changes only inside the lock.
     */
    public static int logCounter = 0;

    static {
        AppConfig config = AppConfig.getInstance();
        flushMode = config.flushModeValue;
        pendingLogInterval = config.pendingLogIntervalValue;
    }

    public M1xBufferFlushService() {
        super("M1xBufferFlushService");
        // With redelivery off, an intent that is being handled when the process dies is not
        // delivered again.
        setIntentRedelivery(false);
    }

    public static boolean flushBuffer(Context context) {
		// Locking on the class keeps a flush started by the service and one started by another
		// caller from sending the same row twice.
		synchronized (M1xBufferFlushService.class) {
			Timber.tag("M1xBufferFlushService").d("Start flush outbound buffer");
			Cursor c = null;
			try {
				EOutboundBuffer outboundBuffer = EOutboundBuffer.getInstance(context);

				// With no network nothing is read and true is returned, the same result as an
				// empty buffer.
				if (M1xWebServiceConsumer.isNetworkAvailable()) {
					boolean retryMustBeRescheduled = false;

					// A case-insensitive set, so the check for the logging operation further down
					// matches whatever the case.
					Set<String> problemOperations = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
					// These sets live only for this pass, so an operation or session blocked here
					// is tried again on the next flush.
					Set<String> failingOperations = new HashSet<>();
					Set<String> failingSessions = new HashSet<>();

					// Ordering by request time and then rowid sends requests in the order they
					// were queued, with ties broken by insertion order.
					c = outboundBuffer.database.rawQuery("SELECT * FROM " + "Submit_Requests" + " ORDER BY date_time_request, rowid", new String[0]);

					// isAfterLast is true for an empty cursor, so this branch runs only when the
					// table has rows.
					if (c != null && !c.isAfterLast()) {
						Timber.tag("M1xBufferFlushService").d("The buffer has %d entries", c.getCount());

						int appNameIndex = c.getColumnIndex("app_name");
						int sessionIndex = c.getColumnIndex("session_id");
						int requestTypeIndex = c.getColumnIndex("request_type");
						int transactionIndex = c.getColumnIndex("transaction_id");
						int operationIndex = c.getColumnIndex("operation");
						int serializedHeaderIndex = c.getColumnIndex("serialized_header");
						int serializedBodyIndex = c.getColumnIndex("serialized_body");
						int filetypeIndex = c.getColumnIndex("file_type");
						int filepathIndex = c.getColumnIndex("file_path");
						int deleteFileIndex = c.getColumnIndex("delete_file_after_send");
						int passthoughIndex = c.getColumnIndex("pass_through");
						int asynchronousIndex = c.getColumnIndex("asynchronous");
						int tagIndex = c.getColumnIndex("tag");

						int total = c.getCount();
						int sent = 0;

						while (c.moveToNext()) {
							try {
								String appName = c.getString(appNameIndex);
								String sessionId = c.getString(sessionIndex);
								int requestType = c.getInt(requestTypeIndex);
								String operation = c.getString(operationIndex);
								String tag = c.getString(tagIndex);

								String operationKey = resolveOperationKey(appName, operation, tag);

								if (operationKey != null) {
									// Once a key has failed in this pass, later requests under
									// that key stay queued; in mode 1 they are skipped without a
									// log line.
									if (failingOperations.contains(operationKey)) {
										if (flushMode == 1) {

											continue;
										}

										Timber.tag("M1xBufferFlushService").w("Skipping sending request to a '%s' already known to be failing", operationKey);
										continue;
									}
								}

								// Sessions seen failing are skipped whatever the operation key.
								if (failingSessions.contains(sessionId)) {
									Timber.tag("M1xBufferFlushService").w("Skipping sending request with a session already known to be not valid");
									continue;
								}

								String transactionId = c.getString(transactionIndex);
								String serializedHeader = c.getString(serializedHeaderIndex);
								String serializedBody = c.getString(serializedBodyIndex);
								int filetype = c.getInt(filetypeIndex);
								String filepath = c.getString(filepathIndex);
								boolean deleteFile = c.getInt(deleteFileIndex) > 0;
								boolean isPassThrough = c.getInt(passthoughIndex) > 0;
								boolean isAsynchronous = c.getInt(asynchronousIndex) > 0;

								RawBody rawBody = M1xWebServiceConsumer.callService(transactionId, appName, operation, serializedHeader, serializedBody, filetype, filepath, requestType, false, isPassThrough, isAsynchronous);

								// Success is looked up by transaction id after the call, not read
								// from the returned body.
								boolean isSuccessful = M1xWebServiceConsumer.isResponseSuccessful(transactionId);

								// Failed requests that are exempt are handled like sent ones
								if (!isSuccessful && !M1xWebServiceConsumer.isCoinsTransaction(transactionId) && !M1xWebServiceConsumer.shouldIgnoreException(appName, operation, transactionId)) {
									String fullOperation = appName + ":" + operation;
									Timber.tag("M1xBufferFlushService").w("Operation " + fullOperation + " is experiencing problems");

									ClientException responseHeader = M1xWebServiceConsumer.getResponseHeader(transactionId);

									// A session error blocks only that session and does not ask
									// for a retry. Any other error that has a response header
									// blocks the operation key and marks the pass for retry. A
									// failure with no header blocks nothing.
									if (responseHeader != null && responseHeader.isSessionError()) {
										if (sessionId != null) {
											Timber.tag("M1xBufferFlushService").w("It is a session issue");
											failingSessions.add(sessionId);
										}

									} else if (responseHeader != null) {
										failingOperations.add(operationKey);
										retryMustBeRescheduled = true;
										problemOperations.add(fullOperation);
									}
									// In mode 1 the first failure ends the loop, so every later
									// row stays queued.
									if (flushMode == 1) {

										Timber.tag("M1xBufferFlushService").w("Skipping all further requests");
										break;
									}
									// The failed row is not removed and is tried again on a later
									// flush.
									continue;
								}
								// Responses to asynchronous requests are not processed here.
								if (!isAsynchronous) {
									M1xWebServiceConsumer.processPassThroughResponse(transactionId, appName, operation, rawBody, filetype, filepath, deleteFile, requestType);
								}
								sent++;
								// A row is removed only after success or an exempt failure, so
								// every other row remains for the next pass.
								outboundBuffer.remove(transactionId);

							} catch (IllegalStateException e) {
								Timber.tag("M1xBufferFlushService").e(e, "Invalid buffer state");
							}
						}

						// total - sent counts rows that were skipped, failed or threw.
						if (total != sent) {
							Timber.tag("M1xBufferFlushService").w("Pending requests in app buffer: %d", total - sent);

							// With pendingLogInterval 5, the fifth such pass logs a warning with
							// the buffer's description and resets the counter; the warning is left
							// out while M1xLogging:SubmitLog is itself among the problem
							// operations.
							if (retryMustBeRescheduled) {
								logCounter++;
								if (logCounter == pendingLogInterval) {

									if (!problemOperations.contains("M1xLogging:SubmitLog")) {
										String message = "Data is pending in the local buffer";
										Utils.logWarning("M1xBufferFlushService", message, outboundBuffer.describe());
									}

									logCounter = 0;
								}

								// false is returned only when rows remain after an operation
								// error; pending rows caused only by session errors or skips still
								// return true.
								return false;
							}

						} else {

							Timber.tag("M1xBufferFlushService").d("All requests were sent");
							logCounter = 0;
						}
						return true;
					}

					Timber.tag("M1xBufferFlushService").w("No data in the buffer.");
					return true;
				}

				Timber.tag("M1xBufferFlushService").d("No internet connection");
				return true;
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
    }

    // Key under which failing requests are grouped; depends on the flush mode unless a tag is set
    public static String resolveOperationKey(String appName, String operation, String payloadTag) {
        // A non-null tag always overrides the mode; with app "Docs" and operation "Save", mode 2
        // gives "Docs", mode 3 "Docs:Save", and any other mode null.
        if (payloadTag != null) {
            return payloadTag;
        }
        switch (flushMode) {
            case 2:
                return appName;
            case 3:
                return appName + ":" + operation;
        }

        return null;
    }

    /**
     * Starts the service on a flush of the outbound buffer.
     */
    public static void start(Context context) {
        // The action has to match the one onHandleIntent checks, or the intent is ignored.
        context.startService(new Intent(context, M1xBufferFlushService.class).setAction("com.belroren.comms.m1xbuffer.flush"));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, M1xBufferFlushService.class));
    }

    public static void scheduleFlushJob(Context context) {
        try {
            // The JobManager has to be created before a request is built; any failure here is only
            // logged.
            JobManager.create(context);

            JobRequest.Builder builder = JobBuilderFactory.newRequestBuilder();
            // A window of 500 ms to 500 ms asks for the job to run about half a second after it is
            // scheduled.
            builder.setExecutionWindow(500L, 500L);

            builder.build()
                    .schedule();
        } catch (Exception e) {
            Timber.tag("M1xBufferFlushService").e(e, "Job Manager implementation missing");
        }
    }

    public static void cancelFlushJob(Context context) {
        try {
            JobManager.create(context);
            // Cancels every job carrying the flush tag that M1xBufferFlushJobCreator maps to
            // JobBuilderFactory.
            JobManager.instance().cancelAllForTag("com.belroren.comms.M1xBufferFlushJob");
        } catch (Exception e) {
            Timber.tag("M1xBufferFlushService").e(e, "Job Manager implementation missing");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Timber.tag("M1xBufferFlushService").d("Creating M1xBufferFlushService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Timber.tag("M1xBufferFlushService").d("Destroying M1xBufferFlushService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Intents with another action, or that arrive while offline, are dropped; the result of
        // flushBuffer is not used.
        if (("com.belroren.comms.m1xbuffer.flush".equals(intent.getAction())) && (M1xWebServiceConsumer.isNetworkAvailable()))
            flushBuffer(this);
    }
}
