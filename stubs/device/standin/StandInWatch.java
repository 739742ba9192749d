/*
 * Stand-in watch (test side): a GB watch in range of Robolectric's Bluetooth shadows, in place of the
 * device, which this project does not rebuild. It advertises under a model name the program scans for
 * and answers as a GATT peer through the shadow device's connection interceptor, on the placeholder
 * layout that WearableBleManager names (service fee0, notify fee1, write fee2): it accepts the
 * connection, the MTU and the notifications, answers the serial request (WHATSERIAL -> SERIAL+<serial>),
 * takes the Find Me start and stop commands and receives the course files ("FILE+<name>+<size>", then
 * the bytes), each write acknowledged by its write response as the manager expects.
 *
 * The older phone app's commands on the same layout (its text commands, placeholders like the UUIDs):
 * GET,7 (serial), GET,1 (step records) and GET,2 (the day's summary) are answered "GET,n,...",
 * the Find Me bytes 2 and 0 by their echo;
 * its course files arrive as "PUT,1,<name>", "PUT,2,<size>", the bytes and "PUT,3,<size>", each
 * write acknowledged "PUT,2,OK". A phone that turned fee1's notifications on at the watch (the CCCD)
 * gets the answers notified at once; the older app's GATT service turns them on at its own side only
 * and reads each answer out of the read-out characteristic fee4 after its write (the answer's
 * length, the answer, then an empty value), and the watch acknowledges once the answer is read out.
 * The green view's VXPCB commands are answered with the command itself. tell() sends what the
 * watch sends unasked on fee1 (its green-view packets X, Y, Gv, Gx, a course request "REQ,1,<ccid>", "exit").
 * Advertised as a VOICE model ("VOICEX", ...), it is the watch app's VOICE watch on the same layout,
 * as the watch app's BluetoothLeService asks: its service also holds the find-me status
 * characteristic fee3; it notifies without waiting for a CCCD write (the watch app only turns
 * notifications on at its end); Find Me starts and stops on the single bytes 2 and 0, and the
 * watch's button then stops it and reports 1 on fee3; it takes the VXPCB text commands; and it
 * sends, when its holder tells it to, its course targets ("Gx"), a shot ("Gv"), its green's
 * outline ("X", "Y") and "exit", on fee1.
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
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInWatch {
    /** The model the watch advertises; the program lists it as "aim W11". */
    public static final String NAME = "W11P";
    public static final String SERIAL = "GB11P00042";
    /** Its serial as the older phone app reads it (GET,7): 14 characters, shown as GB11P0-0042-0001. */
    public static final String OLDER_APP_SERIAL = "GB11P000420001";

    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID SERVICE = UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fee1-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fee2-0000-1000-8000-00805f9b34fb");
    private static final UUID READ_OUT = UUID.fromString("0000fee4-0000-1000-8000-00805f9b34fb");
    private static final UUID STATUS = UUID.fromString("0000fee3-0000-1000-8000-00805f9b34fb");
    private static final Pattern FILE_HEADER = Pattern.compile("FILE\\+(.+)\\+(\\d+)");
    private static final Pattern PUT = Pattern.compile("PUT,([123]),(.+)");
    /**
     * The steps the older app's pedometer reads: records "date hour|steps|distance|kcal" of two days,
     * each counted up through its day, and the summary of the last day (its last record).
     */
    static final String STEP_RECORDS = "2024-5-19 08:00|500|4000|200,2024-5-19 18:00|3000|24000|1200,"
            + "2024-5-20 09:00|1200|9000|450,2024-5-20 10:00|2000|15000|750";
    static final String DAY_SUMMARY = "1,2024-5-20|2000|15000|750";
    static final long ANSWER_MS = 10;
    // Each watch gets its own address: the device library keeps the devices it has seen for the process.
    private static final AtomicInteger NEXT_ADDRESS = new AtomicInteger(0x11);

    private final BluetoothDevice device;
    private final boolean voice;
    private final Handler air = new Handler(Looper.getMainLooper());
    private final List<String> commands = new ArrayList<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private volatile boolean inRange = true;
    private volatile boolean findingMe;
    private volatile BluetoothGatt link;
    private volatile BluetoothGattCharacteristic notify;
    private volatile BluetoothGattCharacteristic status;
    private String fileName;
    private int fileSize;
    private ByteArrayOutputStream fileData;
    // The older app's file in progress, and its answers still to be read out or acknowledged
    private String putName;
    private int putSize;
    private ByteArrayOutputStream putData;
    private final Queue<byte[]> readOut = new ArrayDeque<>();
    private final List<String> afterReadOut = new ArrayList<>();

    private StandInWatch(BluetoothDevice device, String model) {
        this.device = device;
        this.voice = model.toUpperCase().startsWith("VOICE");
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
        StandInWatch watch = new StandInWatch(device, model);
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
        /** A peer that answers reads (the watch) gives each answer here; the laser answers none. */
        volatile Function<BluetoothGattCharacteristic, byte[]> reader;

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

        // As the platform does, the characteristic holds the value when the phone's callback runs.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            handler.post(() -> {
                characteristic.setValue(value);
                phone.onCharacteristicChanged(gatt, characteristic, value);
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            Function<BluetoothGattCharacteristic, byte[]> peer = reader;
            if (peer != null) {
                byte[] answer = peer.apply(characteristic);
                handler.post(() -> {
                    characteristic.setValue(answer);
                    phone.onCharacteristicRead(gatt, characteristic, answer, status);
                });
            }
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

    /** The watch sends text on its data characteristic unasked (a course request, "exit"). */
    public void tell(String text) {
        tell(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The watch sends a packet on its data characteristic unasked (the green-view packets). */
    public void tell(byte[] packet) {
        push(notify, packet.clone());
    }

    /** The VXPCB text commands received so far, in order. */
    public synchronized List<String> commands() {
        return new ArrayList<>(commands);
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
        // The older app's read-out characteristic; the shadow GATT answers no read of one without a value
        BluetoothGattCharacteristic answers = new BluetoothGattCharacteristic(READ_OUT, BluetoothGattCharacteristic.PROPERTY_READ, 0);
        answers.setValue(new byte[0]);
        notify.getService().addCharacteristic(answers);
        ((Air) shadowOf(gatt).getGattCallback()).reader = this::answerRead;
        synchronized (this) {
            readOut.clear();
            afterReadOut.clear();
        }
        if (voice) {
            status = new BluetoothGattCharacteristic(STATUS, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            notify.getService().addCharacteristic(status);
            shadowOf(gatt).allowCharacteristicNotification(status);
        }
        link = gatt;
        air.post(gatt::connect);
    }

    private synchronized void received(byte[] value) {
        if (putData != null && putData.size() < putSize) {
            putData.write(value, 0, Math.min(value.length, putSize - putData.size()));
            answer("PUT,2,OK", true);
            return;
        }
        if (fileData != null) {
            fileData.write(value, 0, Math.min(value.length, fileSize - fileData.size()));
            if (fileData.size() >= fileSize) {
                files.put(fileName, fileData.toByteArray());
                fileData = null;
            }
            return;
        }
        if (value.length == 1 && (value[0] == 2 || value[0] == 0)) {
            findingMe = value[0] == 2;
            answer(new String(value, StandardCharsets.UTF_8), false);
            return;
        }
        String command = new String(value, StandardCharsets.UTF_8).trim();
        Matcher header = FILE_HEADER.matcher(command);
        if (command.startsWith("VXPCB,")) {
            commands.add(command);
            // the older app's GATT service reads an answer to each command: the command, taken
            answer(command, false);
        } else if (header.matches()) {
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
        } else if (command.startsWith("GET,7")) {
            answer("GET,7," + OLDER_APP_SERIAL, false);
        } else if (command.startsWith("GET,1")) {
            answer("GET,1," + STEP_RECORDS, false);
        } else if (command.startsWith("GET,2")) {
            answer("GET,2," + DAY_SUMMARY, false);
        } else if ((header = PUT.matcher(command)).matches()) {
            put(header.group(1), header.group(2));
        }
    }

    // The older app's file: opened by name, sized, then closed once all its bytes arrived.
    private void put(String step, String argument) {
        if (step.equals("1")) {
            putName = argument;
            putData = null;
        } else if (step.equals("2") && putName != null) {
            putSize = Integer.parseInt(argument);
            putData = new ByteArrayOutputStream();
        } else if (step.equals("3") && putData != null && putData.size() == Integer.parseInt(argument)) {
            files.put(putName, putData.toByteArray());
            putName = null;
            putData = null;
        }
        answer("PUT,2,OK", true);
    }

    /**
     * An answer to the older app: notified at once where the phone turned the notifications on at
     * the watch; else put to be read out of fee4, and an acknowledgement notified once it is.
     */
    private void answer(String text, boolean acknowledgement) {
        BluetoothGattCharacteristic characteristic = notify;
        if (characteristic != null && Arrays.equals(characteristic.getDescriptor(CCCD).getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            reply(text);
            return;
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        readOut.add(String.valueOf(bytes.length).getBytes(StandardCharsets.UTF_8));
        readOut.add(bytes);
        if (acknowledgement) {
            afterReadOut.add(text);
        }
    }

    // A read of fee4: the next piece of the answers, or an empty value once they are read out.
    private synchronized byte[] answerRead(BluetoothGattCharacteristic characteristic) {
        if (!READ_OUT.equals(characteristic.getUuid())) {
            return characteristic.getValue();
        }
        byte[] next = readOut.poll();
        if (next != null) {
            return next;
        }
        BluetoothGatt gatt = link;
        for (String text : afterReadOut) {
            air.postDelayed(() -> {
                if (gatt != null && gatt == link) {
                    shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, text.getBytes(StandardCharsets.UTF_8));
                }
            }, ANSWER_MS);
        }
        afterReadOut.clear();
        return new byte[0];
    }

    /** The watch's button, while it rings for Find Me: it stops ringing and reports 1 on the status characteristic. */
    public void pressButton() {
        if (findingMe && status != null) {
            findingMe = false;
            push(status, new byte[]{1});
        }
    }

    /**
     * Its course targets for the hole ("Gx"): par, hole, then up to three targets, each {distance,
     * side (1 left, 2 right, else center), edge (3 start, 2 end, else center), hazard code}. The
     * distance is a little-endian int16 and the rest one packed int16: side in bits 13-15, edge in
     * bits 0-2, hazard code in bits 6-12; the hole goes as hole - 1.
     */
    public void sendTargets(int par, int hole, int[]... targets) {
        byte[] packet = new byte[17];
        packet[0] = 'G';
        packet[1] = 'x';
        packet[3] = (byte) par;
        packet[4] = (byte) (hole - 1);
        for (int i = 0; i < targets.length && i < 3; i++) {
            int[] target = targets[i];
            putInt16(packet, 5 + 4 * i, target[0]);
            putInt16(packet, 7 + 4 * i, (target[1] & 7) << 13 | (target[3] & 0x7f) << 6 | target[2] & 7);
        }
        push(notify, packet);
    }

    /**
     * A shot ("Gv"): speed, vertical and horizontal as little-endian int16s (a horizontal above 999
     * means no impact), club (1-32) and shot type (0-7) packed in one byte, lie plane and impact
     * (0-15) in the nibbles of the next, and the spin as a little-endian uint16 at bytes 14-15.
     */
    public void sendShot(int speed, int vertical, int horizontal, int club, int shotType, int liePlane, int impact, int spin) {
        byte[] packet = new byte[20];
        packet[0] = 'G';
        packet[1] = 'v';
        putInt16(packet, 2, speed);
        putInt16(packet, 4, vertical);
        putInt16(packet, 6, horizontal);
        packet[8] = (byte) ((club - 1) << 3 | shotType & 7);
        packet[9] = (byte) (impact << 4 | liePlane & 0xf);
        putInt16(packet, 14, spin);
        push(notify, packet);
    }

    /** The green's outline in two parts, "X" then "Y", each followed by its bytes. */
    public void sendVoice(byte[] first, byte[] second) {
        push(notify, marked('X', first));
        push(notify, marked('Y', second));
    }

    /** The watch tells the app to close ("exit"). */
    public void sendExit() {
        push(notify, "exit".getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] marked(char marker, byte[] body) {
        byte[] packet = new byte[body.length + 1];
        packet[0] = (byte) marker;
        System.arraycopy(body, 0, packet, 1, body.length);
        return packet;
    }

    private static void putInt16(byte[] packet, int offset, int value) {
        packet[offset] = (byte) value;
        packet[offset + 1] = (byte) (value >> 8);
    }

    // A VOICE watch's notification, a moment after it is told to, while its link is up.
    private void push(BluetoothGattCharacteristic characteristic, byte[] packet) {
        BluetoothGatt gatt = link;
        air.postDelayed(() -> {
            if (gatt != null && gatt == link) {
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, packet);
            }
        }, ANSWER_MS);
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

        // The older app writes its text commands as strings, which the platform stores directly.
        @Override
        public boolean setValue(String value) {
            return setValue(value.getBytes(StandardCharsets.UTF_8));
        }
    }
}
