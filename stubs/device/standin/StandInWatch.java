/*
 * Stand-in watch (test side): a GB watch in range of Robolectric's Bluetooth shadows, in place of the
 * device, which this project does not rebuild. It advertises under a model name the program scans for
 * and answers as a GATT peer through the shadow device's connection interceptor, on the placeholder
 * layout that WearableBleManager names (service fee0, notify fee1, write fee2): it accepts the
 * connection, the MTU and the notifications, answers the serial request (WHATSERIAL -> SERIAL+<serial>),
 * takes the Find Me start and stop commands and receives the course files ("FILE+<name>+<size>", then
 * the bytes), each write acknowledged by its write response as the manager expects.
 *
 * Use: StandInWatch watch = StandInWatch.inRange(context); ... watch.address() ... watch.outOfRange();
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInWatch {
    /** The model the watch advertises; the program lists it as "aim W11". */
    public static final String NAME = "W11P";
    public static final String SERIAL = "GB11P00042";

    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID SERVICE = UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fee1-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fee2-0000-1000-8000-00805f9b34fb");
    private static final Pattern FILE_HEADER = Pattern.compile("FILE\\+(.+)\\+(\\d+)");
    static final long ANSWER_MS = 10;
    // Each watch gets its own address: the device library keeps the devices it has seen for the process.
    private static final AtomicInteger NEXT_ADDRESS = new AtomicInteger(0x11);

    private final BluetoothDevice device;
    private final Handler air = new Handler(Looper.getMainLooper());
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private volatile boolean inRange = true;
    private volatile boolean findingMe;
    private volatile BluetoothGatt link;
    private volatile BluetoothGattCharacteristic notify;
    private String fileName;
    private int fileSize;
    private ByteArrayOutputStream fileData;

    private StandInWatch(BluetoothDevice device) {
        this.device = device;
    }

    /** Turns the host's Bluetooth on and puts a new watch in range: it advertises and answers connections. */
    public static StandInWatch inRange(Context context) {
        return inRange(context, NAME);
    }

    /** The same, for a watch that advertises under another model name. */
    public static StandInWatch inRange(Context context, String model) {
        BluetoothAdapter adapter = bluetoothOn();
        int next = NEXT_ADDRESS.getAndIncrement();
        BluetoothDevice device = adapter.getRemoteDevice(String.format("C0:FF:EE:00:%02X:%02X", next >> 8 & 0xff, next & 0xff));
        shadowOf(device).setName(model);
        StandInWatch watch = new StandInWatch(device);
        shadowOf(device).setGattConnectionInterceptor(watch::connected);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(advertisement(device, model));
        return watch;
    }

    /**
     * The host's Bluetooth: the default adapter on, and the adapter the device library took when it
     * first started in this process (a test sandbox gives each test a new default adapter).
     */
    public static BluetoothAdapter bluetoothOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        try {
            Field field = Class.forName("com.valtatix.devicelib.GBRepository").getDeclaredField("bluetoothAdapter$delegate");
            field.setAccessible(true);
            kotlin.Lazy<?> library = (kotlin.Lazy<?>) field.get(null);
            if (library.isInitialized() && library.getValue() != null) {
                shadowOf((BluetoothAdapter) library.getValue()).setEnabled(true);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return adapter;
    }

    /**
     * The phone's side of the air: Robolectric's shadow GATT answers inside the request call, a device
     * answers later; each answer is posted to the main looper instead, in order.
     */
    static final class Air extends BluetoothGattCallback {
        private final BluetoothGattCallback phone;
        private final Handler handler = new Handler(Looper.getMainLooper());

        private Air(BluetoothGattCallback phone) {
            this.phone = phone;
        }

        static void install(BluetoothGatt gatt) {
            shadowOf(gatt).setGattCallback(new Air(shadowOf(gatt).getGattCallback()));
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int state) {
            handler.post(() -> phone.onConnectionStateChange(gatt, status, state));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            handler.post(() -> phone.onServicesDiscovered(gatt, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            handler.post(() -> phone.onMtuChanged(gatt, mtu, status));
        }

        @Override
        public void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status) {
            handler.post(() -> phone.onConnectionUpdated(gatt, interval, latency, timeout, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> phone.onDescriptorWrite(gatt, descriptor, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> phone.onCharacteristicWrite(gatt, characteristic, status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            handler.post(() -> phone.onCharacteristicChanged(gatt, characteristic, value));
        }
    }

    /** An advertisement that carries the complete local name, as the watch and the laser send it. */
    static ScanResult advertisement(BluetoothDevice device, String name) {
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[text.length + 2];
        record[0] = (byte) (text.length + 1);
        record[1] = 0x09;
        System.arraycopy(text, 0, record, 2, text.length);
        return new ScanResult(device, ScanRecord.parseFromBytes(record), -55, 0L);
    }

    public BluetoothDevice device() {
        return device;
    }

    public String address() {
        return device.getAddress();
    }

    /** Whether the watch is ringing for Find Me. */
    public boolean isFindingMe() {
        return findingMe;
    }

    /** The course files received so far, by name, in the order they arrived. */
    public synchronized Map<String, byte[]> files() {
        return new LinkedHashMap<>(files);
    }

    /** The watch leaves: the link drops as on a link loss, and connections go unanswered. */
    public void outOfRange() {
        inRange = false;
        BluetoothGatt gatt = link;
        if (gatt != null) {
            link = null;
            air.post(() -> shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 8, BluetoothProfile.STATE_DISCONNECTED));
        }
    }

    // The phone opened a GATT link: offer the service and accept the connection.
    private void connected(BluetoothGatt gatt) {
        if (!inRange) {
            return;
        }
        notify = offer(gatt, SERVICE, NOTIFY, WRITE, this::received);
        link = gatt;
        air.post(gatt::connect);
    }

    private synchronized void received(byte[] value) {
        if (fileData != null) {
            fileData.write(value, 0, Math.min(value.length, fileSize - fileData.size()));
            if (fileData.size() >= fileSize) {
                files.put(fileName, fileData.toByteArray());
                fileData = null;
            }
            return;
        }
        if (value.length == 1 && (value[0] == 2 || value[0] == 0)) {
            // the older phone app's Find Me: one byte, 2 starts the ringing and 0 stops it
            findingMe = value[0] == 2;
            return;
        }
        String command = new String(value, StandardCharsets.UTF_8).trim();
        Matcher header = FILE_HEADER.matcher(command);
        if (header.matches()) {
            fileName = header.group(1);
            fileSize = Integer.parseInt(header.group(2));
            fileData = new ByteArrayOutputStream();
            if (fileSize == 0) {
                received(new byte[0]);
            }
        } else if (command.equals("WHATSERIAL")) {
            reply("SERIAL+" + SERIAL);
        } else if (command.equals("FINDMESTART")) {
            findingMe = true;
        } else if (command.equals("FINDMESTOP")) {
            findingMe = false;
        }
    }

    // A notification on fee1, a moment after the command, while the link that asked is up.
    private void reply(String text) {
        BluetoothGatt gatt = link;
        BluetoothGattCharacteristic characteristic = notify;
        air.postDelayed(() -> {
            if (gatt != null && gatt == link) {
                send(gatt, characteristic, text);
            }
        }, ANSWER_MS);
    }

    /**
     * A device's GATT server on a new link: a primary service with a notify characteristic (and its
     * CCCD) and a write characteristic whose written values go to taker. Returns the notify characteristic.
     */
    static BluetoothGattCharacteristic offer(BluetoothGatt gatt, UUID service, UUID notify, UUID write, Consumer<byte[]> taker) {
        Air.install(gatt);
        BluetoothGattService primary = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notifier = new BluetoothGattCharacteristic(notify, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notifier.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        primary.addCharacteristic(notifier);
        primary.addCharacteristic(new Inbox(write, taker));
        shadowOf(gatt).addDiscoverableService(primary);
        shadowOf(gatt).allowCharacteristicNotification(notifier);
        return notifier;
    }

    /** Notifies the text on the characteristic if the phone has enabled its notifications. */
    static void send(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, String text) {
        if (Arrays.equals(characteristic.getDescriptor(CCCD).getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    // A write characteristic: the shadow GATT stores each written value here and acknowledges it.
    private static final class Inbox extends BluetoothGattCharacteristic {
        private final Consumer<byte[]> taker;

        Inbox(UUID uuid, Consumer<byte[]> taker) {
            super(uuid, PROPERTY_WRITE | PROPERTY_WRITE_NO_RESPONSE, PERMISSION_WRITE);
            this.taker = taker;
        }

        @Override
        public boolean setValue(byte[] value) {
            super.setValue(value);
            if (value != null) {
                taker.accept(value.clone());
            }
            return true;
        }
    }
}
