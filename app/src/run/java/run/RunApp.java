package run;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.cloud.CloudStandIn;

/**
 * Starts the app under Robolectric as a phone would: the manifest's Application, then the launcher
 * activity, or the one named by -Dactivity, with the extras of -Dextras ("key=value,key=int:3,
 * key=bool:true,key=long:5,key=double:1.5"); saves a picture of the screen to target/screen.png.
 * The cloud stand-in (stubs/host) starts first, and the app's cloud setting points at it.
 * Run it with the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
        System.out.println("RunApp: cloud stand-in at " + cloud.baseUrl());
    }

    @AfterClass
    public static void stopCloud() {
        cloud.close();
    }

    @Test
    public void run() throws Exception {
        android.content.Context app = ApplicationProvider.getApplicationContext();
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            name = found.get(0).activityInfo.name;
        }
        intent = new Intent(app, Class.forName(name));
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (!pair.contains("=")) continue;
            String key = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            if (value.startsWith("int:")) intent.putExtra(key, Integer.parseInt(value.substring(4)));
            else if (value.startsWith("long:")) intent.putExtra(key, Long.parseLong(value.substring(5)));
            else if (value.startsWith("double:")) intent.putExtra(key, Double.parseDouble(value.substring(7)));
            else if (value.startsWith("bool:")) intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
            else intent.putExtra(key, value);
        }
        // Stand-in Bluetooth devices near the phone, from -Dble (stubs/host/standin/ble/PhoneBluetooth).
        standin.ble.PhoneBluetooth.startDevices(System.getProperty("ble", ""));
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
        if (next != null) {
            System.out.println("RunApp: " + name + " started " + next.getComponent());
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("RunApp: " + name + " shown; picture in " + out.getAbsolutePath());
    }
}
