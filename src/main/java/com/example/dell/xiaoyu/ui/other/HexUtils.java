package com.example.dell.xiaoyu.ui.other;

import java.util.ArrayList;
import java.util.List;

/**
 * Hex strings for Bluetooth frames: two lower-case characters a byte, no separators.
 */
public class HexUtils {

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * Cuts a string into pieces of length characters; the last piece may be shorter.
     */
    public static List<String> splitByLength(String text, int length) {
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < text.length(); i += length) {
            parts.add(text.substring(i, Math.min(text.length(), i + length)));
        }
        return parts;
    }
}
