package ble.command;

/**
 * Thrown when a command's reply does not arrive within the polls BleInstrDoer allows for it.
 */
public class CommandTimeoutException extends Exception {

    public CommandTimeoutException(String message) {
        super(message);
    }
}
