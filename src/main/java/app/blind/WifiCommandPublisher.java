/*
 * Publishes a device command to a hub through CloudModeApi as a hand-built JSON document.
 * publishCommand derives the hub id from the hub's name, asks buildCommandSteps for the steps that
 * fit the device description, and splices them between a fixed connect step and the fixed NAME?
 * and RESET steps. A static counter gives each payload a new CID.
 */
package app.blind;

import android.util.Log;

import command.CloudModeApi;

import com.belrario.BleTapAddDevice;
import com.belrario.Device.Blind.DeviceScreenActivity;

import java.util.Arrays;

public class WifiCommandPublisher {

  private DeviceScreenActivity screen;
  public WifiCommandPublisher(DeviceScreenActivity screen){
    this.screen = screen;
  }

  final String tag = this.getClass().getSimpleName() + "SSS";

  private String payload = null;
  /**
   * Static, so shared by all instances and incremented before use; the first payload carries CID
   * "2".
   */
  public static int commandId = 1;

  private int retryCount = 0;


  /**
   * Each returned entry ends in ",\n" so it can be spliced between the fixed CON step and the
   * NAME? step. A model listed by BleTapAddDevice.getSeriesNames() wins over the switch and ignores the
   * command. An unknown model or command yields "", leaving only the CON, NAME? and RESET steps.
   */
  private String buildCommandSteps(String core_command, String model){
    Log.d(tag, "wifiCommandsMaker: mdoel="+model+"star trek models="+ BleTapAddDevice.getSeriesNames());

    String cmd_steps = "";

    if(BleTapAddDevice.getSeriesNames().contains(model)){
      Log.d(tag, "wifiCommandsMaker: star trek model recognised");
      String step = "{\"D\" : 6.0, \"C\"  : \"20\"},\n";
      step = step + "{\"D\" : 0.5, \"C\"  : \"21\"},\n";

      cmd_steps = cmd_steps+step;
      Log.d(tag, "wifiCommandsMaker: core command = " +cmd_steps);
      return cmd_steps;
    }

    // Only one case below ignores the command; the others add steps only for exactly "ON" or
    // "OFF", so any other command yields "".
    switch (model){

        case "Firebug Series":
          if(core_command.equals("ON")) {
            String step = "{\"D\" : 6.0, \"C\"  : \"20\"},\n";
            step = step + "{\"D\" : 0.5, \"C\"  : \"AFTC3FF\"},\n";
            step = step + "{\"D\" : 0.5, \"C\"  : \"BEFC3FF\"},\n";
            cmd_steps = cmd_steps + step;
          } else if (core_command.equals("OFF")) {
            String step = "{\"D\" : 6.0, \"C\"  : \"21\"},\n";
            step = step + "{\"D\" : 0.5, \"C\"  : \"AFTC000\"},\n";
            step = step + "{\"D\" : 0.5, \"C\"  : \"BEFC000\"},\n";
            cmd_steps = cmd_steps + step;
          }
          break;
        case "iFlame Series": {
          String step = "{\"D\" : 6.0, \"C\"  : \"20\"},\n";
          step = step + "{\"D\" : 0.5, \"C\"  : \"21\"},\n";
          cmd_steps =  cmd_steps + step;
          break;
        }
        case "Firetik Series":
          if (core_command.equals("ON")) {
            String beep = "{\"D\" : 6.0, \"C\"  : \"81\"},\n";
            beep = beep + "{\"D\" : 0.5, \"C\"  : \"A1\"},\n";
            beep = beep + "{\"D\" : 0.5, \"C\"  : \"80\"},\n";
            beep = beep + "{\"D\" : 0.5, \"C\"  : \"A0\"},\n";
            cmd_steps =  cmd_steps + beep;
          } else if (core_command.equals("OFF")) {
            String beep = "{\"D\" : 6.0, \"C\"  : \"80\"},\n";
            beep = beep + "{\"D\" : 0.5, \"C\"  : \"90\"},\n";
            beep = beep + "{\"D\" : 0.5, \"C\"  : \"A0\"},\n";
            beep = beep + "{\"D\" : 0.5, \"C\"  : \"91\"},\n";
            beep = beep + "{\"D\" : 0.5, \"C\"  : \"90\"},\n";
            beep = beep + "{\"D\" : 0.5, \"C\"  : \"51\"},\n";
            cmd_steps =  cmd_steps + beep;
          }
          break;
        case "Sky Smart Series":
          if(core_command.equals("ON")) {
            String step = "{\"D\" : 6.0, \"C\"  : \"20\"},\n";
            step = step + "{\"D\" : 0.5, \"C\"  : \"21\"},\n";
            cmd_steps = cmd_steps +step;
          } else if (core_command.equals("OFF")){
            String step = "{\"D\" : 6.0, \"C\"  : \"30\"},\n";
            step = step + "{\"D\" : 0.5, \"C\"  : \"31\"},\n";
            cmd_steps = cmd_steps +step;
          }
          break;
        case "Weather Smart Series":

          if(core_command.equals( "ON")){

            String step = "{\"D\" : 6.0, \"C\"  : \"1Y\"},\n";
            cmd_steps = cmd_steps + step;
          } else if (core_command.equals("OFF")) {
            String step = "{\"D\" : 6.0, \"C\"  : \"1N\"},\n";
            cmd_steps = cmd_steps + step;
          }
          break;
      }
    Log.d(tag, "wifiCommandsMaker: core command = " +core_command+" "+cmd_steps);
    return cmd_steps;
  }

  public void publishCommand(String command){
    System.out.println(screen.deviceHub.getName()+" PUBLISHING... ");

    String device_name    = screen.deviceHub.getName();
    // The hub id is the second dash-separated part minus its first character, so "HUB-X123" gives
    // "123"; a name without a dash throws ArrayIndexOutOfBoundsException, and an empty second part
    // throws on substring.
    String[] device_name_arr = device_name.split("-");
    System.out.println("SSS Device name arr:"+ Arrays.toString(device_name_arr));
    String hubId = device_name_arr[1].substring(1);

    // The steps depend on the device description, not its name; the name goes into BT_ID.
    String modelName = screen.device.getDescription();
    String command_steps = buildCommandSteps(command, modelName);

    commandId++;

    // Values are concatenated without escaping, so the command, names and hub id must not contain
    // double quotes or backslashes. The connect step is "CON" plus the address with colons
    // removed, so "AA:BB:CC" gives "CONAABBCC"; since every built step ends in a comma, the list
    // stays valid JSON and RESET closes it without one.
    payload = "{\n" +
        "    \"state\":\n" +
        "    {\n" +
        "        \"desired\":\n" +
        "        {\n" +
        "            \"CID\"  : \""+commandId+"\",\n" +
        "            \"state\"  : \""+command+"\",\n" +
        "           \"CMD_LST\" :\n" +
        "            {\n" +
        "                \"CMD_Name\"  : \""+command+"\",\n" +
        "                   \"hubID\"  : \""+hubId+"\",\n" +
        "                  \"BT_ID\"   : \""+screen.device.getName()+"\",\n" +
        "                \"channel\"   :  1,\n" +
        "                \"CMD_steps\" :\n" +
        "                [\n" +
        "                    {\"D\" : 0, \"C\"  : \"CON"+ screen.device.getAddress().replace(":","")+"\"},\n"+
        command_steps +
        "                    {\"D\" : 0.5, \"C\"  : \"NAME?\"},\n" +
        "                    {\"D\" : 0.2, \"C\"  : \"RESET\"}\n" +
        "                ]\n" +
        "             }\n" +
        "        }\n" +
        "    }\n" +
        "}";

    System.out.println(payload+" is ready to be sent to "+screen.deviceHub.getName()+". SSS");

    // The hub's full name, not the derived hub id, is the publish target.
    CloudModeApi.INSTANCE.publish(payload, screen.deviceHub.getName());
  }
}
