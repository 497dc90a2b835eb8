/*
 * Runs one-time app setup in onCreate, in this order: Amplify with the Cognito auth plugin,
 * logging the app version, a default font override, AppConfig initialisation followed by
 * sendAlexaConfig, logging signing-key hashes, Facebook SDK initialisation, and setting a
 * Crashlytics user id. attachBaseContext installs MultiDex before any of this, so classes outside
 * the primary dex can load. AppConfig.init has to come first because sendAlexaConfig saves through
 * AppConfig.
 */
package com.belrario;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.amplifyframework.AmplifyException;
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin;
import com.amplifyframework.core.Amplify;
import com.facebook.FacebookSdk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.devices2.AppConfig;

import androidx.multidex.MultiDex;

public final class t2FiApplication extends HiltBaseApplication {
    private String logTag = "SSSS " + t2FiApplication.class.getSimpleName();

    /**
     * Builds a JSON object that uses the phone model as both nam and mod, adds the Android
     * release, a fixed ID and an empty zones array, and saves its string form through
     * AppConfig.save. A JSONException is only printed.
     */
    private void sendAlexaConfig() {
        String devSerNum = Build.MODEL;
        JSONObject state = new JSONObject();
        JSONArray zones = new JSONArray();

        try {
            state.put("dbV", "1.0");
            state.put("nam", devSerNum);
            state.put("mod", devSerNum);
            state.put("ver", Build.VERSION.RELEASE);
            state.put("ID", "3A4432F1-FF95-4A32-99F9-9DAF3737A70A");
            state.put("zones", zones);

            System.out.println("SSS alexa init =" + state.toString());
            AppConfig.save("Alexa config", state.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Placed in attachBaseContext because this runs before onCreate and before any
        // secondary-dex class is needed.
        MultiDex.install(this);
    }

    /**
     * For each signing certificate, logs the Base64 of its SHA digest at error level. A missing
     * package or digest algorithm is caught and ignored, so nothing is logged.
     */
    public void logKeyHashes() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest keyHash = MessageDigest.getInstance("SHA");
                keyHash.update(signature.toByteArray());
                Log.e(logTag + "KeyHash:", Base64.encodeToString(keyHash.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(logTag, "onCreate: confirmation of start.");

        // An AmplifyException is printed and startup continues regardless.
        try {

            // The auth plugin has to be added before configure is called.
            Amplify.addPlugin(new AWSCognitoAuthPlugin());
            Amplify.configure(getApplicationContext());

        } catch (AmplifyException e) {
            e.printStackTrace();
        }

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Formats the version as versionName | versionCode, for example 2.1 | 21.
            String version = pInfo.versionName + " | " + pInfo.versionCode;
            System.out.println("SSS Application Version = " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Registers the bundled Roboto asset for the MONOSPACE font name through FontUtils.
        FontUtils.overrideFontFromAsset(this, "MONOSPACE", "fonts/Roboto-Regular.ttf");
        Log.e(logTag, "onCreate: finished the fonts fonts/helvetica_neue_ultra_light.ttf");
        // Must run before sendAlexaConfig, which writes through AppConfig.
        AppConfig.init(getApplicationContext());
        sendAlexaConfig();

        this.logKeyHashes();

        // Uses the application context, so the SDK holds no reference to any activity.
        FacebookSdk.sdkInitialize(getApplicationContext());


        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setUserId("12345");
    }


}
