/*
 * Coordinates one deferred task with in-flight operations through static state. beginOperation and
 * endOperation count active work, and when the count reaches zero the pending task runs on a new
 * background thread. runIfIdle sets busy, and awaitNotBusy blocks until the task finishes. Clean
 * levels are kept in default shared preferences: requestCleanLevel only raises the level, and
 * cleanPendingData performs it.
 */
package app.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.microsoft.identity.client.PublicClientApplication;

import app.communication.CommunicationHelper;
import app.data.DataStore;
import app.log.Logger;
import app.util.Utils;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

public final class SessionExecutionManager {

	/**
	 * activeCount is atomic. busy and pendingTask are read and cleared under lock, while the clean
	 * level check-and-save uses cleanLock.
	 */
	public static final AtomicInteger activeCount  = new AtomicInteger();
	public static final Object        lock         = new Object();
	public static final Object        cleanLock    = new Object();
	public static       boolean       busy         = false;
	public static       Runnable      pendingTask;

	public static final void beginOperation(){
		activeCount.incrementAndGet();
		Logger.trace();
	}

	public static final void endOperation(){
		final int value = activeCount.decrementAndGet();
		Logger.trace();

		// Only the decrement that reaches zero runs the task. For example, a count going from 2 to
		// 1 skips it, and from 1 to 0 runs it.
		if(value == 0) {
			runPendingTask();
		}
	}

	/**
	 * Level 3 wipes session, caches, helper data and all data stores. Level 2 cleans the session
	 * and signs out through MSAL if its config file exists. Any other level only resets. The level
	 * is reset to 0 afterwards unless a higher level was requested meanwhile.
	 */
	public static final void cleanPendingData(BaseApplication app){

		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app
				.getApplicationContext());


		final int pendingLevel = pref.getInt("_pendingCleanLevel", 0);

		switch (pendingLevel){
			case 3: // all
				app.cleanSession();
				Logger.debug("BaseApplication", "Cleaning All Data", null);
				app.properties.clear();
				final CommunicationHelper helper = app.commHelper;
				if (helper != null) {
					helper.clearCache();
				}
				// Holds the application's monitor while clearing each data store in turn.
				synchronized (app) {
					if (app.dataStores != null) {
						for (Iterator iterator = app.dataStores.iterator(); iterator.hasNext();) {
							final DataStore store = (DataStore) iterator.next();
							store.clear();
						}
					}
				}
				break;
			case 2: // AD
				app.cleanSession();
				final File cacheDir = app.getFileStreamPath("msal_auth_config.json");
				if((cacheDir != null) && cacheDir.exists()) {
					// The client is created with AadSignOutListener as its callback. The listener,
					// not this method, handles the created client.
					PublicClientApplication.createSingleAccountPublicClientApplication(app,
							cacheDir, new AadSignOutListener(app));
				}
				break;
			default:
				Logger.trace();
				break;
		}

		synchronized (cleanLock) {
			// Example: if level 2 is being cleaned while requestCleanLevel raises it to 3, the
			// values differ, so 3 is kept for the next run.
			if (pref.getInt("_pendingCleanLevel", 0) == pendingLevel) {
				Utils.saveCleanLevel(app, 0);
			}
		}
	}

	public static final boolean isBusy() {
		synchronized (lock) {
			return busy;
		}
	}

	public static final void runPendingTask() {

		final Runnable task;
		// Taking and clearing the task under lock means each stored task is handed out at most
		// once, even if callers race here.
		synchronized (lock) {
			task = pendingTask;
			pendingTask = null;
		}

		if (task != null) {
			final Thread thread = new Thread() {
				@Override
				public void run() {
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
					Logger.trace();
					try {
						task.run();
					} finally {
						// busy is cleared in finally, so awaitNotBusy waiters wake even if the
						// task throws.
						SessionExecutionManager.setBusy(false);
					}
				}
			};
			thread.start();
		} else {
			setBusy(false);
		}
	}

	public static final boolean requestCleanLevel(Context context, int level) {

		synchronized (cleanLock) {
			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

			final int pendingLevel = pref.getInt("_pendingCleanLevel", 0);

			// Levels only rise. With 2 pending, a request for 3 saves it and returns true, while a
			// request for 1 or 2 returns false.
			if (pendingLevel < level) {
				Logger.info("SessionExecutionManager", "Set clean value to " + level);
				Utils.saveCleanLevel(context, level);
				return true;
			} else {
				Logger.info("SessionExecutionManager", "Already set a clean value");
			}

			return false;
		}
	}

	public static final void runIfIdle() {
		// busy is set before the count check. While operations are active, the task waits for the
		// endOperation that brings the count to zero.
		setBusy(true);
		final int count = activeCount.get();

		if (count == 0) {
			runPendingTask();
		}
	}

	public static final void setBusy(boolean isBusy) {
		boolean notify = false;

		synchronized (lock) {
			if (busy != isBusy) {
				busy = isBusy;
				Logger.trace();
				// Only a change from true to false wakes waiters.
				notify = !isBusy;
			}

			if (notify) {
				lock.notifyAll();
			}
		}
	}

	public static final void awaitNotBusy(){
		synchronized (lock) {
			// The loop rechecks busy after every wake. Interrupts are swallowed, so the wait
			// continues until busy is false.
			while (busy) {
				try {
					Logger.trace();
					lock.wait();
				} catch (InterruptedException e) {
					// ignored
				}
			}
		}
	}
}
