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
import androidx.core.app.NotificationCompatJellybean;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.IconCompat;

import c.b.k.i_2;

import com.braletix.mobile.crm.CrmApplication;
import com.braletix.mobile.crm.model.NoteType;
import com.belroren.comms.model.M1xWebServiceUser;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.controller.datahandling.Session;

import app.crm.sync.response.CrmDatabase;
import app.crm.sync.response.CrmSyncHandler;
import shared.crm.data.remote.sync.handler.notes.NoteSyncTask;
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
 * Background refresh job. It runs only when a session object exists, isSessionValid() returns
 * false and the user's session end time is not before now. Every other case cancels the alarm.
 */
public class CrmFetchUpdatesService extends BaseService {

	@Override
	public void doWork() {

		CrmApplication ca = (CrmApplication) getApplication();

		CrmSyncHandler commHelper = (CrmSyncHandler) ca.commHelper;
		M1xWebServiceUser user = ca.getSessionUser();

		// Short-circuit order matters: user.sessionEndDT is only parsed once the first two checks
		// pass.
		if (ca.session != null && !ca.isSessionValid() && !M1xWebServiceConsumer.parseDate(user.sessionEndDT).before(new Date())) {

			List<DataException> exceptions = new ArrayList<>();
			// Null means no sync was attempted. A number counts successful full syncs in this run,
			// so it is 0 or 1.
			Integer updateCount;

			// Without sync permission or an account, nothing is fetched and updateCount stays
			// null, so no message is dispatched at the end.
			if (commHelper.context.canSync() && commHelper.account != null) {

				updateCount = 0;

				CrmDatabase crmDatabase = commHelper.crmDatabase;
				BaseDao priorityTable = crmDatabase.priorityTable;
				BaseDao journalTable = crmDatabase.journalTable;
				BaseDao countryLookupTable = crmDatabase.countryLookupTable;
				// The online flag is read once, before syncing, and reused below to choose between
				// the update notice and the re-fetch of lookups.
				boolean online = ((CrmApplication) commHelper.context).isOnline();

				// The sync counts as successful only when its value is Boolean true. Null or any
				// other type skips the update notice.
				CommunicationResult syncResult = commHelper.syncAll(true);
				Object synced = syncResult.value;

				if (synced instanceof Boolean && (Boolean) synced) {

					updateCount = updateCount.intValue() + 1;

					// The update notice is raised only when the full sync reported no exceptions.
					if (syncResult.getExceptions().isEmpty()) {

						if (online) {

							BaseApplication app = commHelper.context;
							// This message type and the one put in the bundle below are the same
							// constant; change them together.
							app.messageTypes.add(-2147483645);
							app.loadConfigValues();

							// A visible app gets an in-app message; otherwise a system
							// notification is posted.
							if (app.activityVisible) {

								// The app is showing, so the update message goes to the current activity
								Bundle bundle = new Bundle(1);
								bundle.putInt("type", -2147483645);
								app.dispatchMessage(BaseApplication.currentActivity, bundle, -1, null);
							}
							else {

								String title = app.getString(R.string.updates);
								String text = app.getString(R.string.notification_updates);
								String channelId = app.getString(R.string.mcm_default_notification_channel_id);

								// Fields are set directly on the compat builder and then copied by
								// hand onto a platform Notification.Builder below. A field set
								// here shows up only if that copy also carries it.
								NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(app, channelId);
								notificationBuilder.mNotification.icon = R.drawable.mcm_ic_stat_notify;
								notificationBuilder.mContentTitle = NotificationCompat.Builder.limitCharSequenceLength(title);
								notificationBuilder.mColor = ContextCompat.getColor(app, R.color.coins_logo_orange);

								NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
								bigTextStyle.mBigText = NotificationCompat.Builder.limitCharSequenceLength(text);
								// The identity checks link the style and the builder to each other
								// once, so setStyle does not re-enter an already linked pair.
								if (notificationBuilder.mStyle != bigTextStyle) {
									notificationBuilder.mStyle = bigTextStyle;
									if (bigTextStyle.mBuilder != notificationBuilder) {
										bigTextStyle.mBuilder = notificationBuilder;
										notificationBuilder.setStyle(bigTextStyle);
									}
								}
								notificationBuilder.mContentText = NotificationCompat.Builder.limitCharSequenceLength(text);

								NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

								Session session = app.session;
								Intent intent;
								// Tapping opens the activity class the session last recorded, or
								// the app's default intent when there is none.
								if (session != null && session.currentActivityClass != null) {
									intent = new Intent(app, app.session.currentActivityClass);
								}
								else {
									intent = app.getDefaultIntent();
								}
								intent.putExtra("fromNotification", true);
								// REORDER_TO_FRONT brings an existing instance of the activity
								// forward instead of stacking a new one.
								intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								// Request code 0 and no FLAG_UPDATE_CURRENT: a matching
								// PendingIntent already held by the system keeps its original
								// extras.
								notificationBuilder.mContentIntent = PendingIntent.getActivity(app, 0, intent, PendingIntent.FLAG_IMMUTABLE);

								// Builds the platform notification from the compat builder's state
								new ArrayList<>();
								Bundle compatExtras = new Bundle();
								Notification.Builder builder = new Notification.Builder(notificationBuilder.mContext, notificationBuilder.mChannelId);
								Notification notification = notificationBuilder.mNotification;
								builder.setWhen(notification.when)
										.setSmallIcon(notification.icon, notification.iconLevel)
										.setContent(notification.contentView).setTicker(notification.tickerText, notificationBuilder.mTickerView)
										.setVibrate(notification.vibrate)
										.setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
										.setOngoing((notification.flags & 2) != 0)
										.setOnlyAlertOnce((notification.flags & 8) != 0)
										.setAutoCancel((notification.flags & 0x10) != 0)
										.setDefaults(notification.defaults).setContentTitle(notificationBuilder.mContentTitle)
										.setContentText(notificationBuilder.mContentText)
										.setContentInfo(notificationBuilder.mContentInfo).setContentIntent(notificationBuilder.mContentIntent)
										.setDeleteIntent(notification.deleteIntent)
										.setFullScreenIntent(notificationBuilder.mFullScreenIntent, (notification.flags & 0x80) != 0)
										.setLargeIcon(notificationBuilder.mLargeIcon)
										.setNumber(notificationBuilder.mNumber)
										.setProgress(notificationBuilder.mProgressMax, notificationBuilder.mProgress, notificationBuilder.mProgressIndeterminate);
								builder.setSubText(notificationBuilder.mSubText).setUsesChronometer(notificationBuilder.mUseChronometer)
										.setPriority(notificationBuilder.mPriority);

								for (NotificationCompat.Action action : notificationBuilder.mActions) {
									IconCompat iconCompat = action.getIconCompat();
									Notification.Action.Builder actionBuilder = new Notification.Action.Builder(iconCompat != null
											? iconCompat.toIcon() : null, null, null);
									Bundle actionExtras = new Bundle();
									actionExtras.putBoolean("android.support.allowGeneratedReplies", false);
									actionBuilder.setAllowGeneratedReplies(false);
									actionExtras.putInt("android.support.action.semanticAction", 0);
									actionBuilder.setSemanticAction(0);
									actionBuilder.setContextual(false);
									actionExtras.putBoolean("android.support.action.showsUserInterface", false);
									actionBuilder.addExtras(actionExtras);
									builder.addAction(actionBuilder.build());
								}

								Bundle builderExtras = notificationBuilder.mExtras;
								if (builderExtras != null) {
									compatExtras.putAll(builderExtras);
								}
								builder.setShowWhen(notificationBuilder.mShowWhen);
								builder.setLocalOnly(notificationBuilder.mLocalOnly).setGroup(notificationBuilder.mGroupKey)
										.setGroupSummary(notificationBuilder.mGroupSummary).setSortKey(notificationBuilder.mSortKey);
								builder.setCategory(notificationBuilder.mCategory).setColor(notificationBuilder.mColor)
										.setVisibility(notificationBuilder.mVisibility).setPublicVersion(notificationBuilder.mPublicVersion)
										.setSound(notification.sound, notification.audioAttributes);

								List<String> people = notificationBuilder.mPeople;
								if (people != null && !people.isEmpty()) {
									for (String personUri : people) {
										builder.addPerson(personUri);
									}
								}

								if (notificationBuilder.mInvisibleActions.size() > 0) {
									if (notificationBuilder.mExtras == null) {
										notificationBuilder.mExtras = new Bundle();
									}
									Bundle carExtensions = notificationBuilder.mExtras.getBundle("android.car.EXTENSIONS");
									if (carExtensions == null) {
										carExtensions = new Bundle();
									}
									Bundle carExtensionsCopy = new Bundle(carExtensions);
									Bundle invisibleActions = new Bundle();
									for (int i = 0; i < notificationBuilder.mInvisibleActions.size(); i++) {
										invisibleActions.putBundle(Integer.toString(i),
												NotificationCompatJellybean.getBundleForAction(notificationBuilder.mInvisibleActions.get(i)));
									}
									carExtensions.putBundle("invisible_actions", invisibleActions);
									carExtensionsCopy.putBundle("invisible_actions", invisibleActions);
									if (notificationBuilder.mExtras == null) {
										notificationBuilder.mExtras = new Bundle();
									}
									notificationBuilder.mExtras.putBundle("android.car.EXTENSIONS", carExtensions);
									compatExtras.putBundle("android.car.EXTENSIONS", carExtensionsCopy);
								}

								Icon smallIcon = notificationBuilder.mSmallIcon;
								if (smallIcon != null) {
									builder.setSmallIcon(smallIcon);
								}
								builder.setExtras(notificationBuilder.mExtras).setRemoteInputHistory(notificationBuilder.mRemoteInputHistory);

								RemoteViews contentView = notificationBuilder.mContentView;
								if (contentView != null) {
									builder.setCustomContentView(contentView);
								}
								RemoteViews bigContentView = notificationBuilder.mBigContentView;
								if (bigContentView != null) {
									builder.setCustomBigContentView(bigContentView);
								}
								RemoteViews headsUpContentView = notificationBuilder.mHeadsUpContentView;
								if (headsUpContentView != null) {
									builder.setCustomHeadsUpContentView(headsUpContentView);
								}

								builder.setBadgeIconType(notificationBuilder.mBadgeIcon).setSettingsText(notificationBuilder.mSettingsText)
										.setShortcutId(notificationBuilder.mShortcutId)
										.setTimeoutAfter(notificationBuilder.mTimeout).setGroupAlertBehavior(notificationBuilder.mGroupAlertBehavior);
								if (notificationBuilder.mColorizedSet) {
									builder.setColorized(notificationBuilder.mColorized);
								}
								// With a channel ID set, per-notification sound, defaults, lights
								// and vibration are cleared, because on channel-based platforms
								// the channel controls them.
								if (!TextUtils.isEmpty(notificationBuilder.mChannelId)) {
									builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
								}

								for (androidx.core.app.Person person : notificationBuilder.mPersonList) {
									builder.addPerson(new Person.Builder().setName(null).setIcon(null).setUri(null)
											.setKey(null).setBot(false).setImportant(false).build());
								}

								builder.setAllowSystemGeneratedContextualActions(notificationBuilder.mAllowSystemGeneratedContextualActions);
								builder.setBubbleMetadata(null);

								if (i_2.j_2.z()) {
									int fgsBehavior = notificationBuilder.mFgsDeferBehavior;
									// Zero leaves the platform's default foreground-service
									// behavior unchanged.
									if (fgsBehavior != 0) {
										builder.setForegroundServiceBehavior(fgsBehavior);
									}
								}

								// A silent notice loses sound and vibration. An ungrouped one is
								// put in the "silent" group, and a summary gets alert behavior 2
								// while others get 1.
								if (notificationBuilder.mSilent) {
									int groupAlertBehavior = notificationBuilder.mGroupSummary ? 2 : 1;
									builder.setVibrate(null);
									builder.setSound(null);
									notification.defaults &= ~1;
									notification.defaults &= ~2;
									builder.setDefaults(notification.defaults);
									if (TextUtils.isEmpty(notificationBuilder.mGroupKey)) {
										builder.setGroup("silent");
									}
									builder.setGroupAlertBehavior(groupAlertBehavior);
								}

								NotificationCompat.Style style = notificationBuilder.mStyle;
								if (style != null) {
									// The cast relies on BigTextStyle being the only style set
									// above. Any other style would throw ClassCastException here
									// and again at the extras step.
									NotificationCompat.BigTextStyle textStyle = (NotificationCompat.BigTextStyle) style;
									// Constructing the platform style with the builder attaches
									// it, so this has to happen before build().
									Notification.BigTextStyle platformStyle = new Notification.BigTextStyle(builder)
											.setBigContentTitle(null).bigText(textStyle.mBigText);
									if (textStyle.mSummaryTextSet) {
										platformStyle.setSummaryText(null);
									}
								}

								Notification builtNotification = builder.build();
								// A custom content view is written onto the built notification
								// after build(), so it overrides the template's view.
								RemoteViews customContentView = notificationBuilder.mContentView;
								if (customContentView != null) {
									builtNotification.contentView = customContentView;
								}
								if (style != null) {
									Bundle extras = builtNotification.extras;
									if (extras != null) {
										if (((NotificationCompat.BigTextStyle) style).mSummaryTextSet) {
											extras.putCharSequence("android.summaryText", null);
										}
										// Records which compat style produced this notification in
										// its extras.
										extras.putString("androidx.core.app.extra.COMPAT_TEMPLATE",
												"androidx.core.app.NotificationCompat$BigTextStyle");
									}
								}

								// Tag null and ID -1 are fixed, so each run replaces the previous
								// update notice rather than adding another.
								notificationManager.notify(null, -1, builtNotification);
							}
						}
						else {

							// While online, config is still reloaded after a clean sync, but no
							// notice is shown.
							commHelper.context.loadConfigValues();
						}
					}
				}

				// Only this fetch's exceptions are collected, so only it can block setSyncComplete
				// below. Hidden fields and labels load only when it reports none.
				if (!online) {

					List<DataException> messageExceptions = commHelper.fetchServiceData("mku047", false);
					exceptions.addAll(messageExceptions);
					if (messageExceptions.isEmpty()) {
						commHelper.loadHiddenFieldsAndLabels();
					}
				}

				// The remaining fetches discard their returned exceptions, so their failures never
				// affect sync completion.
				commHelper.fetchServiceData("mku021", false);

				// Runs when either table is empty, and always when the online flag was false.
				if (Preferences.isTableEmpty(priorityTable.database, "Statuses") ||
						Preferences.isTableEmpty(journalTable.database, "Priorities") ||
						!online) {

					commHelper.fetchServiceData("mku023", false);
				}

				// The country lookup is re-fetched when the Country table is empty or the online
				// flag was false.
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

				// Notes are synced separately for companies and contacts under the same account
				// ID.
				new NoteSyncTask(commHelper, commHelper.context, commHelper.account.id, NoteType.COMPANY).execute();
				new NoteSyncTask(commHelper, commHelper.context, commHelper.account.id, NoteType.CONTACT).execute();

				// Exceptions from syncAll are not in this list. Completion therefore depends only
				// on the mku047 fetch, or is set outright when that fetch was skipped.
				if (exceptions.isEmpty()) {
					((CrmApplication) commHelper.context).setSyncComplete(true);
				}

				commHelper.syncCompaniesNeedingLocation(commHelper.account.id);
			}
			else {

				updateCount = null;
			}

			Object count = new CommunicationResult(updateCount, exceptions).value;

			// A positive count dispatches a type-0 message to the current activity. Null or 0
			// sends nothing.
			if (count != null && ((Integer) count).intValue() > 0) {

				Bundle bundle = new Bundle(1);
				bundle.putInt("type", 0);
				ca.dispatchMessage(BaseApplication.currentActivity, bundle, -1, null);
			}
		}
		else {
			// Reached whenever the session conditions above fail.
			ca.cancelAlarm();
		}
	}
}
