/*
 * Stand-in laser (test side): a DORRAVEL aim L20 range finder in range of Robolectric's Bluetooth
 * shadows, in place of the device, which this project does not rebuild. It advertises under its name
 * and answers as a GATT peer through the shadow device's connection interceptor, on the layout and text
 * protocol that LaserBleManager and LaserBleOldManager hold: service fff0, notify fff1, write fff2. On
 * its first connection it asks to pair and bonds when the phone answers with its PIN (123456). It answers
 * WHATKEY, WHATMODE, WHATUNIT, WHATSLOPE and UNTILSLEEP with its settings (SHOTMODEA/B, MODENORMAL/SCAN,
 * UNITM/Y, SLOPEON/OFF, TOSLEEP+<ms>), echoes the setting commands it takes (those words and
 * ADDSLEEP+<ms>), and sends a GB+<n> or SLOPE+<n> reading when its holder shoots.
 *
 * Use: StandInLaser laser = StandInLaser.inRange(context); ... laser.shoot(152, 3);
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInLaser {
    public static final String NAME = "DORRAVEL aim L20";
    public static final String PIN = "123456";

    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final AtomicInteger NEXT_ADDRESS = new AtomicInteger(0x20);

    private final Context context;
    private final BluetoothDevice device;
    private final Handler air = new Handler(Looper.getMainLooper());
    private volatile BluetoothGatt link;
    private volatile BluetoothGattCharacteristic notify;
    // Its settings, as the words it answers with, and the milliseconds left before it sleeps
    private volatile String keymap = "SHOTMODEA";
    private volatile String mode = "MODENORMAL";
    private volatile String unit = "UNITM";
    private volatile String slope = "SLOPEON";
    private volatile int untilSleep = 15000;

    private StandInLaser(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    /** Turns the host's Bluetooth on and puts a new laser in range: it advertises and answers connections. */
    public static StandInLaser inRange(Context context) {
        BluetoothAdapter adapter = StandInWatch.bluetoothOn();
        int next = NEXT_ADDRESS.getAndIncrement();
        BluetoothDevice device = adapter.getRemoteDevice(String.format("C0:FF:EE:01:%02X:%02X", next >> 8 & 0xff, next & 0xff));
        shadowOf(device).setName(NAME);
        StandInLaser laser = new StandInLaser(context.getApplicationContext(), device);
        shadowOf(device).setGattConnectionInterceptor(laser::connected);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(StandInWatch.advertisement(device, NAME));
        return laser;
    }

    public BluetoothDevice device() {
        return device;
    }

    public int untilSleep() {
        return untilSleep;
    }

    /** A shot: the distance reading, then the slope reading when slope is on. */
    public void shoot(int distance, int slopeValue) {
        send("GB+" + distance);
        if (slope.equals("SLOPEON")) {
            send("SLOPE+" + slopeValue);
        }
    }

    // The phone opened a GATT link: offer the service, accept the connection and pair if not bonded yet.
    private void connected(BluetoothGatt gatt) {
        notify = StandInWatch.offer(gatt, SERVICE, NOTIFY, WRITE, value -> received(new String(value, StandardCharsets.UTF_8).trim()));
        link = gatt;
        air.post(gatt::connect);
        if (device.getBondState() == BluetoothDevice.BOND_NONE) {
            air.post(this::pair);
        }
    }

    // Pairing as Android reports it: bonding, the PIN request, then bonded if the phone set the PIN.
    private void pair() {
        bondState(BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_NONE);
        Intent request = new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PIN);
        context.sendBroadcast(request);
        air.post(() -> {
            boolean pin = Arrays.equals(shadowOf(device).getPin(), PIN.getBytes(StandardCharsets.UTF_8));
            bondState(pin ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE, BluetoothDevice.BOND_BONDING);
        });
    }

    private void bondState(int state, int previous) {
        shadowOf(device).setBondState(state);
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous));
    }

    private void received(String command) {
        switch (command) {
            case "WHATKEY":
                send(keymap);
                break;
            case "WHATMODE":
                send(mode);
                break;
            case "WHATUNIT":
                send(unit);
                break;
            case "WHATSLOPE":
                send(slope);
                break;
            case "UNTILSLEEP":
                send("TOSLEEP+" + untilSleep);
                break;
            case "SHOTMODEA":
            case "SHOTMODEB":
                keymap = command;
                send(command);
                break;
            case "MODENORMAL":
            case "MODESCAN":
                mode = command;
                send(command);
                break;
            case "UNITM":
            case "UNITY":
                unit = command;
                send(command);
                break;
            case "SLOPEON":
            case "SLOPEOFF":
                slope = command;
                send(command);
                break;
            default:
                if (command.matches("ADDSLEEP\\+\\d+")) {
                    untilSleep += Integer.parseInt(command.substring("ADDSLEEP+".length()));
                    send(command);
                }
        }
    }

    // A notification on fff1, a moment after the command or the shot.
    private void send(String text) {
        air.postDelayed(() -> {
            if (link != null) {
                StandInWatch.send(link, notify, text);
            }
        }, StandInWatch.ANSWER_MS);
    }
}
