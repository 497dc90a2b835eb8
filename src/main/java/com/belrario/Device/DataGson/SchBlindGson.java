package com.belrario.Device.DataGson;

/**
 * The command a schedule sends to a blind or fireplace, as Gson writes it: the device's JSON type,
 * its channel and the command name.
 */
public class SchBlindGson {

    private String type;
    private int channel;
    private String command;

    public SchBlindGson(String type, int channel, String command) {
        this.type = type;
        this.channel = channel;
        this.command = command;
    }
}
