/*
 * Turns free-text addresses into Address objects, first through the device geocoder and, when that
 * yields nothing, through the Google geocoding JSON web service. getAddress is the synchronized
 * entry point: it answers repeats from a 20-entry address cache and otherwise calls queryAddress,
 * which keeps a second 20-entry cache of texts that found nothing. queryAddress spaces lookups at
 * least 800 ms apart using lastRequestTime, tries the device geocoder up to six times with
 * one-second pauses, and empties both caches every 40 calls. Device and web lookups run while
 * holding the GeocoderHolder lock.
 */
package app.geocode;

import android.content.Context;
import android.location.Address;
import android.text.TextUtils;

import androidx.collection.LruCache;

import app.m1x.consumer.ApiClient;

import app.log.Logger;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Geocodes addresses with the device geocoder, falling back to the Google geocoding web service.
 * Found addresses and misses are cached.
 */
public final class GoogleGeocoder {
    /**
     * Number of device attempts per query; the loop counts down from this, so its final value
     * tells the fallback check how the loop ended.
     */
    private static final int MAX_NORMAL_QUERY_COUNT = 6;
    /**
     * When the call counter reaches this value, both caches are emptied and counting restarts.
     */
    private static final int MAX_QUERY_PER_RESET = 40;

    public static GoogleGeocoder instance;

    public final GeocoderHolder geocoderHolder;

    public final LruCache<String, Address> addressCache;

    /**
     * Texts that produced no result; a hit makes queryAddress return null at once, with no wait
     * and no lookup.
     */
    public final LruCache<String, Boolean> missCache;

    /**
     * Wall-clock start of the last lookup, read by the spacing loop; the initial zero lets the
     * first lookup go at once.
     */
    public volatile long lastRequestTime;
    public long requestCount;

    public GoogleGeocoder(Context context) {
        this.geocoderHolder = new GeocoderHolder(context.getApplicationContext());
        this.addressCache = new LruCache<>(20);
        this.lastRequestTime = 0L;
        this.missCache = new LruCache<>(20);
        this.requestCount = 0L;
    }

    /**
     * Empty or null text returns null without counting as a query; a found address is cached here,
     * while a miss is recorded by queryAddress. Cache hits never reach queryAddress, so they do
     * not advance the counter.
     */
    public synchronized Address getAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }

        Address addr = addressCache.get(address);

        if (addr == null) {
            addr = queryAddress(address);

            if (addr != null) {
                addressCache.put(address, addr);
            }
        }

        return addr;
    }

    public final Address queryAddress(String address) {
        // Counted before the miss-cache check, so calls answered from the miss cache still move
        // the counter toward the reset. The 40th call sets it back to 0 and empties both caches
        // before its own lookup.
        requestCount += 1;

        if (requestCount >= MAX_QUERY_PER_RESET) {
            requestCount = 0;
            missCache.evictAll();
            addressCache.evictAll();
        }

        final Boolean miss = missCache.get(address);

        if (miss != null) {
            return null;
        }

        // Waits until at least 800 ms have passed since lastRequestTime; an interrupted sleep is
        // swallowed and the time is checked again. A negative difference, as after the clock is
        // set back, ends the wait at once.
        while (true) {
            // Prevent too frequent request.
            final long timeDiff = System.currentTimeMillis() - lastRequestTime;
            if (0 <= timeDiff && timeDiff < 800L) {
                try {
                    //noinspection BusyWait
                    Thread.sleep(800L - timeDiff);
                } catch (InterruptedException ex) {
                    // IGNORE
                }
            } else {
                break;
            }
        }

        // Taken after the wait and before any lookup, then stored at the end, so the next call's
        // spacing counts from the start of this lookup.
        final long newTime = System.currentTimeMillis();
        Address addr = null;
        synchronized (geocoderHolder) {
            int i;
            for (i = MAX_NORMAL_QUERY_COUNT; i > 0; --i) {
                try {
                    final List<Address> addresses = geocoderHolder.geocoder.getFromLocationName(address, 1);
                    // A non-null list ends the retries even when empty; only an IOException or a
                    // null list leads to a sleep and another attempt. Example: two IOExceptions
                    // and then an empty list leave i at 4, so the web fallback does not run.
                    if (addresses != null) {
                        if (!addresses.isEmpty()) {
                            addr = addresses.get(0);
                        }
                        break;
                    }
                } catch (IOException ex) {
                    Logger.warn("Geocoder", "Fail to invoke device geocode: " + ex.getMessage());
                }

                try {
                    // Runs after every failed attempt, the last one included, so six failures
                    // spend about six seconds asleep.
                    Thread.sleep(GeocoderHolder.RETRY_DELAY_MS);
                } catch (InterruptedException e) {
                    // Ignore.
                }
            }

            // Fall back to the web service only when every device attempt failed
            // or the first attempt returned no result.
            if (addr == null && (i == 0 || i == MAX_NORMAL_QUERY_COUNT)) {
                final HttpUrl.Builder urlBuilder = HttpUrl.get("https://maps.google.com/maps/api/geocode/json").newBuilder();
                urlBuilder.addQueryParameter("address", address);
                final HttpUrl url = urlBuilder.build();
                final Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);
                final Request request = requestBuilder.build();

                try {
                    // Runs synchronously on the calling thread, and try-with-resources closes the
                    // response on every path.
                    final Call call = ApiClient.createBaseClient().newCall(request);
                    try (Response response = call.execute()) {
                    if (response.isSuccessful()) {
                        try {
                            // Only the first result's geometry.location is read; an empty results
                            // array or a missing key throws JSONException, which is logged and
                            // leaves addr null.
                            final JSONObject root = new JSONObject(response.body().string());
                            final String status = root.getString("status");
                            // Any status other than OK is logged and leaves addr null.
                            if ("OK" != status && !"OK".equals(status)) {
                                Logger.error("Geocoder", "Fail to call geocode : " + status, null);
                            } else {
                                final JSONObject location = root
                                        .getJSONArray("results")
                                        .getJSONObject(0)
                                        .getJSONObject("geometry")
                                        .getJSONObject("location");

                                final double lat = location.getDouble("lat");
                                final double lng = location.getDouble("lng");
                                // The web result carries only latitude and longitude, under the
                                // default locale.
                                addr = new Address(Locale.getDefault());
                                addr.setLatitude(lat);
                                addr.setLongitude(lng);
                            }
                        } catch (JSONException e) {
                            Logger.error("Geocoder", "Fail to parse geocode response", null);
                        }
                    } else {
                        Logger.warn("Geocoder", "Unexpected code " + response);
                    }
                    }
                } catch (IOException e) {
                    Logger.warn("Geocoder", "Fail to invoke google geocode");
                }
            }
        }

        // Set even when nothing was found, so failed lookups also count for the spacing.
        lastRequestTime = newTime;

        // Remembers the miss, so this text is not looked up again until the caches reset or the
        // entry is evicted.
        if (addr == null) {
            missCache.put(address, Boolean.TRUE);
        }

        return addr;
    }
}
