package com.example.dell.xiaoyu.ui.other;

/**
 * The 16-bit checksum that ends each command frame: the sum of the frame's byte values, mod 0x10000.
 */
public class ChecksumUtils {

    public static int calculate(int[] data) {
        int sum = 0;
        for (int value : data) {
            sum += value;
        }
        return sum & 0xFFFF;
    }

    /**
     * The same checksum over a hex string (two characters a byte), as four hex digits.
     */
    public static String computeChecksum(String hex) {
        byte[] bytes = HexUtils.fromHex(hex);
        int[] data = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = bytes[i] & 0xFF;
        }
        return String.format("%04x", calculate(data));
    }
}
