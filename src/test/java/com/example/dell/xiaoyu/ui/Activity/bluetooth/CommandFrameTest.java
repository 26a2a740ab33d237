package com.example.dell.xiaoyu.ui.Activity.bluetooth;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommandFrameTest {

    @Test
    public void encodesTwentyTwoSlotsAndTheCrcOfTheFixedFrames() {
        // The same bytes and check as the fixed frames the screens write (OpRecordAC, LockInformationAC).
        assertEquals("070100000000000000000000000000000000000000007D3C",
                new CommandFrame(0x07, 0x01, 0, new int[0]).encode().toUpperCase());
        assertEquals("02030001010000000000000000000000000000000000A7E1",
                new CommandFrame(0x02, 0x03, 1, new int[]{1}).encode().toUpperCase());
        // a check below 0x1000 is left-padded to four digits
        assertEquals("0261", new CommandFrame(0x09, 0x00, 0, new int[0]).encode().substring(44));
    }
}
