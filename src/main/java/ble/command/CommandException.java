package ble.command;

/**
 * Thrown when a command cannot be checked: AtCommandMapper knows no reply for it.
 */
public class CommandException extends Exception {

    public CommandException(String message) {
        super(message);
    }
}
