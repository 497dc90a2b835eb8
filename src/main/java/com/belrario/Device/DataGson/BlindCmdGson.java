package com.belrario.Device.DataGson;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The command file (CMDS.JSON) posted to the devices host for a blind or fireplace, as Gson writes
 * it: who sends it (the phone's config uuid), the device, the command with its channel and repeat
 * count, and the timed list of AT steps with the reply each one expects.
 */
public class BlindCmdGson {

    private String uuid;
    private String name;
    private String type;
    private String make;
    private int id;
    private int channel;
    private String command;
    private int repeat;
    private ArrayList<Step> steps = new ArrayList<>();

    public BlindCmdGson(String uuid, String name, String type, String make, int id) {
        this.uuid = uuid;
        this.name = name;
        this.type = type;
        this.make = make;
        this.id = id;
    }

    public BlindCmdGson setCommand(int channel, String command, int repeat) {
        this.channel = channel;
        this.command = command;
        this.repeat = repeat;
        return this;
    }

    /**
     * @param delay seconds after the previous step
     * @param command the AT command
     * @param reply the reply the device gives when the step worked
     */
    public BlindCmdGson appendCmdList(double delay, String command, String reply) {
        steps.add(new Step(delay, command, reply));
        return this;
    }

    private static class Step {
        @SerializedName("D")
        private double delay;
        @SerializedName("C")
        private String command;
        @SerializedName("R")
        private String reply;

        Step(double delay, String command, String reply) {
            this.delay = delay;
            this.command = command;
            this.reply = reply;
        }
    }
}
