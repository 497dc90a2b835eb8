/*
 * Removes every "&" from the id and turns each "-" into "1", so "a&b-c" gives "ab1c".
 */
package ble.command;

public class TextNormalizer {
    public static String normalizeId(String id){
        return id.replace("&", "").replace('-','1');
    }
}
