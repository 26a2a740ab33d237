/*
 * Builds a command frame of 22 byte values as hex text, followed by a four-digit checksum. The
 * constructor fills an int array and computes the checksum over it at once. encode renders the
 * same values as two-digit uppercase hex.
 */
package com.example.dell.xiaoyu.ui.Activity.bluetooth;

import com.example.dell.xiaoyu.ui.other.ChecksumUtils;

public class CommandFrame {
    /**
     * Layout: type at 0, id at 1, zero at 2, param at 3 and payload from 4, so the payload can
     * hold at most 18 values.
     */
    private int[] frame = new int[22];
    private int commandType;
    private int commandId;
    private int param;
    private int[] payload;
    private String checksum;

    public CommandFrame(int commandType, int commandId, int param, int[] payload) {
        super();
        this.commandType = commandType;
        this.commandId = commandId;
        this.param = param;
        this.payload = payload;
        buildFrame();
    }

    private void buildFrame() {
        frame[0] = commandType;
        frame[1] = commandId;
        frame[3] = param;
        for (int i = 0; i < payload.length; i++) {
            frame[i + 4] = payload[i];
        }

        // The checksum covers all 22 slots and is written in lowercase hex, padded on the left to
        // four digits. A longer value stays as it is.
        checksum = Integer.toHexString(ChecksumUtils.calculate(frame));
        if (checksum.length() == 1)
            checksum = "000" + checksum;
        else if (checksum.length() == 2)
            checksum = "00" + checksum;
        else if (checksum.length() == 3)
            checksum = "0" + checksum;
    }

    public String encode() {
        String[] frameString = new String[22];
        frameString[0] = String.format("%02X", commandType);
        frameString[1] = String.format("%02X", commandId);
        frameString[2] = "00";
        frameString[3] = String.format("%02X", param);
        for (int i = 0; i < payload.length; i++) {
            frameString[i + 4] = String.format("%02X", payload[i]);
        }

        for (int i = 0; i < frameString.length; i++) {
            if (frameString[i] == null) {
                frameString[i] = "00";
            }
        }

        StringBuffer buffer = new StringBuffer();
        for (String str : frameString) {
            buffer.append(str);
        }
        // Example: type 0x01, id 0x02, param 0x03 and payload {0x0A} give "010200030A" and then 34
        // zeros, 44 characters in all, followed by the checksum.
        return buffer.toString() + checksum;
    }
}
