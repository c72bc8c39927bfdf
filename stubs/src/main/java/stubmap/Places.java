/*
 * Part of the stand-ins for Baidu's map, location and route search SDKs (both API generations): where "here" is
 * and where the places an address can be found at lie. Read from /stubmap/places.properties, where a system
 * property of the same name overrides an entry or adds one (baidu.here, baidu.place.<key>, baidu.lines,
 * baidu.stops); read anew on each call, so a setting changed at run time takes effect.
 */
package stubmap;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

public final class Places {

    /** One place: bd09ll latitude and longitude, city, name and address. */
    public static final class Place {
        public final double latitude, longitude;
        public final String city, name, address;

        Place(String value) {
            String[] f = value.split(",");
            latitude = Double.parseDouble(f[0].trim());
            longitude = Double.parseDouble(f[1].trim());
            city = f.length > 2 ? f[2].trim() : "";
            name = f.length > 3 ? f[3].trim() : "";
            address = f.length > 4 ? f[4].trim() : name;
        }
    }

    private Places() {
    }

    static Properties settings() {
        Properties p = new Properties();
        try (InputStream in = Places.class.getResourceAsStream("/stubmap/places.properties")) {
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("baidu.")) p.setProperty(key, System.getProperty(key));
        }
        return p;
    }

    /** Where the device is. */
    public static Place here() {
        return new Place(settings().getProperty("baidu.here"));
    }

    /**
     * The places whose name or address holds the key or is held by it, in the city (any city when it
     * is empty).
     */
    public static List<Place> find(String city, String key) {
        List<Place> found = new ArrayList<Place>();
        if (key == null || key.trim().isEmpty()) return found;
        key = key.trim();
        Properties p = settings();
        for (String name : new TreeSet<String>(p.stringPropertyNames())) {
            if (!name.startsWith("baidu.place.")) continue;
            Place place = new Place(p.getProperty(name));
            if (city != null && !city.isEmpty() && !city.equals(place.city)) continue;
            if (place.name.contains(key) || place.address.contains(key) || key.contains(place.name)
                    || key.contains(place.address)) found.add(place);
        }
        return found;
    }

    /** The names of the bus and subway lines. */
    public static String[] lines() {
        return settings().getProperty("baidu.lines").split(",");
    }

    /** The names of the stops. */
    public static String[] stops() {
        return settings().getProperty("baidu.stops").split(",");
    }

    /** The distance in metres between two points given in degrees (StrictMath: the same on every machine). */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = StrictMath.toRadians(lat2 - lat1), dLon = StrictMath.toRadians(lon2 - lon1);
        double a = StrictMath.pow(StrictMath.sin(dLat / 2), 2) + StrictMath.cos(StrictMath.toRadians(lat1))
                * StrictMath.cos(StrictMath.toRadians(lat2)) * StrictMath.pow(StrictMath.sin(dLon / 2), 2);
        return 6371000 * 2 * StrictMath.atan2(StrictMath.sqrt(a), StrictMath.sqrt(1 - a));
    }
}
