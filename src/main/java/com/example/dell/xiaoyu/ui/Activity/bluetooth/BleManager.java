/*
 * Sets up one shared BLE manager with the UUIDs of its service, characteristics and descriptor,
 * copying them into the fields it inherits from BleManager2. getInstance creates the object
 * lazily, using double-checked locking, and ties it to the application context, so every screen
 * shares one connection state. release drops the reference, so the next getInstance call builds a
 * new object.
 */
package com.example.dell.xiaoyu.ui.Activity.bluetooth;

import android.content.Context;

public class BleManager extends BleManager2 {
    /**
     * volatile lets a thread that passes the unlocked null check see a fully constructed object.
     */
    private static volatile BleManager instance;
    public static String SERVICE_UUID = "00001000-0000-1000-8000-00805f9b34fb";
    public static String WRITE_UUID = "00001001-0000-1000-8000-00805f9b34fb";
    public static String READ_UUID = "00001002-0000-1000-8000-00805f9b34fb";
    public static String CMD_WRITE_UUID = "00010203-0405-0607-0809-0a0b0c0d1912";
    public static String CMD_NOTIFY_UUID = "00010203-0405-0607-0809-0a0b0c0d2b12";
    public static String DATA_WRITE_UUID = "00010203-0405-0607-0809-0a0b0c0d1910";
    public static String DATA_NOTIFY_UUID = "00010203-0405-0607-0809-0a0b0c0d2b11";
    public static String DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * The public static UUIDs are copied when the object is built, so changing them later does not
     * reach an existing instance.
     */
    private BleManager(Context context) {
        super(context);
        this.serviceUuid = SERVICE_UUID;
        this.commandCharUuid = WRITE_UUID;
        this.bufferCharUuid = READ_UUID;
        this.descriptorUuid = DESCRIPTOR_UUID;
        this.buffer3ServiceUuid = CMD_WRITE_UUID;
        this.buffer3CharUuid = CMD_NOTIFY_UUID;
        this.buffer4ServiceUuid = DATA_WRITE_UUID;
        this.buffer4CharUuid = DATA_NOTIFY_UUID;
    }

    public static BleManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BleManager.class) {
                if (instance == null) {
                    // The application context stops the long-lived singleton from keeping the
                    // calling activity alive.
                    instance = new BleManager(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public void release() {
        if (instance != null)
            instance = null;
    }
}
