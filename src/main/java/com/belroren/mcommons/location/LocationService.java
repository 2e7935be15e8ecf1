/*
 * Tracks the device's best known location: startLocationUpdates registers a PendingIntent with the
 * GPS and network providers, and each fix the system delivers reaches onHandleIntent. A fix is
 * kept only when Preferences.isBetterLocation prefers it, and saveBestLocation then puts it in the
 * static bestLocation cache and the "privatePreferences" shared preferences, passes it to
 * BaseApplication.handleLocation and notifies CURRENT_LOCATION_URI. getBestLocation reads the
 * cache first, then the saved preferences, then the providers' last known fixes. When no session
 * is active, the next delivered intent unregisters the updates.
 */
package com.belroren.mcommons.location;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;

import app.util.Utils;

import com.belroren.mcommons.controller.datahandling.Preferences;

import app.log.Logger;
import app.base.BaseApplication;

/**
 * An intent service that update location data when location updates become available.
 */
@SuppressLint("Registered")
public class LocationService extends IntentService {

    /** The content URI of location data changes. */
    public static final Uri CURRENT_LOCATION_URI = Uri.parse("content://com.belroren.mcommons/current_location");

    private static final String TAG = "LocationService";
    

    /**
     * Shared by every static method here; it stays null until a fix is loaded from preferences or
     * saved.
     */
    public static Location bestLocation;

    public LocationService() {
        super("LocationService");
    }

    /**
     * Runs on the IntentService worker thread and handles one intent at a time, so everything down
     * to onLocationUpdated runs off the main thread.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        // Fixes are used only while the session is active; otherwise the provider registrations
        // are removed, so no more intents arrive.
        if (((BaseApplication) getApplication()).isSessionActive()) {
            if (intent.hasExtra(LocationManager.KEY_LOCATION_CHANGED)) {
                Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
                if (location != null) {
                    // The hook fires only when the fix replaced the stored best one, not for every
                    // delivery.
                    if (saveBestLocation(getApplicationContext(), location)) {
                        onLocationUpdated();
                    }
                }
            }
        } else {
            stopLocationUpdates(getApplicationContext());
        }
    }

    public void onLocationUpdated() {
    }

    /**
     * Create a pending intent to receive the result of this location service.
     * @param context       The application context.
     * @param serviceClass  The location service class.
     * @return              A pending intent.
     */
    public static PendingIntent createPendingIntent(Context context, Class<? extends LocationService> serviceClass) {
        Intent intent = new Intent(context, serviceClass);
        // FLAG_CANCEL_CURRENT replaces any existing PendingIntent for the same service and request
        // code. From Android 12 a mutability flag is required, and FLAG_MUTABLE lets
        // LocationManager add the location extra.
        int flag = PendingIntent.FLAG_CANCEL_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = flag | PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getService(context, -1, intent, flag);
    }

    /** Get the best location. */
    public static Location getBestLocation(Context context) {
        // Storage and providers are consulted only while the cache is null; the keys read here are
        // the ones saveBestLocation writes.
        if (bestLocation == null) {
            SharedPreferences preferences = context.getSharedPreferences("privatePreferences", Context.MODE_PRIVATE);
            // load best location from preferences
            if (preferences.contains("bestLocationProvider")) {
                // lets load the values and return the location object
                String provider = preferences.getString("bestLocationProvider", "");
                Location loc = new Location(provider);
                // Latitude and longitude are stored as strings and parsed back to double; time
                // defaults to 0 when its key is absent.
                loc.setLatitude(Double.parseDouble(preferences.getString("bestLocationLatitude", null)));
                loc.setLongitude(Double.parseDouble(preferences.getString("bestLocationLongitude", null)));
                loc.setTime(preferences.getLong("bestLocationTime", 0));
                // Optional values are restored only when their key exists, because
                // saveBestLocation removes the key when the fix lacked that value.
                if (preferences.contains("bestLocationAltitude")) {
                    loc.setAltitude(Double.parseDouble(preferences.getString("bestLocationAltitude", null)));
                }
                if (preferences.contains("bestLocationAccuracy")) {
                    loc.setAccuracy(preferences.getFloat("bestLocationAccuracy", 0));
                }
                if (preferences.contains("bestLocationSpeed")) {
                    loc.setSpeed(preferences.getFloat("bestLocationSpeed", 0));
                }
                if (preferences.contains("bestLocationBearing")) {
                    loc.setBearing(preferences.getFloat("bestLocationBearing", 0));
                }
                bestLocation = loc;
            }
            // With nothing saved, the providers' last known fixes are tried; the result can still
            // be null without permission or without any provider fix.
            if (bestLocation == null) {
                if (Preferences.hasLocationPermission(context)) {
                    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    updateBestLocationFromProviders(context, locationManager);
                } else {
                    Logger.warn(TAG, "No permissions to update location");
                }
            }
        }
        return bestLocation;
    }

    /**
     * Takes the candidate only when Preferences.isBetterLocation ranks it above the cached best,
     * and returns whether it was taken.
     */
    public static boolean saveBestLocation(Context context, Location location) {
        if (Preferences.isBetterLocation(location, bestLocation)) {
            bestLocation = location;
            // save
            SharedPreferences preferences = context.getSharedPreferences("privatePreferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("bestLocationLatitude", String.valueOf(bestLocation.getLatitude()));
            editor.putString("bestLocationLongitude", String.valueOf(bestLocation.getLongitude()));
            editor.putString("bestLocationProvider", bestLocation.getProvider());
            editor.putLong("bestLocationTime", bestLocation.getTime());
            // Each optional value is either written or its key removed, so an altitude, accuracy,
            // speed or bearing from an earlier fix is not reloaded with this one.
            if (bestLocation.hasAltitude()) {
                editor.putString("bestLocationAltitude", String.valueOf(bestLocation.getAltitude()));
            } else editor.remove("bestLocationAltitude");
            if (bestLocation.hasAccuracy()) {
                editor.putFloat("bestLocationAccuracy", bestLocation.getAccuracy());
            } else editor.remove("bestLocationAccuracy");
            if (bestLocation.hasSpeed()) {
                editor.putFloat("bestLocationSpeed", bestLocation.getSpeed());
            } else editor.remove("bestLocationSpeed");
            if (bestLocation.hasBearing()) {
                editor.putFloat("bestLocationBearing", bestLocation.getBearing());
            } else editor.remove("bestLocationBearing");
            // apply writes to disk asynchronously, but the cache is already updated, so readers
            // see the new fix at once.
            editor.apply();
            BaseApplication.handleLocation(bestLocation);
            Utils.notifyContentChanged(context, CURRENT_LOCATION_URI);
            return true;
        }
        return false;
    }

    /** Start listening for location updates. */
    public static void startLocationUpdates(Context context) {
        Logger.trace();
        if (Preferences.hasLocationPermission(context)) {
            context = context.getApplicationContext();
            PendingIntent pi = createPendingIntent(context, LocationService.class);
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Seeds the best location from last known fixes before the first update can arrive.
            updateBestLocationFromProviders(context, locationManager);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // The minimum interval is 300000 ms, which is five minutes, and the minimum
                // distance is 200 m. Both providers share one PendingIntent, so either one
                // delivers to onHandleIntent; a disabled provider is only logged.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 300000L, 200.0F, pi);
            } else {
                Logger.warn(TAG, "GPS location provider is not enable");
            }
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 300000L, 200.0F, pi);
            } else {
                Logger.warn(TAG, "Network location provider is not enable");
            }
        } else {
            Logger.warn(TAG, "Location permissions as not granted");
        }
    }

    /** Stop listening for location updates. */
    public static void stopLocationUpdates(Context context) {
        Logger.trace();
        context = context.getApplicationContext();
        // Rebuilds the PendingIntent with the same target class and request code as
        // startLocationUpdates before removing updates for it.
        PendingIntent pi = createPendingIntent(context, LocationService.class);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(pi);
    }

    /**
     * Picks the newer of the GPS and network last known fixes and compares it with a snapshot of
     * the cache; the winner then goes to saveBestLocation, which checks it against the cache
     * again.
     */
    public static void updateBestLocationFromProviders(Context context, LocationManager locationManager) {
        Location currentBest = bestLocation;
        Location newLocation = null;
        Location providerlocationGPS = null;
        Location providerlocationNW = null;
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gpsEnabled) {
            // getLastKnownLocation can return null, so a fix may be missing even from an enabled
            // provider.
            providerlocationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (networkEnabled) {
            providerlocationNW = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        // take the most recent of the last known provider locations
        if (providerlocationGPS != null && providerlocationNW != null) {
            // Ties go to GPS. With a GPS time of 1000 and a network time of 2000 the network fix
            // is taken; with both at 2000 the GPS fix is taken.
            if (providerlocationGPS.getTime() < providerlocationNW.getTime()) {
                newLocation = providerlocationNW;
            } else {
                newLocation = providerlocationGPS;
            }
        } else if (providerlocationGPS == null) {
            if (providerlocationNW != null) {
                newLocation = providerlocationNW;
            }
        } else {
            newLocation = providerlocationGPS;
        }
        if (newLocation != null) {
            if (Preferences.isBetterLocation(newLocation, currentBest)) {
                currentBest = newLocation;
            }
        }
        if (currentBest != null) {
            saveBestLocation(context, currentBest);
        }
    }

}
