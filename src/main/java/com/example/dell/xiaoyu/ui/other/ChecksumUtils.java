package com.example.dell.xiaoyu.ui.other;

/**
 * The 16-bit check that ends each command frame: CRC-16/MODBUS of the frame's bytes (polynomial
 * 0xA001 reflected, start 0xFFFF), low byte first, as the fixed frames in the code carry it
 * ("0100...008BC7").
 */
public class ChecksumUtils {

    public static int calculate(int[] data) {
        int crc = 0xFFFF;
        for (int value : data) {
            crc ^= value & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return ((crc & 0xFF) << 8) | (crc >>> 8);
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
