/*
 * Wraps one device Geocoder made from the given context, and sets the one-second pause that
 * callers wait between failed lookups.
 */
package app.geocode;

import android.content.Context;
import android.location.Geocoder;

import java.util.concurrent.TimeUnit;

public class GeocoderHolder {
    public static final long RETRY_DELAY_MS = TimeUnit.SECONDS.toMillis(1L);

    public final Geocoder geocoder;

    public GeocoderHolder(Context context) {
        this.geocoder = new Geocoder(context);
    }
}
