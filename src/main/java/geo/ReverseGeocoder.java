package geo;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Turns a position into the address the platform's geocoder knows for it, and says whether
 * temperatures there are given in Fahrenheit.
 */
public class ReverseGeocoder {

    /** The countries that give temperatures in Fahrenheit. */
    private static final List<String> FAHRENHEIT_COUNTRIES =
            Arrays.asList("US", "BS", "BZ", "KY", "LR", "PW", "FM", "MH");

    private final String tag = "ReverseGeocoder";
    private final Context context;

    public ReverseGeocoder(Context context) {
        this.context = context;
    }

    /** @return the addresses at the position, best first; empty when none can be had */
    public List<Address> lookup(double latitude, double longitude) {
        if (!Geocoder.isPresent()) {
            return new ArrayList<>();
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            return addresses == null ? new ArrayList<Address>() : addresses;
        } catch (IOException | IllegalArgumentException e) {
            Log.e(tag, "lookup: " + latitude + ", " + longitude + ": " + e);
            return new ArrayList<>();
        }
    }

    /**
     * Decided by the country at the position; when the geocoder knows none, by the country of
     * the phone's locale.
     */
    public boolean isFahrenheitRegion(double latitude, double longitude) {
        String country = Locale.getDefault().getCountry();
        List<Address> addresses = lookup(latitude, longitude);
        if (!addresses.isEmpty() && addresses.get(0).getCountryCode() != null) {
            country = addresses.get(0).getCountryCode();
        }
        return FAHRENHEIT_COUNTRIES.contains(country.toUpperCase(Locale.ROOT));
    }
}
