package com.example.dell.xiaoyu.ui.Activity.bluetooth;

/**
 * A firmware image that the upgrade sends to the lock in 16-byte parts. Each packet is the part's
 * index (2 bytes, low byte first), the 16 bytes (the last part padded with 0xFF) and a CRC-16 of
 * those 18 bytes (low byte first).
 */
public class FirmwareBin {

    private static final int PART_SIZE = 16;

    private byte[] data;
    private int total;
    private int index;
    private int lastProgress = -1;

    /** Takes the image and starts again at its first part. */
    public void setData(byte[] data) {
        this.data = data;
        total = (data.length + PART_SIZE - 1) / PART_SIZE;
        index = 0;
        lastProgress = -1;
    }

    /** The image's length in bytes. */
    public int getSize() {
        return data == null ? 0 : data.length;
    }

    public boolean hasNextPacket() {
        return data != null && index < total;
    }

    /** Whether the packet just taken was the last one. */
    public boolean isLastPacket() {
        return index == total;
    }

    /** The number of packets taken so far. */
    public int getIndex() {
        return index;
    }

    public byte[] getNextPacket() {
        byte[] packet = new byte[PART_SIZE + 4];
        packet[0] = (byte) (index & 0xff);
        packet[1] = (byte) ((index >> 8) & 0xff);
        int offset = index * PART_SIZE;
        for (int i = 0; i < PART_SIZE; i++) {
            packet[2 + i] = offset + i < data.length ? data[offset + i] : (byte) 0xff;
        }
        fillChecksum(packet, computeChecksum(packet));
        index++;
        return packet;
    }

    /** Percent of the packets taken, 0 to 100. */
    public int getProgress() {
        return total == 0 ? 0 : index * 100 / total;
    }

    /** True once for every new percent value. */
    public boolean isProgressChanged() {
        int progress = getProgress();
        if (progress != lastProgress) {
            lastProgress = progress;
            return true;
        }
        return false;
    }

    /** CRC-16 of the whole image, sent in the closing verify command. */
    public int getCrc() {
        return crc16(data, data.length);
    }

    /** CRC-16 of a packet or command without its last two bytes, which hold it. */
    public int computeChecksum(byte[] packet) {
        return crc16(packet, packet.length - 2);
    }

    /** Writes the checksum into the last two bytes, low byte first. */
    public void fillChecksum(byte[] packet, int checksum) {
        packet[packet.length - 2] = (byte) (checksum & 0xff);
        packet[packet.length - 1] = (byte) ((checksum >> 8) & 0xff);
    }

    /** Drops the image once the upgrade is over. */
    public void release() {
        data = null;
        total = 0;
        index = 0;
    }

    // CRC-16 with the reflected polynomial 0xA001, starting from 0xFFFF
    private static int crc16(byte[] bytes, int length) {
        int crc = 0xffff;
        for (int i = 0; i < length; i++) {
            crc ^= bytes[i] & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xa001 : crc >>> 1;
            }
        }
        return crc;
    }
}
