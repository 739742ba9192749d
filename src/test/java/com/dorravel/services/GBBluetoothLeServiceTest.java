/*
 * Checks how the VOICE watch's GATT service decodes what the watch sends and how it handles the
 * app's text commands. StandInWatch sends the raw packets, and write puts commands on the write
 * characteristic. The setup starts MainService, connects a VOICE3 watch, and waits for both the
 * GATT object and the discovered services. Each test then checks the decoded values in AppState
 * fields, the broadcasts, the toasts, or the link state. The packet and greenView helpers build
 * the byte layouts, with each two-byte word low byte first.
 */
package com.dorravel.services;

import static com.dorravel.services.PhoneAppHost.broadcasts;
import static com.dorravel.services.PhoneAppHost.screenInFront;
import static com.dorravel.services.PhoneAppHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.common.util.AppState;
import app.core.ble.BleConstants;
import app.core.init.AppInitializer;
import standin.StandInWatch;

/** The VOICE watch's GATT service, bound by MainService and driven by the stand-in watch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneAppHost.NewProcess.class)
public class GBBluetoothLeServiceTest {
    /**
     * Both the green-view and target-list tests wait on this broadcast action.
     */
    private static final String GREEN_VIEW = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE_FOR_GREENVIEW";

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInWatch watch;
    private Activity screen;

    @Before
    public void connectTheVoiceWatch() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        MainService service = PhoneAppHost.start(app);
        watch = StandInWatch.inRange(app, "VOICE3");
        screen = screenInFront();
        AppState.deviceModel = "VOICE3";
        AppState.deviceAddress = watch.address();
        service.connectSelectedDevice();
        // The two waits are both needed, because write looks up the service on
        // AppState.bluetoothGatt, which requires the GATT object and its discovered services.
        waitFor(() -> AppState.connected && AppState.bluetoothGatt != null);
        waitFor(() -> AppState.bleService.getSupportedGattServices() != null);
    }

    @Test
    public void theGreenViewPacketsAreDecodedAndBroadcast() throws InterruptedException {
        List<Intent> seen = broadcasts(app, GREEN_VIEW);
        // The X and Y parts are sent before the green view, which is decoded only once both have
        // arrived.
        watch.tell(packet('X', 1, 2, 3));
        watch.tell(packet('Y', 4, 5, 6));
        watch.tell(greenView(120, 130, 140, 0x4B, 0xA7, 0x25, 0x01, 0x1234, 7, 8, 9, 0xFF));
        waitFor(() -> seen.size() == 1);

        // The decoded green view is broadcast with "1" in its GreenView_DATA extra.
        assertEquals("1", seen.get(0).getStringExtra("com.example.bluetooth.le.GreenView_DATA"));
        // The X and Y payloads are kept without their tag byte.
        assertArrayEquals(new byte[]{1, 2, 3}, AppState.xPacketData);
        assertArrayEquals(new byte[]{4, 5, 6}, AppState.yPacketData);
        // The words are read low byte first: 120 from the bytes 120 and 0, and 0x1234 from 0x34
        // and 0x12.
        assertEquals(List.of(120, 130, 140, 0x25, 0x1234), List.of(AppState.greenWord2, AppState.greenWord4,
                AppState.greenWord6, (int) AppState.greenFlags, AppState.greenWord14));
        // byte 8 0x4B: index (0x4B >> 3) + 1 = 10, low three bits 3; byte 9 0xA7: nibbles 7 and 10
        assertEquals(List.of(10, 3, 7, 10, 1, 7, 8, 9, 255), List.of(AppState.greenIndex, AppState.greenBits,
                AppState.greenNibbleLow, AppState.greenNibbleHigh, AppState.greenBit, AppState.greenByte16,
                AppState.greenByte17, AppState.greenByte18, AppState.greenByte19));
    }

    @Test
    public void aGreenViewWithoutItsXAndYPartsIsNotDecoded_andAnImpossibleDistanceShows999() throws InterruptedException {
        List<Intent> seen = broadcasts(app, GREEN_VIEW);
        // With no X part first, the green view is not decoded and the lone Y part is not kept.
        watch.tell(packet('Y', 4, 5, 6));
        watch.tell(greenView(120, 130, 140, 0x4B, 0xA7, 0x25, 0x01, 0x1234, 7, 8, 9, 0xFF));
        idle();
        assertTrue(seen.isEmpty());
        assertNull(AppState.yPacketData);

        // X and Y parts of a single byte each are enough to let the next green view decode.
        watch.tell(packet('X', 1));
        watch.tell(packet('Y', 2));
        watch.tell(greenView(120, 130, 140, 0x4B, 0xA7, 0x25, 0x01, 0x1234, 7, 8, 9, 0xFF));
        waitFor(() -> seen.size() == 1);
        // A third word of 1000 makes all three words read 999. The flags keep 0x25 from the packet
        // before, not this packet's 0x66.
        watch.tell(greenView(50, 60, 1000, 0x08, 0x00, 0x66, 0x00, 0, 0, 0, 0, 0));
        waitFor(() -> seen.size() == 2);
        assertEquals(List.of(999, 999, 999, 0x25), List.of(AppState.greenWord2, AppState.greenWord4,
                AppState.greenWord6, (int) AppState.greenFlags));
    }

    @Test
    public void theTargetListIsDecodedAndBroadcast() throws InterruptedException {
        List<Intent> seen = broadcasts(app, GREEN_VIEW);
        // hole 0x35 & 0xf = 5, par 4, index 2 + 1; three targets 0x6183 = (3, 3, 6) at 150, 0 and 90 m
        watch.tell(new byte[]{'G', 'x', 0x35, 4, 2, (byte) 150, 0, (byte) 0x83, 0x61, 0, 0, (byte) 0x83, 0x61,
                90, 0, (byte) 0x83, 0x61});
        // A single broadcast is expected for the whole target list.
        waitFor(() -> seen.size() == 1);

        assertEquals(1, AppState.greenViewMode);
        // box turns the first sixteen entries of greenViewData into a list so the decoded values
        // can be compared in one assertion.
        assertEquals(List.of(5, 4, 3, 150, 3, 3, 6, 0, 3, 3, 6, 90, 3, 3, 6, 2),
                List.of(box(AppState.greenViewData, 16)));
    }

    @Test
    public void theWatchsSerialIsReadOutAfterItsCommand() throws InterruptedException {
        // The serial is read from the watch's reply to "GET,7". The read buffer is emptied once
        // that reply is used.
        write("GET,7");
        waitFor(() -> AppState.get7Data != null && AppState.get7Posted);
        assertEquals("GET,7," + StandInWatch.OLDER_APP_SERIAL, AppState.get7Data);
        assertEquals("", AppState.readBuffer);
    }

    @Test
    public void theTestAccountGetsItsFixedSerial() throws InterruptedException {
        // For the user id "sampleuser" the reply carries a fixed serial, not
        // StandInWatch.OLDER_APP_SERIAL.
        AppState.userId = "sampleuser";
        write("GET,7");
        waitFor(() -> AppState.get7Data != null);
        assertEquals("GET,7,WX9D0D01000167", AppState.get7Data);
    }

    @Test
    public void aCommandTheWatchLeavesUnansweredMeansAnotherPhoneHasIt() throws InterruptedException {
        // The watch leaves "GET,9" unanswered. The app then shows the toast, drops the link and
        // marks a stop request.
        write("GET,9");
        waitFor(() -> "Another phone is connected to the device.".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !AppState.connected);
        assertTrue(AppState.stopRequested);
    }

    @Test
    public void theWatchsExitClosesTheAppsScreens() throws InterruptedException {
        // The screen is registered with AppInitializer so the watch's "exit" can finish it.
        AppInitializer.getInstance().register(screen);
        watch.tell("exit");
        waitFor(screen::isFinishing);
    }

    @Test
    public void theTransfersAcknowledgementReachesItsListenerOnlyWhileItRuns() throws InterruptedException {
        // A one-element array lets the lambda count the calls.
        int[] acknowledged = {0};
        AppState.putListener = () -> acknowledged[0]++;
        // While no transfer runs, the acknowledgement is dropped: after a second of looper time
        // the count is still 0.
        watch.tell("PUT,2,OK");
        idle();
        assertEquals(0, acknowledged[0]);
        AppState.transferring = true;
        watch.tell("PUT,2,OK");
        waitFor(() -> acknowledged[0] == 1);
    }

    @Test
    public void aLostLinkIsBroadcastAndEndsTheTransfer() throws InterruptedException {
        // The test expects two broadcasts, under these two actions, when the link is lost.
        List<Intent> seen = broadcasts(app, "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED", "com.dorravel.ACTIOM_SATE_DISCONNECTED");
        AppState.transferring = true;
        watch.outOfRange();
        waitFor(() -> seen.size() == 2);
        assertFalse(AppState.transferring);
        assertFalse(AppState.connected);
        assertEquals("Disconnected.", ShadowToast.getTextOfLatestToast());
    }

    // A text command on the watch's write characteristic, as the app's screens write them
    private static void write(String command) {
        // Both UUIDs come from BleConstants. The lookup needs the services discovered in the
        // setup.
        BluetoothGattCharacteristic characteristic = AppState.bluetoothGatt.getService(UUID.fromString(BleConstants.SERVICE_UUID))
                .getCharacteristic(UUID.fromString(BleConstants.CHARACTERISTIC_UUID));
        characteristic.setValue(command);
        AppState.bluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * The tag is followed by each payload value cut to its low byte. For example, packet('X', 1,
     * 2, 3) gives {'X', 1, 2, 3}.
     */
    private static byte[] packet(char tag, int... payload) {
        byte[] bytes = new byte[payload.length + 1];
        bytes[0] = (byte) tag;
        for (int i = 0; i < payload.length; i++) {
            bytes[i + 1] = (byte) payload[i];
        }
        return bytes;
    }

    // "Gv": words at 2, 4, 6; bytes 8, 9; the flags byte at 11; byte 13; a word at 14; bytes 16 to 19
    private static byte[] greenView(int word2, int word4, int word6, int byte8, int byte9, int flags, int byte13,
                                    int word14, int byte16, int byte17, int byte18, int byte19) {
        // This builds a 20-byte packet in which bytes 10 and 12 are always 0. For example, the
        // word 0x1234 goes in as 0x34 then 0x12.
        return new byte[]{'G', 'v', (byte) word2, (byte) (word2 >> 8), (byte) word4, (byte) (word4 >> 8),
                (byte) word6, (byte) (word6 >> 8), (byte) byte8, (byte) byte9, 0, (byte) flags, 0, (byte) byte13,
                (byte) word14, (byte) (word14 >> 8), (byte) byte16, (byte) byte17, (byte) byte18, (byte) byte19};
    }

    /**
     * count must not exceed values.length.
     */
    private static Integer[] box(int[] values, int count) {
        Integer[] boxed = new Integer[count];
        for (int i = 0; i < count; i++) {
            boxed[i] = values[i];
        }
        return boxed;
    }

    /**
     * This moves the main looper one second on, for tests that check nothing has happened.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
