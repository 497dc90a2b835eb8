/*
 * Connects BaseBleServiceActivity to an ECF remote found by an LE scan, then sends AT commands
 * through the BleInstrDoer the activity exposes as gattManager. connect() fixes the order: scan
 * for the name, build the activity, wait for its bound bleService, call connectDevice, then wait
 * for gattManager. One test sends a batch and checks the replies in order. The other stops the
 * remote's answers and expects sendAndWaitResponse to time out.
 */
package ble.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.belrario.BaseBleServiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.devices.Device;
import standin.ble.Hm10Remote;
import standin.ble.PhoneBluetooth;
import standin.ble.StandInBleDevice;

/**
 * AT commands to a fireplace remote through the BLE screens' base activity: the service it binds
 * connects to the device found by a scan, and the BleInstrDoer made on service discovery sends the
 * commands and waits for their replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleInstrDoerTest {

    private static final String NAME = "ECF-0001";
    private StandInBleDevice remote;
    private BaseBleServiceActivity activity;

    /**
     * Runs up to 400 rounds of 10 ms looper time plus a 5 ms sleep. It never fails by itself, so a
     * missed condition shows up in what follows, such as found.get(0) or the assertNotNull.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    @Before
    public void connect() throws InterruptedException {
        PhoneBluetooth.turnOn();
        // switchOn returns the device, which is kept so a test can stop its answers and read what
        // was written to it.
        remote = new StandInBleDevice(NAME, "20:C3:8F:00:00:01", Hm10Remote.fireplaceEcf()).switchOn();
        // Filled by the scan callback and read by the waiting loop.
        List<BluetoothDevice> found = new CopyOnWriteArrayList<>();
        BluetoothAdapter.LeScanCallback scan = (device, rssi, record) -> {
            if (NAME.equals(device.getName())) found.add(device);
        };
        BluetoothAdapter.getDefaultAdapter().startLeScan(scan);
        idleUntil(() -> !found.isEmpty());
        BluetoothAdapter.getDefaultAdapter().stopLeScan(scan);

        activity = Robolectric.buildActivity(BaseBleServiceActivity.class).setup().get();
        Device fireplace = new Device("Home", NAME, "Fireplace", "");
        // Throws if the scan found nothing; the address is taken from the scanned device rather
        // than typed in.
        fireplace.setAddress(found.get(0).getAddress());
        // connectDevice needs the bound service, which may be set only after setup returns.
        idleUntil(() -> activity.bleService != null);
        activity.connectDevice(fireplace);
        idleUntil(() -> activity.gattManager != null);
        assertNotNull("no BleInstrDoer after service discovery", activity.gattManager);
    }

    @Test
    public void fireOnPressChangesTheNextStatusReply() throws InterruptedException {
        List<ArrayList<String>> results = new CopyOnWriteArrayList<>();
        ArrayList<BleCommand> commands = new ArrayList<>(Arrays.asList(new BleCommand("AT+ADC5?", 0),
                new BleCommand("AT+PIO91", 0), new BleCommand("AT+PIO90", 0), new BleCommand("AT+ADC5?", 0)));
        // The listener keeps only the responses list; the first list received should hold one
        // reply per command, in send order.
        activity.gattManager.sendCommandsAsync(commands, (label, step, responses) -> results.add(responses), "Task ECF fire ON", 0);
        idleUntil(() -> !results.isEmpty());

        // The two ADC5? replies differ, with PIO91 and PIO90 sent between them.
        assertEquals(Arrays.asList("OK+ADC5:0.00", "OK+PIO9:1", "OK+PIO9:0", "OK+ADC5:2.50"), results.get(0));
    }

    @Test
    public void unansweredCommandTimesOut() throws CommandException {
        // With answers off, no reply comes and CommandTimeoutException is expected; any other
        // CommandException escapes and fails the test.
        remote.setAnswering(false);
        try {
            activity.gattManager.sendAndWaitResponse("AT+BATT?", AtCommandMapper.mapCommandToResponse("AT+BATT?", "Task_BattCheck"));
            fail("no timeout");
        } catch (CommandTimeoutException expected) {
            // The last written line shows the command reached the remote before the timeout.
            assertEquals("AT+BATT?", remote.getWritten().get(remote.getWritten().size() - 1));
        }
    }
}
