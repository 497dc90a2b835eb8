/*
 * Drives a weather device. It asks OpenWeatherMap for the current weather at a zone's coordinates,
 * keeps the parsed reply in inherited Device fields, and turns the stored weather id into a
 * drawable. refresh sends the GET request through GoogleAssistantManager to the caller's
 * listeners. updateFromJson writes the temperature to the power state, the weather id to the
 * current channel, the description to the type label, the icon code to the zone name and getDt to
 * the timestamp, then saves to DeviceDatabase. bindView and getWeatherImage read these fields
 * back, and isCacheFresh decides whether a failed parse marks the device unavailable.
 */
package teltalor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belrario.Device.DataGson.WeatherData;
import com.belrario.Device.WeatherHideTests.WeatherActivity;
import com.belrario.GoogleAssistantManager;
import com.belrario.Zone;
import com.belrario.ZoneContentsActivity;
import com.smartshade_pro.R;

import app.devices.Device;

import cloud.CloudHost;

import java.util.HashMap;

import org.json.JSONObject;

import database.DeviceDatabase;

public class TeltaLor extends Device {

    /**
     * These strings are the only link between the lookup tables below: the condition tables yield
     * them and the icon tables are keyed by them, so a new condition needs the same constant in
     * both.
     */
    private static String lightRain = "light rain";
    private static String moderateRain = "moderate rain";
    private static String heavyRain = "heavy rain";
    private static String intenseRain = "intense rain";
    private static String torrentialRain = "torrential rain";
    private static String snow = "snow";
    private static String sleet = "sleet";
    private static String hail = "hail";
    private static String storm = "storm";

    private static String clearSkyDay = "clear sky day";
    private static String clearSkyNight = "clear sky night";
    private static String cloud = "cloud";
    private static String partlyCloudyDay = "partly cloudy day";
    private static String partlyCloudyNight = "partly cloudy night";
    private static String fog = "fog";

    private static HashMap<String, String> iconCodeToCondition;

    static {
        iconCodeToCondition = new HashMap<>();
        iconCodeToCondition.put("01d", clearSkyDay);
        iconCodeToCondition.put("01n", clearSkyNight);
        iconCodeToCondition.put("02d", partlyCloudyDay);
        iconCodeToCondition.put("02n", partlyCloudyNight);
        iconCodeToCondition.put("03d", cloud);
        iconCodeToCondition.put("03n", cloud);
        iconCodeToCondition.put("04d", cloud);
        iconCodeToCondition.put("04n", cloud);
        iconCodeToCondition.put("09d", moderateRain);
        iconCodeToCondition.put("09n", moderateRain);
        iconCodeToCondition.put("10d", lightRain);
        iconCodeToCondition.put("10n", lightRain);
        iconCodeToCondition.put("11d", storm);
        iconCodeToCondition.put("11n", storm);
        iconCodeToCondition.put("13d", snow);
        iconCodeToCondition.put("13n", snow);
        iconCodeToCondition.put("50d", fog);
        iconCodeToCondition.put("50n", fog);
    }

    /**
     * Three parallel icon tables, one per theme that getWeatherImage accepts, each with the same
     * eleven condition keys; sleet reuses the moderate-rain drawable. Heavy, intense and
     * torrential rain and hail have no entry, so lookups for them return null and callers fall
     * back to the white cloud drawable.
     */
    private static HashMap<String, Integer> whiteIcons;
    private static HashMap<String, Integer> blueIcons;
    private static HashMap<String, Integer> redIcons;

    static {
        whiteIcons = new HashMap<>();
        whiteIcons.put(clearSkyDay, R.drawable.wc_sun_white);
        whiteIcons.put(clearSkyNight, R.drawable.wc_brightmoon_white);
        whiteIcons.put(partlyCloudyDay, R.drawable.wc_partlycloudyday_white);
        whiteIcons.put(partlyCloudyNight, R.drawable.wc_partlycloudynight_white);
        whiteIcons.put(cloud, R.drawable.wc_cloud_white);
        whiteIcons.put(moderateRain, R.drawable.wc_moderaterain_white);
        whiteIcons.put(lightRain, R.drawable.wc_lightrain_white);
        whiteIcons.put(storm, R.drawable.wc_storm_white);
        whiteIcons.put(snow, R.drawable.wc_snow_white);
        whiteIcons.put(fog, R.drawable.wc_fogday_white);
        whiteIcons.put(sleet, R.drawable.wc_moderaterain_white);
    }

    static {
        blueIcons = new HashMap<>();
        blueIcons.put(clearSkyDay, R.drawable.wc_sun_blue);
        blueIcons.put(clearSkyNight, R.drawable.wc_brightmoon_blue);
        blueIcons.put(partlyCloudyDay, R.drawable.wc_partlycloudyday_blue);
        blueIcons.put(partlyCloudyNight, R.drawable.wc_partlycloudynight_blue);
        blueIcons.put(cloud, R.drawable.wc_cloud_blue);
        blueIcons.put(moderateRain, R.drawable.wc_moderaterain_blue);
        blueIcons.put(lightRain, R.drawable.wc_lightrain_blue);
        blueIcons.put(storm, R.drawable.wc_storm_blue);
        blueIcons.put(snow, R.drawable.wc_snow_blue);
        blueIcons.put(fog, R.drawable.wc_fogday_blue);
        blueIcons.put(sleet, R.drawable.wc_moderaterain_blue);
    }

    static {
        redIcons = new HashMap<>();
        redIcons.put(clearSkyDay, R.drawable.wc_sun_red);
        redIcons.put(clearSkyNight, R.drawable.wc_brightmoon_red);
        redIcons.put(partlyCloudyDay, R.drawable.wc_partlycloudyday_red);
        redIcons.put(partlyCloudyNight, R.drawable.wc_partlycloudynight_red);
        redIcons.put(cloud, R.drawable.wc_cloud_red);
        redIcons.put(moderateRain, R.drawable.wc_moderaterain_red);
        redIcons.put(lightRain, R.drawable.wc_lightrain_red);
        redIcons.put(storm, R.drawable.wc_storm_red);
        redIcons.put(snow, R.drawable.wc_snow_red);
        redIcons.put(fog, R.drawable.wc_fogday_red);
        redIcons.put(sleet, R.drawable.wc_moderaterain_red);
    }

    /**
     * Example: id 502 gives heavy rain, which no icon table holds, so the image falls back to
     * wc_cloud_white. Id 511 gives sleet, which resolves to the chosen theme's moderate-rain
     * drawable. An id not listed here gives null and the same white cloud fallback.
     */
    private static HashMap<Integer, String> weatherIdToCondition;

    static {
        weatherIdToCondition = new HashMap<>();
        weatherIdToCondition.put(200, storm);
        weatherIdToCondition.put(201, storm);
        weatherIdToCondition.put(202, storm);
        weatherIdToCondition.put(210, storm);
        weatherIdToCondition.put(211, storm);
        weatherIdToCondition.put(212, storm);
        weatherIdToCondition.put(221, storm);
        weatherIdToCondition.put(230, storm);
        weatherIdToCondition.put(231, storm);
        weatherIdToCondition.put(232, storm);
        weatherIdToCondition.put(300, moderateRain);
        weatherIdToCondition.put(301, moderateRain);
        weatherIdToCondition.put(302, moderateRain);
        weatherIdToCondition.put(310, moderateRain);
        weatherIdToCondition.put(311, moderateRain);
        weatherIdToCondition.put(312, moderateRain);
        weatherIdToCondition.put(313, moderateRain);
        weatherIdToCondition.put(314, moderateRain);
        weatherIdToCondition.put(321, moderateRain);
        weatherIdToCondition.put(500, lightRain);
        weatherIdToCondition.put(501, moderateRain);
        weatherIdToCondition.put(502, heavyRain);
        weatherIdToCondition.put(503, intenseRain);
        weatherIdToCondition.put(504, torrentialRain);
        weatherIdToCondition.put(511, sleet);
        weatherIdToCondition.put(520, lightRain);
        weatherIdToCondition.put(521, moderateRain);
        weatherIdToCondition.put(522, heavyRain);
        weatherIdToCondition.put(531, moderateRain);
        weatherIdToCondition.put(600, snow);
        weatherIdToCondition.put(601, snow);
        weatherIdToCondition.put(602, snow);
        weatherIdToCondition.put(611, sleet);
        weatherIdToCondition.put(612, sleet);
        weatherIdToCondition.put(615, sleet);
        weatherIdToCondition.put(616, sleet);
        weatherIdToCondition.put(620, snow);
        weatherIdToCondition.put(621, snow);
        weatherIdToCondition.put(622, snow);
        weatherIdToCondition.put(701, fog);
        weatherIdToCondition.put(711, fog);
        weatherIdToCondition.put(721, fog);
        weatherIdToCondition.put(731, fog);
        weatherIdToCondition.put(741, fog);
        weatherIdToCondition.put(751, fog);
        weatherIdToCondition.put(761, fog);
        weatherIdToCondition.put(762, fog);
        weatherIdToCondition.put(771, fog);
        weatherIdToCondition.put(781, fog);
        weatherIdToCondition.put(800, clearSkyDay);
        weatherIdToCondition.put(801, partlyCloudyDay);
        weatherIdToCondition.put(802, cloud);
        weatherIdToCondition.put(803, cloud);
        weatherIdToCondition.put(804, cloud);
        weatherIdToCondition.put(900, storm);
        weatherIdToCondition.put(901, storm);
        weatherIdToCondition.put(902, storm);
        weatherIdToCondition.put(903, clearSkyDay);
        weatherIdToCondition.put(904, clearSkyDay);
        weatherIdToCondition.put(905, storm);
        weatherIdToCondition.put(906, hail);
        weatherIdToCondition.put(950, fog);
        weatherIdToCondition.put(951, fog);
        weatherIdToCondition.put(952, fog);
        weatherIdToCondition.put(953, fog);
        weatherIdToCondition.put(954, fog);
        weatherIdToCondition.put(955, fog);
        weatherIdToCondition.put(956, fog);
        weatherIdToCondition.put(957, fog);
        weatherIdToCondition.put(958, fog);
        weatherIdToCondition.put(959, fog);
        weatherIdToCondition.put(960, storm);
        weatherIdToCondition.put(961, storm);
        weatherIdToCondition.put(962, storm);
    }

    /**
     * The initial -1 makes requests ask for metric units, so temperatures stored by updateFromJson
     * are Celsius unless this becomes 0.
     */
    private int unitSystem = -1;

    public TeltaLor(Device device) {
        super(device);
    }

    /**
     * The caller's listeners receive the reply or the error; a new GoogleAssistantManager is
     * created for each request.
     */
    private void requestWeather(Context context, Zone zone,
                                Response.Listener<JSONObject> responseListener,
                                Response.ErrorListener errorListener) {
        String weatherRequestURL = buildWeatherUrl(zone);
        GoogleAssistantManager assistantManager = new GoogleAssistantManager(context);
        assistantManager.sendGetRequest(weatherRequestURL, responseListener, errorListener);
    }

    /**
     * Coordinates become decimal strings through Double.toString, and the base address passes
     * through CloudHost.url before the lat, lon, units and APPID query parameters are appended,
     * with Uri.Builder encoding each value.
     */
    private String buildWeatherUrl(Zone zone) {
        double latitude = zone.getLatitude();
        double longitude = zone.getLongitude();
        String latitudeStr = Double.toString(latitude);
        String longitudeStr = Double.toString(longitude);
        Uri.Builder builder = Uri.parse(CloudHost.url("https://api.openweathermap.org/data/2.5/weather")).buildUpon();
        String units;
        // 0 requests imperial units, anything else metric
        switch (unitSystem) {
            case 0:
                units = "imperial";
                break;
            default:
                units = "metric";
        }
        builder.appendQueryParameter("lat", latitudeStr).
                appendQueryParameter("lon", longitudeStr).appendQueryParameter
                ("units", units).appendQueryParameter("APPID",
                "YOUR_OPENWEATHERMAP_APP_ID");
        Uri uri = builder.build();
        return uri.toString();
    }

    /**
     * Creates a new Gson instance on each call; malformed JSON is logged and returned as null,
     * just as a null input string yields null, and updateFromJson treats both as no data.
     */
    private WeatherData parseWeatherData(String jsonString) {
        Gson gson = new Gson();
        WeatherData weatherData;
        try {
            weatherData = gson.fromJson(jsonString, WeatherData.class);
        } catch (JsonSyntaxException e) {
            Log.d("SSS Weather device", "onResponse : the weather " +
                    "data from source is invalid. please update.");
            weatherData = null;
        }
        return weatherData;
    }

    /**
     * Fills the shared device row: the name goes in the type view, the type label (the weather
     * description after an update) in the description view, and the power state (the temperature)
     * in the value view.
     */
    @Override
    public void bindView(Context context, View rootView) {
        super.bindView(context, rootView);
        LinearLayout coreSettingLayout = rootView.findViewById(R.id.template);
        // The template layout gets a rounded background with a 12-pixel radius in the input-field
        // colour and is reset to fully opaque, while the blur overlay is hidden and the device row
        // shown.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(12.0f);
        background.setColor(context.getResources().getColor(R.color.InputFieldBGColor));
        LinearLayout mainGridLayout = rootView.findViewById(R.id.template);
        LinearLayout deviceItem = rootView.findViewById(R.id.device_item_wrapper);
        LinearLayout blurImage = rootView.findViewById(R.id.blur_image_view);
        deviceItem.setVisibility(View.VISIBLE);
        blurImage.setVisibility(View.INVISIBLE);
        mainGridLayout.setBackground(background);
        mainGridLayout.setAlpha(1.0f);
        TextView cityName = rootView.findViewById(R.id.type);
        cityName.setText(getName());
        TextView typeLabelText = rootView.findViewById(R.id.description);
        typeLabelText.setText(getTypeLabel());
        TextView lightIntensityText = rootView.findViewById(R.id.value);
        lightIntensityText.setText(getPowerState());
        TextView deviceStatusText = rootView.findViewById(R.id.degree);
        deviceStatusText.setVisibility(View.VISIBLE);
        ImageView settingArrow = rootView.findViewById(R.id.info_list);
        ImageView batteryIndicator = rootView.findViewById(R.id.img_battery_level);
        batteryIndicator.setVisibility(View.INVISIBLE);
        // Both fonts are loaded from assets on every bind.
        Typeface regularTypeFace = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Regular.ttf");
        Typeface boldTypeFace = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Bold.ttf");
        deviceStatusText.setTypeface(boldTypeFace);
        lightIntensityText.setTypeface(regularTypeFace);
        cityName.setTypeface(regularTypeFace);
        typeLabelText.setTypeface(regularTypeFace);
        ImageView batteryLevelIcon = rootView.findViewById(R.id.indicator);
        batteryLevelIcon.setVisibility(View.INVISIBLE);
        settingArrow.setVisibility(View.INVISIBLE);
        String weatherCondition;
        // A non-null zone name means updateFromJson has stored an icon code, and only then is the
        // current channel looked up as a weather id.
        if (getZoneName() != null) {
            weatherCondition = weatherIdToCondition.get(getCurrentChannel());
        } else {
            weatherCondition = null;
        }

        int imageId;
        // This view always uses the white icon table, and an unknown condition also falls back to
        // the white cloud.
        if (weatherCondition != null) {
            Integer icon = whiteIcons.get(weatherCondition);
            imageId = icon != null ? icon : R.drawable.wc_cloud_white;
        } else {
            imageId = R.drawable.wc_cloud_white;
        }
        batteryLevelIcon.setImageResource(imageId);
    }

    @Override
    public void openDeviceActivity(Context context,
                                   ZoneContentsActivity attachedActivity, Zone targetZone) {

        // The activity receives a new Device built from this object, not the TeltaLor itself,
        // along with the target zone as extras.
        Intent intent = new Intent(context, WeatherActivity.class);
        Device deviceClone = new Device(this);
        intent.putExtra("Device", deviceClone);
        intent.putExtra("Zone", targetZone);
        attachedActivity.startActivity(intent);
    }

    /**
     * Returns the temperature text written by updateFromJson, in whichever units the request asked
     * for.
     */
    public String getWeatherDegree() {
        Log.d("SSS Weather device", "SSS getWeatherDegree: " + getPowerState());
        return getPowerState();
    }

    /**
     * Treats the power state as Celsius and computes 1.8 × C + 32, rounded up: "21.5" gives 38.7 +
     * 32 = 70.7, returned as "71". A non-numeric power state makes Double.parseDouble throw
     * NumberFormatException, and a null one throws NullPointerException.
     */
    public String getWeatherFahrenheit() {
        return String.valueOf((int) Math.ceil(1.8 * Double.parseDouble(getPowerState()) + 32));
    }

    /**
     * Uses the same lookup as bindView, but the theme picks the icon table. An unexpected theme
     * logs an error and uses white, and a null theme throws NullPointerException at the switch. A
     * condition with no icon falls back to the white cloud whatever the theme.
     */
    public int getWeatherImage(String theme) {
        String weatherCondition;
        if (getZoneName() != null) {
            weatherCondition = weatherIdToCondition.get(getCurrentChannel());
        } else {
            weatherCondition = null;
        }
        int imageId;
        if (weatherCondition != null) {
            HashMap<String, Integer> iconDeck;
            switch (theme) {
                case "white":
                    iconDeck = whiteIcons;
                    break;
                case "blue":
                    iconDeck = blueIcons;
                    break;
                case "red":
                    iconDeck = redIcons;
                    break;
                default:
                    iconDeck = whiteIcons;
                    Log.e("SSS Weather device", "getWeatherImage: unexpected icon color: " +
                            theme);
            }
            Integer icon = iconDeck.get(weatherCondition);
            imageId = icon != null ? icon : R.drawable.wc_cloud_white;
        } else {
            imageId = R.drawable.wc_cloud_white;
        }
        return imageId;
    }

    /**
     * The device name holds the location set by refresh, so this compares it with the zone's
     * location; a null zone location throws NullPointerException.
     */
    public boolean isSameZone(Zone zone) {
        boolean result;
        if (zone.getLocation().equals(getName())) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * The "Unavailable" label appears in the description view on the next bind. The database is
     * opened before the save and closed after it.
     */
    public void showUnavailable(Context context) {
        setTypeLabel("Unavailable");
        // now save to database.
        DeviceDatabase db = new DeviceDatabase(context);
        db.open();
        db.save(this);
        db.close();
    }

    /**
     * A successful parse overwrites and saves the stored fields. On a failed parse the previous
     * values stay, and the label changes to Unavailable only once they are no longer fresh by
     * isCacheFresh.
     */
    public void updateFromJson(Context context, String rawData) {
        WeatherData weatherData = parseWeatherData(rawData);

        if (weatherData != null) {
            setTimestamp(weatherData.getDt());
            // Concatenation stores the temperature as text, which getWeatherDegree returns and
            // getWeatherFahrenheit parses back.
            setPowerState("" + weatherData.getTemp());
            setCurrentChannel(weatherData.getWeatherID());
            setTypeLabel(weatherData.getDescription());
            // The zone name field carries the icon code, and bindView and getWeatherImage look up
            // a condition only while it is non-null.
            setZoneName(weatherData.getWeatherIcon());
            // now save to database.
            DeviceDatabase db = new DeviceDatabase(context);
            db.open();
            db.save(this);
            db.close();
        } else {
            if (!isCacheFresh()) {
                showUnavailable(context);
            }
        }
    }

    /**
     * Compares whole seconds since the epoch with the stored timestamp, so the stored getDt value
     * must also be in seconds. Fresh means strictly between 0 and 3600 seconds old: a value stored
     * 600 s ago is fresh, 3600 s ago is stale, and a timestamp at or after now gives a delta of 0
     * or less and counts as stale.
     */
    public boolean isCacheFresh() {
        long currentTime = System.currentTimeMillis() / 1000;
        long delta = currentTime - getTimestamp();
        long threshold = 60 * 60;
        return (delta < threshold && delta > 0);
    }

    /**
     * Sends a request on every call. After requestWeather returns, the name is set to the zone's
     * location when it differs, so later isSameZone calls for this zone return true.
     */
    public void refresh(Context context, Zone zone,
                        Response.Listener<JSONObject> responseListener,
                        Response.ErrorListener errorListener) {
        if (isCacheFresh()) {
            isSameZone(zone);
        }
        System.out.println("SSS update weather:before get weather data");
        requestWeather(context, zone, responseListener, errorListener);
        if (!isSameZone(zone)) {
            setName(zone.getLocation());
        }
    }
}
