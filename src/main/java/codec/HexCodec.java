package codec;

/**
 * Hex text to bytes for the commands written as raw bytes: "0A1b" gives {0x0A, 0x1B}.
 */
public class HexCodec {

    /**
     * Reads two hex digits per byte, in either case. Throws IllegalArgumentException for an odd
     * length or a character that is not a hex digit.
     */
    public static byte[] decode(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd number of hex digits: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not a hex digit in: " + hex);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
