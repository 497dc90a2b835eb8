package callbacks;

import java.util.ArrayList;

/**
 * What a BLE screen offers the command queue (BleInstrDoer) and the device tasks: the replies
 * gathered from the device, and where a finished command or task reports.
 */
public interface BleCallback {

    /** Every reply received since the last clear, one entry per notification. */
    ArrayList<String> getResponses();

    /** The same replies run together as one text (a scan result comes in several pieces). */
    String getReceivedString();

    void clearBuffers();

    /** One command (or one step of a device task) finished. */
    void onActionCommandComplete(boolean success, String command);

    /** A whole task finished, with the replies it collected. */
    void onActionCommandsTaskComplete(boolean success, String task, ArrayList<String> responses);
}
