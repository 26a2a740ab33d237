package com.example.dell.xiaoyu.ui.Activity.bluetooth;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommandFrameTest {

    private static String zeros(int slots) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < slots; i++) sb.append("00");
        return sb.toString();
    }

    @Test
    public void encodesTwentyTwoSlotsAndAPaddedChecksum() {
        // 0x0A + 1 + 2 + 5 = 0x12, left-padded to four digits.
        assertEquals("0A01000205" + zeros(17) + "0012",
                new CommandFrame(0x0A, 1, 2, new int[]{5}).encode());
        // 0x0A + 1 + 2 + 0xFF + 0xFF = 0x20B: three digits get one zero.
        assertEquals("0A010002FFFF" + zeros(16) + "020b",
                new CommandFrame(0x0A, 1, 2, new int[]{0xFF, 0xFF}).encode());
    }
}
