// Stand-in for the AMap SDK (location and search): the device position and a small local place
// list, read from a plain file, that the location client and the search stand-ins share.
package com.amap.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

/**
 * Reads the file named by the system property {@code amap.places} (default
 * {@code stubs/amap/places.properties}, relative to the working directory, which is the project
 * root for Maven). Its key {@code location=lat,lng} is the device position, which the system
 * property {@code amap.location=lat,lng} overrides; each key {@code place.<id>} holds one place as
 * {@code name|address|province|city|district|lat|lng}.
 */
public final class LocalPlaces {

    /** Mean earth radius in metres. */
    private static final double EARTH_RADIUS = 6371008.8;

    /** One place of the list. */
    public static final class Place {
        public final String id, name, address, province, city, district;
        public final double lat, lng;

        Place(String id, String[] f) {
            this.id = id;
            name = f[0].trim();
            address = f[1].trim();
            province = f[2].trim();
            city = f[3].trim();
            district = f[4].trim();
            lat = Double.parseDouble(f[5].trim());
            lng = Double.parseDouble(f[6].trim());
        }

        /** Whether a city or region name, as a search query gives it, names this place's city. */
        public boolean inCity(String region) {
            return region == null || region.isEmpty() || region.contains(city)
                    || (province + city + district).contains(region);
        }

        public double distanceTo(double lat, double lng) {
            return distance(this.lat, this.lng, lat, lng);
        }
    }

    private LocalPlaces() {
    }

    private static Properties load() {
        Properties p = new Properties();
        File file = new File(System.getProperty("amap.places", "stubs/amap/places.properties"));
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            p.load(in);
        } catch (IOException e) {
            // No file: no device position and no places.
        }
        return p;
    }

    /** The device position as {lat, lng}, or null when neither setting gives one. */
    public static double[] devicePosition() {
        String value = System.getProperty("amap.location", load().getProperty("location"));
        if (value == null || !value.contains(",")) {
            return null;
        }
        String[] parts = value.split(",");
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** All places, ordered by id. */
    public static List<Place> all() {
        Properties p = load();
        List<Place> places = new ArrayList<>();
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith("place.")) {
                places.add(new Place(key.substring("place.".length()), p.getProperty(key).split("\\|")));
            }
        }
        places.sort(Comparator.comparing(place -> place.id));
        return places;
    }

    /** The place nearest to a point, or null when the list is empty. */
    public static Place nearest(double lat, double lng) {
        List<Place> places = all();
        return places.isEmpty() ? null
                : Collections.min(places, Comparator.comparingDouble(place -> place.distanceTo(lat, lng)));
    }

    /** Great-circle distance in metres (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
