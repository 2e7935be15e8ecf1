package com.braletix.mobile.crm;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The device geocoder for the tests (robolectric.properties): Robolectric's own shadow does not
 * answer the blocking name lookup on this SDK, which then waits 15 s per try. Answers from the
 * places that a test names (a part of the address, e.g. a post code, and its coordinates); any
 * other address is not found.
 */
@Implements(Geocoder.class)
public class DeviceGeocoderShadow {

    public static final Map<String, double[]> places = new LinkedHashMap<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        final List<Address> found = new ArrayList<>();
        synchronized (places) {
            for (Map.Entry<String, double[]> place : places.entrySet()) {
                if (found.size() < maxResults && locationName.contains(place.getKey())) {
                    final Address address = new Address(Locale.getDefault());
                    address.setLatitude(place.getValue()[0]);
                    address.setLongitude(place.getValue()[1]);
                    found.add(address);
                }
            }
        }
        return found;
    }
}
