package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.belrario.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GeofenceDatabaseTest {

    /** The creation screen's save, its edit through the DeviceInfo it is handed, and the delete. */
    @Test
    public void geofenceIsKeptPerDeviceEditedByItsIdAndDeleted() {
        Application context = ApplicationProvider.getApplicationContext();
        GeofenceDatabase database = new GeofenceDatabase(context);
        database.open();
        database.insertGeofence(context, 5, 7, "Channel 2", 1, "Upon Entry", 3, 0, "Upon Exit", 4, "default", 1.5, 2.5);
        database.insertGeofence(context, 6, 8, "Other", 0, "Upon Exit", 1, 1, "Upon Entry", 2, "default", 0, 0);

        List<DeviceInfo> geofences = database.getGeofences(7);
        assertEquals(1, geofences.size());
        DeviceInfo geofence = geofences.get(0);
        assertEquals("Channel 2", geofence.getName());
        assertEquals(1, geofence.getSubType());
        assertEquals("Upon Entry", geofence.getRoomName());
        assertEquals(3, geofence.getRoomId());
        assertEquals("Upon Exit", geofence.getHubId());
        assertEquals(4, geofence.getType());
        assertEquals(2.5, geofence.getLongitude(), 0);

        database.updateGeofence(geofence.getChannel(), "Channel 3", 0, "Upon Exit", 9, 1, "Upon Entry", 8, "default", 1.5, 2.5);
        geofence = database.getGeofences(7).get(0);
        assertEquals("Channel 3", geofence.getName());
        assertEquals(9, geofence.getRoomId());
        assertEquals(1, geofence.getGroupId());

        database.deleteGeofence(geofence);
        assertTrue(database.getGeofences(7).isEmpty());
        assertEquals(1, database.getGeofences(8).size());
        database.close();
    }
}
