package callbacks;

import java.util.ArrayList;

/**
 * Receives the replies of one queued step of a BLE task: the task's label, the next step number,
 * and the replies (null where the step waits for none, or when it failed).
 */
public interface ResponseListener {

    void onStepComplete(String label, int step, ArrayList<String> responses);
}
