package callbacks;

import java.util.ArrayList;

/**
 * Receives the replies of one queued step of a BLE task: the task's label, the next attempt (or
 * step) number, and the replies (null where the step waits for none).
 */
public interface ResponseListener {

    void onResponse(String label, int attempt, ArrayList<String> responses);
}
