/*
 * Pairs one command string with the milliseconds to sleep after it is handled; values are fixed at
 * construction and read by the BleInstrDoer tasks.
 */
package ble.command;

public class BleCommand {
    private String command;
    private long delay;

    /**
     * Bluetooth array commands with delay period.
     * Constructor of the command element.
     */
    public BleCommand(String command, long delay) {
        this.command = command;
        this.delay = delay;
    }

    public String getCommand() {
        return command;
    }

    public long getDelay() {
        return delay;
    }

    @Override
    public String toString() {
        return "BleCommand{" +
                "command='" + command + '\'' +
                ", delay=" + delay +
                '}';
    }
}
