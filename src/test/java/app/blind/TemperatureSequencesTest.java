/*
 * Checks the command sequences that three remote controllers queue from startTask for a
 * temperature task. Each test builds a Device with remote() and starts the task through start(),
 * which hands the controller a Queue that records each command and its delay instead of sending
 * it. It then compares the opening commands, sometimes a delay, how often one command repeats
 * against the temperature in the task name, and the total count.
 */
package app.blind;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.devices.Device;
import ble.command.BleCommand;
import ble.command.BleInstrDoer;
import callbacks.ResponseListener;

/**
 * The pin sequences the remotes' controllers queue to set a target temperature: the number of
 * presses follows from the temperature in the task's name.
 */
@RunWith(RobolectricTestRunner.class)
public class TemperatureSequencesTest {

    /** Takes the commands a controller queues instead of sending them. */
    private static final class Queue extends BleInstrDoer {
        /**
         * Both lists are filled in queue order, so index i of sent and index i of delays describe
         * the same command.
         */
        final List<String> sent = new ArrayList<>();
        final List<Long> delays = new ArrayList<>();

        Queue() {
            super(null, null, null, null, null);
        }

        /**
         * The listener, apid and attempt are ignored, so nothing is ever answered and each call's
         * commands are only appended.
         */
        @Override
        public void sendCommandsAsync(ArrayList<BleCommand> commands, ResponseListener listener, String apid, int attempt) {
            for (BleCommand command : commands) {
                sent.add(command.getCommand());
                delays.add(command.getDelay());
            }
        }
    }

    private final Context context = ApplicationProvider.getApplicationContext();

    private static Device remote(String name, String series) {
        return new Device("default_make", name, Device.getModelType(name), series);
    }

    /**
     * Each call makes a new Queue, so no two tests share recorded commands; the third argument of
     * startTask is passed as null.
     */
    private Queue start(BlindDeviceController controller, String task) {
        Queue queue = new Queue();
        controller.startTask(context, queue, null, task);
        return queue;
    }

    @Test
    public void mertikHoldsSetAndUpThenPressesDownOncePerDegreeBelow99() {
        Queue queue = start(new BleDeviceTask(1, remote("MKT-0001", "Mertik Series")), "Task Temperature72");
        assertEquals(Arrays.asList("AT+PIO30", "AT+PIO31", "AT+PIO50", "AT+PIO51", "AT+PIO50", "AT+PIO51", "AT+PIO30", "AT+PIO31"),
                queue.sent.subList(0, 8));
        // Indexes 4 and 6 are the second PIO50 and the second PIO30 of the opening eight.
        assertEquals(Arrays.asList(3000L, 15000L), Arrays.asList(queue.delays.get(4), queue.delays.get(6)));
        // A 72 in the task name gives 99 - 72 = 27 PIO40s, and the total of 8 + 2 × 27 = 62 leaves
        // two commands per counted press after the opening eight.
        assertEquals(99 - 72, Collections.frequency(queue.sent, "AT+PIO40"));
        assertEquals(8 + 2 * 27, queue.sent.size());
    }

    @Test
    public void skySmartSsvEntersSetModeThenPressesSetOncePerStep() {
        Queue queue = start(new BlindSsvDevice(1, remote("SSV-0001", "Sky Smart Series")), "TASK TEMPERATURE SET SSV13");
        assertEquals(Arrays.asList("AT+MPIO0FF", "AT+MPIO3FF", "AT+MPIO0FF", "AT+MPIO3FF", "AT+PIO40", "AT+PIO41"),
                queue.sent.subList(0, 6));
        // "SSV13" gives 13 PIO50s, and 6 + 2 × 13 = 32 commands in all, two per press after the
        // opening six.
        assertEquals(13, Collections.frequency(queue.sent, "AT+PIO50"));
        assertEquals(6 + 2 * 13, queue.sent.size());
    }

    @Test
    public void starTrekHoldsModeThenPressesSetOncePerDegreeBelow95() {
        // This controller is built directly, not through BleDeviceTask or BlindSsvDevice. It gives
        // 95 - 72 = 23 PIO50s and 2 + 2 × 23 = 48 commands, two per press after the opening pair.
        Queue queue = start(new BlindDeviceController(1, remote("S44-0001", "S44 Series")), "STAR-TREK TASK TEMPERATURE 72");
        assertEquals(Arrays.asList("AT+PIO40", "AT+PIO41"), queue.sent.subList(0, 2));
        assertEquals(14500L, (long) queue.delays.get(0));
        assertEquals(95 - 72, Collections.frequency(queue.sent, "AT+PIO50"));
        assertEquals(2 + 2 * 23, queue.sent.size());
    }
}
