/*
 * Sends commands to a connected BLE device through one write characteristic and watches the
 * replies collected by a BleCallback. Three background tasks share the callback's reply buffers.
 * One writes hex-decoded bytes with fixed pauses and never waits for a reply. One sends a string
 * in 20-byte pieces and waits for an ok+gotit reply after each piece. One sends AT commands and
 * waits for a reply matching the pattern AtCommandMapper derives. A buffer is cleared right before
 * each write so only replies to that write count, so tasks must not overlap. Every task ends by
 * calling the listener's onStepComplete with its label, attempt plus one, and its result or null.
 */
package ble.command;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.AsyncTask;
import android.util.Log;

import app.devices.Device;
import com.Network.BluetoothLeService;
import callbacks.BleCallback;
import callbacks.ResponseListener;
import codec.HexCodec;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BleInstrDoer {

    private Device connection;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothLeService bleService;
    /**
     * Its reply buffers are what every wait loop polls; they are cleared before each write.
     */
    private BleCallback responseReader;


    public BleInstrDoer(Device connection, BluetoothGattCharacteristic writeCharacteristic,
                        BluetoothGattCharacteristic notifyCharacteristic, BluetoothLeService bleService,
                        BleCallback bluetoothCallback) {
        this.connection = connection;
        this.writeCharacteristic = writeCharacteristic;
        this.notifyCharacteristic = notifyCharacteristic;
        this.bleService = bleService;
        this.responseReader = bluetoothCallback;
        Log.d("BleInstrDoer", "BleInstrDoer : Ready to work.");
    }

    // Splits the UTF-8 bytes of the data into chunks for separate BLE writes.
    private List<byte[]> splitIntoChunks(String data){
        byte[] dataInByte = data.getBytes(StandardCharsets.UTF_8);
        List<byte[]> returnData = new ArrayList<>();
        byte[] tmpData;
        int startIndex = 0;
        int endIndex = 0;
        // Count of 20-byte writes rounded up: 45 bytes gives 3 chunks of 20, 20 and 5, and an
        // empty string gives none.
        int writingTimes = (int) Math.ceil(dataInByte.length/20.0f);
        for (int i = 0; i < writingTimes; i++) {
            // The last chunk runs from the advanced start index to the end, so it holds 1 to 20
            // bytes.
            if (i == writingTimes - 1){
                endIndex = dataInByte.length;
                tmpData = Arrays.copyOfRange(dataInByte, startIndex, endIndex);

            } else {
                endIndex = startIndex + 20;
                tmpData = Arrays.copyOfRange(dataInByte, startIndex, endIndex);
                startIndex = endIndex;
            }
            returnData.add(tmpData);
        }
        return returnData;
    }

    /**
     * True once any buffered reply, lowercased, equals "ok+gotit" as a whole string; extra
     * characters such as a trailing newline prevent a match.
     */
    private boolean hasOkGotIt(){
        if (responseReader.getResponses().isEmpty()) return false;
        for(String response:responseReader.getResponses()){
            if (response.toLowerCase().matches("^ok\\+gotit")) return true;
        }
        return false;
    }

    /**
     * Writes each command as raw bytes and sleeps its delay; no reply is awaited, so the listener
     * always receives null results.
     */
    private class ByteWriteTask extends AsyncTask<Void, Void, Void> {
        private ArrayList<BleCommand> commands;
        private ResponseListener listener;
        private String label;
        private int attempt;

        public ByteWriteTask(ArrayList<BleCommand> commands, ResponseListener listener, String label, int attempt) {
            this.commands = commands;
            this.listener = listener;
            this.label = label;
            this.attempt = attempt;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (BleCommand item:commands) {
                String command = item.getCommand();
                try {
                    byte[] bytesCommand = HexCodec.decode(command);
                    // Passes false as the notification flag, unlike the chunked task.
                    applyBytes(bytesCommand,false);
                    Thread.sleep(item.getDelay());

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt skips the remaining commands, but onPostExecute still reports
                    // the step as complete.
                    break;

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // attempt+1 hands the caller the next attempt number.
            listener.onStepComplete(label, attempt+1, null);
        }
    }


    /**
     * Sends one command string chunk by chunk, waiting for an acknowledgement before sending the
     * next chunk.
     */
    public class ChunkedResponseTask extends AsyncTask<Void, Void, ArrayList<String>>{

        private BleCommand command;
        private ResponseListener listener;
        private String label;
        private int attempt;

        public ChunkedResponseTask(BleCommand command, ResponseListener listener, String label, int attempt) {
            this.command = command;
            this.listener = listener;
            this.label = label;
            this.attempt = attempt;
        }

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            ArrayList<String> commandResps = new ArrayList<>();
            int tryingTime = 0;
            List<byte[]> commandChunks = splitIntoChunks(command.getCommand());

            for (byte[] chunk:commandChunks) {
                // Clearing before each chunk keeps the previous chunk's ok+gotit from satisfying
                // this chunk's wait.
                responseReader.clearBuffers();
                try {
                    applyBytes(chunk, true);
                    tryingTime = 0;

                    // Polls every getDelay milliseconds; after 50 sleeps the next failed check
                    // throws, so a 100 ms delay allows about 5 seconds per chunk.
                    while(!hasOkGotIt()){
                        tryingTime ++;
                        if(tryingTime > 50){
                            throw new CommandTimeoutException("failed command: "+command.getCommand()+";tried times: "+tryingTime);
                        }
                        Thread.sleep(command.getDelay());
                    }
                    // Overwritten on every chunk, so the result is whatever replies are held after
                    // the last chunk; an empty command leaves the empty list.
                    commandResps = responseReader.getResponses();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Any failure yields null for the whole command.
                    return null;
                } catch (CommandTimeoutException e) {
                    e.printStackTrace();
                    Log.e("BleInstrDoer", "doInBackground: Waiting response exceeds time limit.");
                    return null;
                }
            }
            return  commandResps;
        }

        @Override
        protected void onPostExecute(ArrayList<String> commandResps) {
            listener.onStepComplete(label, attempt+1, commandResps);
        }
    }


    /**
     * Sends each AT command as a string, waits for its mapped reply and collects one result per
     * command, in order.
     */
    private class CommandSendTask extends AsyncTask<Void, Void, ArrayList<String>> {
        private ArrayList<BleCommand> commands;
        private ResponseListener listener;
        private String label;
        private int attempt;

        public CommandSendTask(ArrayList<BleCommand> commands, ResponseListener listener, String label, int attempt) {
            this.commands = commands;
            this.listener = listener;
            this.label = label;
            this.attempt = attempt;
        }

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            ArrayList<String> commandResps = new ArrayList<>();

            for (BleCommand item:commands) {
                String command = item.getCommand();
                String waitKey = command.split("->>")[0];
                try {
                    sendAndWaitResponse(command,
                            AtCommandMapper.mapCommandToResponse(command,label));
                    String response;
                    // For this exact command, the whole received string is recorded instead of a
                    // matched buffered reply.
                    if (command.equals("SCANXXXXXXXXXXXXXXXX")) {
                        response = responseReader.getReceivedString();
                    }else{
                        response = findMatchingResponse(responseReader.getResponses(),
                                AtCommandMapper.mapCommandToResponse(command,label));
                    }
                    commandResps.add(response);
                    // The pause comes only after the reply has been found.
                    Thread.sleep(item.getDelay());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // A failure on any command discards the results gathered so far and reports
                    // null.
                    return null;
                } catch (CommandTimeoutException e) {
                    e.printStackTrace();
                    Log.e("BleInstrDoer", "doInBackground: Waiting response exceeds time limit.");
                    return null;
                } catch (CommandException e) {
                    Log.e("BleInstrDoer", "doInBackground: " + e.getMessage());
                    return null;
                }
            }
            return commandResps;
        }

        @Override
        protected void onPostExecute(ArrayList<String> commandResps) {
            listener.onStepComplete(label, attempt+1, commandResps);
        }
    }

    public void writeCommandsAsync(ArrayList<BleCommand> commands, ResponseListener listener, String apid, int attempt){
        // execute() uses AsyncTask's default serial executor, so tasks started by these methods
        // run one after another rather than clearing each other's buffers.
        new BleInstrDoer.ByteWriteTask(commands, listener, apid, attempt).execute();
    }

    public void sendCommandsAsync(ArrayList<BleCommand> commands, ResponseListener listener, String apid, int attempt) {
        new BleInstrDoer.CommandSendTask(commands, listener, apid, attempt).execute();
    }

    /**
     * Returns the first reply, in buffer order, that the pattern matches as a whole string, or
     * null if none does.
     */
    public String findMatchingResponse(ArrayList<String> responses, String matchPhrase){
        for (String response:responses) {
            if (response.matches(matchPhrase)) {
                return response;
            }
        }
        return null;
    }

    /**
     * Writes the string through the service and then sets notification on the notify
     * characteristic; any exception is printed and swallowed, so callers get no failure signal.
     */
    public void applyInstruction(String instructionApply, boolean useRegisteredNotify){
        Log.d("BleInstrDoer", "instructionApply : " + instructionApply);
        try {
            bleService.writeStringCharacteristic(writeCharacteristic, instructionApply);
            bleService.setCharacteristicNotification(notifyCharacteristic, useRegisteredNotify);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Unlike applyInstruction, exceptions here propagate to the calling task; the log shows the
     * bytes decoded with the platform default charset.
     */
    public void applyBytes(byte[] instructionApply, boolean useRegisteredNotify){
        Log.d("BleInstrDoer", "instructionByteApply: " + "bytes: " + new String(instructionApply));
        writeCharacteristic.setValue(instructionApply);
        bleService.writeCharacteristic(writeCharacteristic);
        bleService.setCharacteristicNotification(notifyCharacteristic, useRegisteredNotify);
    }

    /**
     * Clears the buffers before writing so stale replies can't match, then polls every 20 ms; 50
     * sleeps (about one second) without a match throws CommandTimeoutException.
     */
    public String sendAndWaitResponse(String command, String responsePattern)
            throws CommandTimeoutException, CommandException {
        int tryingTime = 0;
        responseReader.clearBuffers();
        applyInstruction(command,true);
        if (responsePattern == null) Log.e("BleInstrDoer", "instructionSendWaitCheck: I need an exception class for this");
        Log.d("BleInstrDoer", "instructionSendWaitCheck: " + "command:" + command + "\\nresponsePattern" + responsePattern);
        // Thrown only after the command has already been written to the device.
        if (responsePattern == null) throw new CommandException("BleCommand:"+command+" has no illegal response.");
        while(findMatchingResponse(responseReader.getResponses(), responsePattern) == null){
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is printed and counted like a normal poll, so the loop keeps
                // waiting.
                e.printStackTrace();
            }
            tryingTime++;
            if(tryingTime > 50){
                throw new CommandTimeoutException("failed command: "+command+";tried times: "+tryingTime);
            }
        }

        // Searches the buffer again rather than keeping the earlier match.
        return findMatchingResponse(responseReader.getResponses(), responsePattern);
    }


    /**
     * The listener receives the replies held after the last chunk, or null on timeout or
     * interrupt.
     */
    public void readChunkedResponsesAsync(BleCommand command, ResponseListener listener, String apid, int attempt) {
        new ChunkedResponseTask(command, listener, apid, attempt).execute();
    }
}
