package com.example.dell.xiaoyu.ui.other;

/**
 * App-wide flags and intent keys shared between screens.
 */
public class AppState {
    /** Intent key for a boolean: the account was just logged out or closed. */
    public static final String ACCOUNT_EXTRA_KEY = "isLoginOut";
    /** Intent keys of ScanDeviceResult: the scanned code, and whether the device details are shown. */
    public static final String EXTRA_CODE = "result";
    public static final String EXTRA_FLAG = "show";
    /** Intent key of SetRouterAC: opened from a device, with "device_code" set. */
    public static final String KEY_FROM_DEVICE = "from_device";

    /** A multi-step Bluetooth job is running: a dropped link is reported ("ble_connect"), not reconnected. */
    public static boolean multiLockMode = false;
    /** The item or supply type list changed; lists reload their types. */
    public static boolean typeListChanged = false;
    /** The message type from a push, "0" for none; read once by the message screen. */
    public static String pendingMessageType = "0";
    /** The system contact picker is open. */
    public static boolean contactPickerOpened = false;
    public static boolean fromVoice = false;
    public static boolean useScenceManager2 = false;
    public static boolean gestureEnabled = false;
    public static boolean paymentTriggered = false;
    public static boolean skipResume = false;
}
