package callbacks;

import java.util.ArrayList;

/**
 * What a BLE screen offers the command queue (BleInstrDoer) and the device tasks: the replies
 * gathered from the device, and where a finished command or task reports.
 */
public interface BleCallback {

    /** Every reply line received since the last clear. */
    ArrayList<String> getResponses();

    void clearResponses();

    /** The raw text received since the last clear (scan results come as one block). */
    String getScanResult();

    /** One command (or one step of a device task) finished. */
    void onActionCommandComplete(boolean success, String command);

    /** A whole task finished, with the replies it collected. */
    void onActionCommandsTaskComplete(boolean success, String task, ArrayList<String> responses);
}
