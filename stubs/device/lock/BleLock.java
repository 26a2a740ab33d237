// Stand-in for the app's Bluetooth lock (see the class comment), answering through Robolectric's Bluetooth shadows.
package lock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the app's Bluetooth lock (a BLE lock advertising as "YQ" + the last three bytes of
 * its address, model Y03B), through Robolectric's Bluetooth shadows, so that the app's own Bluetooth
 * code (BleManager2 and the lock screens) runs: the phone's adapter is switched on, the lock
 * advertises to every LE scan, accepts the GATT connection, offers the services BleManager looks up
 * (command 0x1001 and buffer 0x1002 under 0x1000, the two firmware-upgrade services) and answers what
 * the app writes as the app's code reads it.
 *
 * Frames: 22 bytes (type, command, 00, payload length, payload) and a CRC-16/MODBUS, low byte first
 * (ui.other.ChecksumUtils); a longer payload makes a longer frame. 01 04 (the pairing secret, 32
 * bytes) and 01 05 (the session key echoed) go plain; every other command comes AES-CBC encrypted with
 * the session key in a frame 23 23 00 10, length, IV, cipher text, CRC (BleManager2.encryptCommand),
 * and the lock answers in the same way once the session stands. A frame whose CRC does not match is
 * dropped. The first secret a lock is given pairs it; later sessions need the same secret.
 * Fingerprint templates are the module's 32 packets of 139 bytes (EF 01 ...); the lock streams a
 * template and its records on 0x1002 and takes templates and permissions there as written. Firmware
 * comes in 20-byte blocks on 0x2b11 (FirmwareBin); the lock asks for more with 31 31 and says 31 32
 * when the image is in, plain. The older upgrade writes the same blocks to 0x2b12 between a start and
 * a CRC check, and hears nothing back.
 *
 * State a test can read or set: paired secret, open, battery, volume, auto close, firmware, algorithm,
 * fingerprints by slot, permissions, records (8 bytes each: kind, slot, time in seconds, 0, 0), and the
 * commands heard. Tests and the start command install it with {@code BleLock.install(address)} after
 * the application is set up; {@link #answering} false makes it take writes and answer nothing,
 * {@link #inRange} false makes it neither advertise nor accept connections.
 */
public final class BleLock {
    static final UUID SERVICE = uuid("00001000"), COMMAND = uuid("00001001"), BUFFER = uuid("00001002"),
            CCCD = uuid("00002902");
    static final UUID OTA_CMD_SERVICE = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1912"),
            OTA_CMD = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b12"),
            OTA_DATA_SERVICE = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1910"),
            OTA_DATA = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b11");

    public final String address;
    public final BluetoothDevice device;
    public boolean inRange = true;
    public boolean answering = true;
    /** The pairing secret (64 hex digits) the lock was given; null while unpaired. */
    public String secret;
    public boolean open;
    public boolean autoClose;
    public int battery = 80;
    /** The firmware version, as the image that upgraded the lock names it (4 ASCII bytes at offset 2). */
    public String firmware = "V103";
    /** The fingerprint algorithm's version; an image whose version begins with F replaces it. */
    public String algorithm = "F201";
    public int volume = 2;
    public int mode;
    public final Map<Integer, byte[]> fingerprints = new TreeMap<>();
    public final Map<Integer, byte[]> permissions = new TreeMap<>();
    public final List<byte[]> records = new ArrayList<>();
    public final List<String> heard = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic command, buffer;
    private byte[] offeredKey, sessionKey;
    private int enrolling = -1;
    private ByteArrayOutputStream template = new ByteArrayOutputStream();
    private int templateSlot = -1;

    private BleLock(String address) {
        this.address = address;
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        String[] b = address.split(":");
        shadowOf(device).setName("YQ" + b[5] + b[4] + b[3]);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
        advertise(adapter);
    }

    /** A lock with this address (upper-case, colons) near the phone, its adapter switched on. */
    public static BleLock install(String address) {
        return new BleLock(address);
    }

    /** Every half second each running LE scan sees the lock. */
    private void advertise(BluetoothAdapter adapter) {
        main.postDelayed(() -> {
            if (inRange) {
                byte[] record = ("\u0009" + device.getName()).getBytes();
                for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                    scan.onLeScan(device, -60, record);
                }
            }
            advertise(adapter);
        }, 500);
    }

    /** A new GATT client: offer the services and report the link up a moment later. */
    private void connected(BluetoothGatt client) {
        if (!inRange) return;
        ShadowBluetoothGatt shadow = shadowOf(client);
        gatt = client;
        app = shadow.getGattCallback();
        sessionKey = null;
        command = characteristic(COMMAND, true);
        buffer = characteristic(BUFFER, true);
        shadow.addDiscoverableService(service(SERVICE, command, buffer));
        shadow.addDiscoverableService(service(OTA_CMD_SERVICE, characteristic(OTA_CMD, false)));
        shadow.addDiscoverableService(service(OTA_DATA_SERVICE, characteristic(OTA_DATA, false)));
        shadow.allowCharacteristicNotification(command);
        shadow.allowCharacteristicNotification(buffer);
        shadow.setGattCallback(new Link(app));
        main.postDelayed(() -> shadow.notifyConnection(address), 200);
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, boolean notify) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                        | (notify ? BluetoothGattCharacteristic.PROPERTY_NOTIFY : 0),
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if (notify) c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    private static BluetoothGattService service(UUID uuid, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService s = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic c : characteristics) s.addCharacteristic(c);
        return s;
    }

    /** Between the phone's GATT client and the app's callback: hands each write to the lock. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == 0) sessionKey = null;
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            app.onCharacteristicChanged(g, c);
        }

        /** As on a phone, the write is reported after the call that made it has returned. */
        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue().clone();
            main.post(() -> {
                if (g == gatt) written(c.getUuid(), value);
                app.onCharacteristicWrite(g, c, status);
            });
        }
    }

    private void written(UUID to, byte[] value) {
        if (to.equals(COMMAND)) {
            byte[] frame = value;
            if (value.length >= 24 && value[0] == 0x23 && value[1] == 0x23) {
                if (sessionKey == null || !crcOk(value, value.length - 2)) return;
                int len = ((value[4] & 0xff) << 8) | (value[5] & 0xff);
                frame = aes(Cipher.DECRYPT_MODE, sessionKey, Arrays.copyOfRange(value, 6, 22), Arrays.copyOfRange(value, 22, 22 + len));
                if (frame == null) return;
            } else if (value[0] != 1 || (value[1] != 4 && value[1] != 5 && value[1] != 0 && value[1] != (byte) 0xFF)) {
                return;
            }
            if (frame.length < 6 || !crcOk(frame, frame.length - 2)) return;
            heard.add(hex(frame));
            if (answering) command(frame[0] & 0xff, frame[1] & 0xff, Arrays.copyOfRange(frame, 4, 4 + (frame[3] & 0xff)));
        } else if (to.equals(BUFFER)) {
            if (value.length == 24 && value[0] == 8 && value[1] == 1 && crcOk(value, 22)) {
                heard.add(hex(value));
                if (answering) command(8, 1, Arrays.copyOfRange(value, 4, 18));
            } else if (value.length > 0 && (value[0] & 0xff) == 0xEF) {
                template.write(value, 0, value.length);
                if (template.size() == 32 * 139 && templateSlot >= 0) fingerprints.put(templateSlot, template.toByteArray());
            }
        } else if (to.equals(OTA_DATA) && value.length == 20 && crcOk(value, 18)) {
            upgrade((value[0] & 0xff) | (value[1] & 0xff) << 8, Arrays.copyOfRange(value, 2, 18));
        } else if (to.equals(OTA_CMD) && value.length == 2 && value[0] == 1 && value[1] == (byte) 0xFF) {
            image = new byte[0];
        } else if (to.equals(OTA_CMD) && value.length == 20 && crcOk(value, 18)) {
            store((value[0] & 0xff) | (value[1] & 0xff) << 8, Arrays.copyOfRange(value, 2, 18));
        } else if (to.equals(OTA_CMD) && value.length == 8 && value[0] == 2 && value[1] == (byte) 0xFF && crcOk(value, 6)
                && image.length >= size() && crc16(image, size()) == ((value[2] & 0xff) | (value[3] & 0xff) << 8)) {
            installed();
        }
    }

    /**
     * A firmware block (number, 16 bytes): after the first block and after each 16 more the lock asks
     * for the next ones ("11"), and says "12" once it holds the image.
     */
    private void upgrade(int index, byte[] part) {
        if (store(index, part)) {
            installed();
            send(command, new byte[]{0x31, 0x32}, false);
        } else if (index % 16 == 0) {
            send(command, new byte[]{0x31, 0x31}, false);
        }
    }

    /**
     * Puts the block into the image; whether the image is whole. Blocks come the same way on 0x2b11
     * and, in the older upgrade, on 0x2b12 between its start (01 FF) and its end (02 FF, the image's
     * CRC-16 and its complement, a CRC-16 of those), which the lock takes only with the whole image's CRC.
     */
    private boolean store(int index, byte[] part) {
        if (index == 0) image = new byte[0];
        if (image.length < index * 16 + 16) image = Arrays.copyOf(image, index * 16 + 16);
        System.arraycopy(part, 0, image, index * 16, 16);
        return image.length >= size();
    }

    /** The image's length (4 bytes, low byte first, at offset 0x18). */
    private int size() {
        return image.length < 0x1C ? Integer.MAX_VALUE
                : (image[0x18] & 0xff) | (image[0x19] & 0xff) << 8 | (image[0x1A] & 0xff) << 16 | (image[0x1B] & 0xff) << 24;
    }

    private byte[] image = new byte[0];

    /** The whole image replaces the part its version names: F the algorithm, else the firmware. */
    private void installed() {
        String version = new String(image, 2, 4);
        if (version.startsWith("F")) algorithm = version;
        else firmware = version;
    }

    /** Answers one command (type, command, payload). */
    private void command(int type, int cmd, byte[] p) {
        int op = type << 8 | cmd;
        switch (op) {
            case 0x0104:
                String given = hex(p);
                if (secret == null) secret = given;
                if (!secret.equals(given)) {
                    reply(1, 4, 0);
                    return;
                }
                offeredKey = new byte[16];
                random.nextBytes(offeredKey);
                reply(1, 4, offeredKey);
                return;
            case 0x0105:
                boolean agreed = offeredKey != null && Arrays.equals(offeredKey, p);
                reply(1, 5, agreed ? 1 : 0);
                if (agreed) sessionKey = offeredKey;
                return;
            case 0x0102:
            case 0x0103:
                reply(1, cmd, secret != null && secret.substring(cmd == 2 ? 0 : 32, cmd == 2 ? 32 : 64).equals(hex(p)) ? 1 : 0);
                return;
            case 0x0100:
            case 0x01FF:
                return;
            case 0x020A:
                byte[] info = new byte[23];
                info[2] = (byte) battery;
                info[3] = (byte) (open ? 1 : 0);
                info[4] = (byte) fingerprints.size();
                System.arraycopy(firmware.getBytes(), 0, info, 5, 4);
                System.arraycopy(algorithm.getBytes(), 0, info, 9, 4);
                info[15] = (byte) (autoClose ? 1 : 0);
                Arrays.fill(info, 17, 21, (byte) 0xFF);
                if (!records.isEmpty()) System.arraycopy(reverse(Arrays.copyOfRange(last(), 2, 6)), 0, info, 17, 4);
                reply(2, 0x0A, info);
                return;
            case 0x0203:
                autoClose = p[0] == 1;
                reply(2, 3, 1);
                return;
            case 0x0501:
            case 0x050C:
                open = cmd == 1;
                records.add(record(open ? 2 : 4, p.length > 0 ? p[0] : 0));
                reply(5, 0x0E, open ? 1 : 0);
                return;
            case 0x0601:
                enrolling = freeSlot();
                reply(6, 1, enrolling < 0 ? 0 : 1);
                for (int step = 1; enrolling >= 0 && step <= 6; step++) reply(6, 2, step);
                if (enrolling >= 0) {
                    fingerprints.put(enrolling, template());
                    reply(6, 2, 0x10, enrolling);
                    enrolling = -1;
                }
                return;
            case 0x06F1:
                enrolling = -1;
                reply(6, 2, 0);
                return;
            case 0x0604:
                fingerprints.remove(p[0] & 0xff);
                permissions.remove(p[0] & 0xff);
                reply(6, 4, 1);
                return;
            case 0x0605:
                templateSlot = p[0] & 0xff;
                reply(6, 5, 1);
                reply(6, 6, fingerprints.containsKey(templateSlot) ? 1 : 0);
                return;
            case 0x0608:
                byte[] t = fingerprints.get(templateSlot);
                for (int i = 0; t != null && i < t.length; i += 139) notify(buffer, Arrays.copyOfRange(t, i, i + 139));
                reply(6, 8, t == null ? 0 : 1);
                return;
            case 0x0610:
                templateSlot = freeSlot();
                template = new ByteArrayOutputStream();
                reply(6, 0x10, templateSlot < 0 ? 0xFF : templateSlot);
                return;
            case 0x0613:
                reply(6, 0x13, fingerprints.containsKey(templateSlot) ? 1 : 0xFF, templateSlot);
                return;
            case 0x06FF:
                fingerprints.clear();
                permissions.clear();
                if (p.length == 0) secret = null;
                reply(6, 0xFF, 1);
                return;
            case 0x0701:
                reply(7, 1, records.size() >> 8, records.size());
                return;
            case 0x0702:
                for (byte[] r : records) notify(buffer, r);
                reply(7, 2, 1);
                return;
            case 0x07FF:
                records.clear();
                reply(7, 0xFF, 1);
                return;
            case 0x0801:
                int slot = p[1] & 0xff;
                boolean known = fingerprints.containsKey(slot);
                if (known) permissions.put(slot, p);
                reply(8, 1, slot, known ? 1 : 0);
                return;
            case 0x0900:
            case 0x0901:
                mode = cmd;
                reply(9, cmd, 1);
                return;
            case 0x0902:
                reply(9, 2, 1);
                return;
            case 0x0903:
                volume = p[0];
                reply(9, 3, 1);
                return;
            case 0x0904:
                reply(9, 4, new byte[16]);
                return;
            default:
                reply(type, cmd, 1);
        }
    }

    private byte[] last() {
        return records.get(records.size() - 1);
    }

    private int freeSlot() {
        for (int i = 1; i < 100; i++) if (!fingerprints.containsKey(i)) return i;
        return -1;
    }

    /** One record: kind (1 fingerprint, 2 phone opened, 3 alarm, 4 phone closed), slot, time. */
    public static byte[] record(int kind, int slot) {
        long now = System.currentTimeMillis() / 1000;
        return new byte[]{(byte) kind, (byte) slot, (byte) (now >> 24), (byte) (now >> 16), (byte) (now >> 8), (byte) now, 0, 0};
    }

    /** A fingerprint module's template: 32 packets EF 01, address, kind (02, last 08), length, 128 bytes, sum. */
    public static byte[] template() {
        SecureRandom random = new SecureRandom();
        byte[] t = new byte[32 * 139];
        for (int k = 0; k < 32; k++) {
            int o = k * 139, sum = 0;
            byte[] head = {(byte) 0xEF, 1, -1, -1, -1, -1, (byte) (k == 31 ? 8 : 2), 0, (byte) 0x82};
            System.arraycopy(head, 0, t, o, 9);
            for (int i = 0; i < 128; i++) t[o + 9 + i] = (byte) random.nextInt(256);
            for (int i = 6; i < 137; i++) sum += t[o + i] & 0xff;
            t[o + 137] = (byte) (sum >> 8);
            t[o + 138] = (byte) sum;
        }
        return t;
    }

    private void reply(int type, int cmd, int... payload) {
        byte[] p = new byte[payload.length];
        for (int i = 0; i < p.length; i++) p[i] = (byte) payload[i];
        reply(type, cmd, p);
    }

    /** A frame (type, command, length, payload, zeros to 22 bytes, CRC) on the command characteristic. */
    private void reply(int type, int cmd, byte[] payload) {
        byte[] f = new byte[Math.max(22, 4 + payload.length) + 2];
        f[0] = (byte) type;
        f[1] = (byte) cmd;
        f[2] = (byte) (payload.length >> 8);
        f[3] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 4, payload.length);
        crc(f, f.length - 2);
        notify(command, f);
    }

    private void notify(BluetoothGattCharacteristic c, byte[] plain) {
        send(c, plain, true);
    }

    /** Sends a value as a notification, encrypted once the session stands; in order, a moment later. */
    private void send(BluetoothGattCharacteristic c, byte[] plain, boolean encrypt) {
        byte[] value = plain;
        if (sessionKey != null && encrypt) {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            byte[] ct = aes(Cipher.ENCRYPT_MODE, sessionKey, iv, plain);
            value = new byte[22 + ct.length + 2];
            value[0] = 0x23;
            value[1] = 0x23;
            value[3] = 0x10;
            value[4] = (byte) (ct.length >> 8);
            value[5] = (byte) ct.length;
            System.arraycopy(iv, 0, value, 6, 16);
            System.arraycopy(ct, 0, value, 22, ct.length);
            crc(value, value.length - 2);
        }
        BluetoothGatt to = gatt;
        byte[] sent = value;
        pending += 20;
        main.postDelayed(() -> {
            pending -= 20;
            if (to != gatt || !shadowOf(to).isConnected()) return;
            c.setValue(sent);
            app.onCharacteristicChanged(to, c);
        }, pending);
    }

    private int pending;

    static boolean crcOk(byte[] f, int n) {
        int c = crc16(f, n);
        return (f[n] & 0xff) == (c & 0xff) && (f[n + 1] & 0xff) == (c >> 8);
    }

    static void crc(byte[] f, int n) {
        int c = crc16(f, n);
        f[n] = (byte) c;
        f[n + 1] = (byte) (c >> 8);
    }

    /** CRC-16/MODBUS of the first n bytes. */
    static int crc16(byte[] f, int n) {
        int crc = 0xFFFF;
        for (int i = 0; i < n; i++) {
            crc ^= f[i] & 0xff;
            for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
        }
        return crc;
    }

    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] reverse(byte[] b) {
        byte[] r = new byte[b.length];
        for (int i = 0; i < b.length; i++) r[i] = b[b.length - 1 - i];
        return r;
    }

    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private static UUID uuid(String head) {
        return UUID.fromString(head + "-0000-1000-8000-00805f9b34fb");
    }
}
