/*
 * Turns outgoing AT command strings into regular expressions that the device's reply must satisfy,
 * and reads numbers out of replies. Each map key is a regex for a command. Its value is a
 * replaceAll template whose doubled backslashes survive as a single regex escape, so the result of
 * the replacement is itself a pattern. That pattern is later matched against whole received lines,
 * and a numeric value is read from the text after the first colon.
 */
package ble.command;

import android.util.Log;

import java.util.HashMap;

public class AtCommandMapper {
    public static HashMap<String, String> commandResponseMap;
    public static HashMap<String, String> pioResponseMap;

    static {
        commandResponseMap = new HashMap<>();
        // A query such as "AT+PIO3?" captures "3" and yields OK\+PIO3:[01], which accepts either
        // state.
        commandResponseMap.put(  "AT\\+PIO(.*)\\?", "OK\\\\+PIO$1:[01]");
        // For example "AT+PIOB1" becomes the pattern OK\+PIOB:1, which accepts the reply
        // "OK+PIOB:1".
        commandResponseMap.put( "AT\\+PIO(.)([01])", "OK\\\\+PIO$1:$2");
        commandResponseMap.put( "AT\\+NAME\\?", "OK\\\\+NAME:(.*)");
        // Accepts only digits after the colon, e.g. "OK+Get:87".
        commandResponseMap.put( "AT\\+BATT\\?", "OK\\\\+Get:\\\\d*");
        commandResponseMap.put( "AT\\+TEMP\\?", "OK\\\\+Get:(.*)");
        // The three hex-like characters are echoed back: "AT+AFTC3FF" gives OK\+Set:3FF.
        commandResponseMap.put( "AT\\+AFTC(.{3})", "OK\\\\+Set:$1");
        commandResponseMap.put( "AT\\+BEFC(.{3})", "OK\\\\+Set:$1");
        commandResponseMap.put( "AT\\+MPIO(.{3})", "OK\\\\+Set:$1");
        commandResponseMap.put( "AT\\+AFTC\\?", "OK\\\\+Get:(.*)");
        commandResponseMap.put( "AT\\+ADC(\\d)\\?", "OK\\\\+ADC$1:(.*)");
        // "AT+ADC7?" also matches the ADC(\d) key, but both give the same pattern, so HashMap
        // iteration order does not change the result.
        commandResponseMap.put( "AT\\+ADC7\\?", "OK\\\\+ADC7:(.*)");
        // Has no escapes or groups to substitute, so any reply containing a colon matches.
        commandResponseMap.put( "AT\\+DATA\\?", "(.*):(.*)");

        pioResponseMap = new HashMap<>();
        pioResponseMap.put( "AT\\+PIO(.)([01])", "OK\\\\+PIO$1:$2");
    }

    /**
     * Returns the integer after the first colon, e.g. "OK+Get:87" gives 87; a reply without a
     * colon, or with non-numeric text after it, throws.
     */
    public static int parseIntValue(String response){
        String[] strings = response.split(":", 2);  //Limits the maximum number of fields that can result from the split to 2
        return Integer.valueOf(strings[1]);
    }
    public static float parseFloatValue(String response){
        String[] strings = response.split(":", 2);
        Log.d("test", strings[1]);
        return Float.valueOf(strings[1]);
    }

    /**
     * Returns the rewritten pattern for the first key (in HashMap order) that matches the whole
     * command. When the id lacks "ECF", the set-to-1 patterns for PIO8, PIOA and PIO9 are swapped
     * for ones expecting 0, and PIO5 accepts either value. equalsIgnoreCase makes lower-case
     * commands follow the same rule.
     */
    public static String mapCommandToResponse(String command, String myserviceid){

        if(myserviceid.contains("ECF")){
            for(String key: commandResponseMap.keySet()){
                if(command.matches(key)){
                    return command.replaceAll(key, commandResponseMap.get(key));
                }
            }
        }
        else{
            for(String key: commandResponseMap.keySet()){
                if(command.matches(key)){
                    String output = command.replaceAll(key, commandResponseMap.get(key));
                    if(output.equalsIgnoreCase("OK\\+PIO8:1"))
                        return "OK\\+PIO8:0";
                    if(output.equalsIgnoreCase("OK\\+PIOA:1"))
                        return "OK\\+PIOA:0";
                    if(output.equalsIgnoreCase("OK\\+PIO9:1"))
                        return "OK\\+PIO9:0";
                    if(output.equalsIgnoreCase("OK\\+PIO5:1"))
                        return "OK\\+PIO5:[0-1]";
                    return output;
                }
            }
        }

        // A null here makes sendAndWaitResponse throw CommandException.
        return null;
    }
    /**
     * Ready-made command strings; aftcCommand maps to the pattern OK\+Set:3FF.
     */
    public abstract static class AtCommands{
        public static String aftcCommand = "AT+AFTC3FF";
        public static String befcCommand = "AT+BEFC3FF";
        public static String pioB1Command = "AT+PIOB1";
        public static String pioB0Command = "AT+PIOB0";
    }
    public abstract static class PioCommands{
        public static String pioB1Command = "AT+PIOB1";
        public static String pioB0Command = "AT+PIOB0";
    }
}
