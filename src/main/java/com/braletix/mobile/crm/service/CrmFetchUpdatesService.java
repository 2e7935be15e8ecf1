/*
 * Runs one background refresh pass: once the user session is confirmed valid, it fetches
 * definitions and then a fixed sequence of service data and company and contact notes, all through
 * the shared CrmSyncHandler. The application's session-initialized flag steers the pass. While it
 * is false, extra lookup fetches run, and the flag is set once the mku047 fetch returns no
 * exceptions. A changed definition set is announced twice: first through a flagged config reload
 * with an in-app message or a system notification, then as a type 0 message at the end of the
 * pass.
 */
package com.braletix.mobile.crm.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.braletix.mobile.crm.CrmApplication;
import com.braletix.mobile.crm.model.NoteType;
import com.belroren.comms.model.M1xWebServiceUser;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.controller.datahandling.Session;

import app.crm.sync.response.CrmDatabase;
import app.crm.sync.response.CrmSyncHandler;
import app.crm.cache.fetch.NoteFetcher;
import shared.mobile.commons.R;
import app.base.BaseApplication;
import app.communication.BaseDao;
import app.communication.CommunicationResult;
import app.communication.DataException;
import shared.mobile.commons.service.BaseService;
import app.m1x.consumer.M1xWebServiceConsumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Background refresh job. It runs only when a session object exists, isSessionExpired() returns
 * false and the user's session end time is not before now. Every other case cancels the alarm.
 */
public class CrmFetchUpdatesService extends BaseService {

	@Override
	public void doWork() {

		CrmApplication ca = (CrmApplication) getApplication();

		CrmSyncHandler commHelper = (CrmSyncHandler) ca.commHelper;
		M1xWebServiceUser user = ca.getSessionUser();

		if (ca.session != null && !ca.isSessionExpired() && !M1xWebServiceConsumer.parseDate(user.sessionEndDT).before(new Date())) {

			List<DataException> exceptions = new ArrayList<>();
			Integer updateCount;

			// Without an active session or an account, nothing is fetched and updateCount stays
			// null, so no message is dispatched at the end.
			if (commHelper.application.isSessionActive() && commHelper.currentUser != null) {

				updateCount = 0;

				CrmDatabase crmDatabase = commHelper.database;
				BaseDao priorityTable = crmDatabase.priorityTable;
				BaseDao journalTable = crmDatabase.journalTable;
				BaseDao countryLookupTable = crmDatabase.activityNoteTable;
				// The flag is read once, before any fetch. Calling setSessionInitialized(true)
				// later in this pass does not change which branches run now; only the next pass
				// sees the new value.
				boolean online = ((CrmApplication) commHelper.application).isSessionInitialized();

				CommunicationResult syncResult = commHelper.fetchDefinitions(true);
				Object synced = syncResult.data;

				// Only a Boolean true in the result's data counts as an update. False, null or any
				// other type leaves updateCount at 0 and skips both the announcement and the
				// config reload.
				if (synced instanceof Boolean && (Boolean) synced) {

					updateCount = updateCount.intValue() + 1;

					// Any error on the definitions result suppresses the announcement and the
					// config reload. The count has already been raised to 1, though, so the type 0
					// message at the end is still sent.
					if (syncResult.getErrors().isEmpty()) {

						if (online) {

							BaseApplication app = commHelper.application;
							// The flag is added to the application before loadConfigValues() runs,
							// and the same value is used as the message type below.
							app.updateFlags.add(-2147483645);
							app.loadConfigValues();

							if (app.visible) {

								// The app is showing, so the update message goes to the current activity
								Bundle bundle = new Bundle(1);
								bundle.putInt("type", -2147483645);
								app.dispatchMessage(BaseApplication.currentActivity, bundle, -1, null);
							}
							else {

								// Posted only when the app is not visible, so the user learns of
								// the update outside the app.
								String title = app.getString(R.string.updates);
								String text = app.getString(R.string.notification_updates);
								String channelId = app.getString(R.string.mcm_default_notification_channel_id);

								NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(app, channelId);
								notificationBuilder.setSmallIcon(R.drawable.mcm_ic_stat_notify);
								notificationBuilder.setContentTitle(title);
								notificationBuilder.setColor(ContextCompat.getColor(app, R.color.coins_logo_orange));
								notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
								notificationBuilder.setContentText(text);

								NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

								Session session = app.session;
								Intent intent;
								// The notification reopens the activity class stored in the
								// session, or falls back to the package's launch intent.
								// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of
								// that activity forward instead of stacking a new one.
								if (session != null && session.currentActivityClass != null) {
									intent = new Intent(app, app.session.currentActivityClass);
								}
								else {
									intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
								}
								intent.putExtra("fromNotification", true);
								intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								notificationBuilder.setContentIntent(PendingIntent.getActivity(app, 0, intent, PendingIntent.FLAG_IMMUTABLE));

								// With a fixed null tag and id -1, each new update notification
								// replaces the previous one instead of adding another.
								notificationManager.notify(null, -1, notificationBuilder.build());
							}
						}
						else {

							// Before the session is initialized, definitions are reloaded
							// silently, with no flag, message or notification.
							commHelper.application.loadConfigValues();
						}
					}
				}

				if (!online) {

					// Only this fetch's exceptions are collected, so it alone decides whether the
					// session becomes initialized below. Hidden fields and labels are loaded only
					// after it succeeds.
					List<DataException> messageExceptions = commHelper.fetchServiceData("mku047", false);
					exceptions.addAll(messageExceptions);
					if (messageExceptions.isEmpty()) {
						commHelper.loadHiddenFieldsAndLabels();
					}
				}

				// The exception lists returned by this fetch and the following ones are ignored.
				commHelper.fetchServiceData("mku021", false);

				// This lookup fetch runs whenever either checked table has no rows, so a cleared
				// table is refilled even on an initialized session. It also always runs while the
				// session is not yet initialized.
				if (Preferences.isTableEmpty(priorityTable.database, "Statuses") ||
						Preferences.isTableEmpty(journalTable.database, "Priorities") ||
						!online) {

					commHelper.fetchServiceData("mku023", false);
				}

				// The same rule applies to the Country table: fetch when it is empty or the
				// session is not yet initialized.
				if (Preferences.isTableEmpty(countryLookupTable.database, "Country") ||
						!online) {

					commHelper.fetchServiceData("mku053", false);
				}

				commHelper.fetchServiceData("mku048", false);
				commHelper.fetchServiceData("mku049", false);
				commHelper.fetchServiceData("mku033", false);
				commHelper.fetchServiceData("mku019", false);
				commHelper.fetchServiceData("mku043", false);
				commHelper.fetchServiceData("mku056", false);
				commHelper.fetchServiceData("mku039", false);
				commHelper.fetchServiceData("mku044", false);
				commHelper.fetchServiceData("mku052", false);
				commHelper.fetchServiceData("mku037", false);
				commHelper.fetchServiceData("mku022", false);
				commHelper.fetchServiceData("mku041", false);
				commHelper.fetchServiceData("mku031", false);
				commHelper.fetchServiceData("mku014", false);
				commHelper.fetchServiceData("mku058", false);

				// Notes are fetched for companies and then for contacts of the current user, each
				// through its own NoteFetcher.
				new NoteFetcher(commHelper, commHelper.application, commHelper.currentUser.id, NoteType.COMPANY).fetchNotes();
				new NoteFetcher(commHelper, commHelper.application, commHelper.currentUser.id, NoteType.CONTACT).fetchNotes();

				// If the session was already initialized, this list is always empty and the flag
				// is simply set again. Otherwise the flag turns true only when the mku047 fetch
				// returned no exceptions, and the next pass skips that fetch.
				if (exceptions.isEmpty()) {
					((CrmApplication) commHelper.application).setSessionInitialized(true);
				}

				commHelper.syncCompaniesNeedingLocation(commHelper.currentUser.id);
			}
			else {

				updateCount = null;
			}

			// Example: a true definitions result makes the count 1, so a type 0 message goes to
			// the current activity. A false result leaves 0 and a skipped fetch leaves null; in
			// both cases nothing is sent.
			Object count = new CommunicationResult(updateCount, exceptions).data;

			if (count != null && ((Integer) count).intValue() > 0) {

				Bundle bundle = new Bundle(1);
				bundle.putInt("type", 0);
				ca.dispatchMessage(BaseApplication.currentActivity, bundle, -1, null);
			}
		}
		else {
			ca.cancelAlarm();
		}
	}
}
