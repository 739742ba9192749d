/*
 * Robolectric tests of the calibration, heart rate and user list fragments. Each fragment is added
 * with show into a bare FragmentActivity that setUp builds and tearDown pauses, stops and
 * destroys. The test acts as the device through RxBus: it posts HeartRateData, PWTTData and
 * ReturnData objects. playDevice subscribes to PersonCommand posts, records their bytes in
 * received and answers each one with a chosen response code. calibrateUpToTheData fills the
 * personal information and reference reading dialogs, then posts the calibration data. The tests
 * then check the command packet, the PersonModel saved through PersonDBHelper, the toasts, and
 * whether the fragment was removed.
 */
package com.mediatek.mwcdemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mediatek.iot.command.PersonCommand;
import com.mediatek.iot.data.HeartRateData;
import com.mediatek.iot.data.PWTTData;
import com.mediatek.iot.data.ReturnData;
import com.mediatek.iot.utils.RxBus;
import com.mediatek.mwcdemo.fragments.CalibrationFragment;
import com.mediatek.mwcdemo.fragments.HeartRateFragment;
import com.mediatek.mwcdemo.fragments.UserListFragment;
import com.mediatek.mwcdemo.models.PersonDBHelper;
import com.mediatek.mwcdemo.models.PersonInfo;
import com.mediatek.mwcdemo.models.PersonModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * The MediaTek demo's screens in a plain host activity, with the test playing the device on the IoT SDK's bus.
 */
@RunWith(RobolectricTestRunner.class)
public class MwcDemoScreensTest {
    private ActivityController<FragmentActivity> host;
    /**
     * Set only by playDevice and kept so that tearDown can unsubscribe it; otherwise the
     * subscriber would stay on the RxBus singleton and answer commands in later tests.
     */
    private Subscription device;
    /** The packets of the person commands that reached the device. */
    private final List<byte[]> received = new ArrayList<>();

    @Before
    public void setUp() {
        // setup takes the activity through create, start and resume, so fragments added later
        // attach to a running activity.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
    }

    @After
    public void tearDown() {
        if (device != null) {
            device.unsubscribe();
        }
        host.pause().stop().destroy();
    }

    private <F extends Fragment> F show(F fragment) {
        // commitNow adds the fragment synchronously into the content view. The looper is then
        // drained, so work the fragment posts, such as its first dialog, has run before the caller
        // looks.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device answers each person command with the given response code (0 is success). */
    private void playDevice(int responseCode) {
        // Each PersonCommand posted on the bus is recorded and answered by posting a ReturnData
        // whose last value is responseCode.
        device = RxBus.getInstance().toObservable(PersonCommand.class).subscribe(command -> {
            received.add(command.toBytes());
            RxBus.getInstance().post(new ReturnData(new int[]{0, PersonCommand.SENSOR_TYPE, 0, responseCode}));
        });
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void type(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void press(AlertDialog dialog) {
        // Clicks the positive button and drains the looper, so the next dialog or step is in place
        // when the call returns.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Runs the calibration screen up to the device's calibration data: the person, one reference reading, the data. */
    private CalibrationFragment calibrateUpToTheData() {
        CalibrationFragment fragment = show(new CalibrationFragment());
        AlertDialog personal = latestDialog();
        type(personal, R.id.edit_user_id, "anna");
        type(personal, R.id.edit_height, "165");
        type(personal, R.id.edit_weight, "58");
        type(personal, R.id.edit_birth_year, "1990");
        type(personal, R.id.edit_arm_length, "60");
        // Choosing female is what later stores gender 2 in the saved model.
        personal.findViewById(R.id.radio_female).performClick();
        press(personal);
        // Pressing the first dialog's button must set this profile text; after that, the reference
        // reading dialog is the latest dialog.
        assertEquals("Profile: anna", text(fragment, R.id.txt_current_profile));

        AlertDialog golden = latestDialog();
        type(golden, R.id.edit_systolic, "118");
        type(golden, R.id.edit_diastolic, "76");
        // 118 and 76 are the reference readings that later appear in the command packet and in the
        // saved model.
        press(golden);
        assertEquals("3. Measuring on the device", text(fragment, R.id.txt_step_title));

        // the device's PWTT calibration data: three parameters, then the end marker
        RxBus.getInstance().post(new PWTTData(new int[]{0, 8001, 0, 3, 3, 0, 11, 12, 13, 0x3039}));
        // Drains the looper so the screen handles the data; when playDevice is active, this is
        // where the single calibration command is sent and answered.
        idle();
        return fragment;
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void heartRateScreenShowsTheConfidenceAndWarnsOfLowOnesOncePerInterval() {
        HeartRateFragment fragment = show(new HeartRateFragment());

        // The status text shows the last value of the data, here 3, and this value gives no
        // warning.
        RxBus.getInstance().post(new HeartRateData(new int[]{0, 0, 0, 0, 3}));
        idle();
        String warning = fragment.getString(R.string.toast_confidence_level);
        assertEquals("3", text(fragment, R.id.txt_heart_rate_status));
        assertFalse(ShadowToast.showedToast(warning));

        // A value of 1 is shown and also raises the low-confidence toast.
        RxBus.getInstance().post(new HeartRateData(new int[]{0, 0, 0, 0, 1}));
        idle();
        assertEquals("1", text(fragment, R.id.txt_heart_rate_status));
        assertTrue(ShadowToast.showedToast(warning));

        // Other tests' late messages may reach the looper too: only this screen's warning is counted.
        ShadowToast.reset();
        // A second low value within the same interval must not warn again.
        RxBus.getInstance().post(new HeartRateData(new int[]{0, 0, 0, 0, 0}));
        idle();
        assertEquals("0", text(fragment, R.id.txt_heart_rate_status));
        assertFalse(ShadowToast.showedToast(warning));
    }

    @Test
    public void calibrationWritesTheCalibrationToTheDeviceAndSavesThePerson() {
        playDevice(0);
        CalibrationFragment fragment = calibrateUpToTheData();
        // With the device answering 0, the data-received toast is shown.
        assertEquals(fragment.getString(R.string.data_received), ShadowToast.getTextOfLatestToast());

        // one calibration packet: length, sensor type, then field 8 of 72 bytes, the reading counted twice first
        assertEquals(1, received.size());
        // ByteBuffer reads big-endian by default, so getInt(1) covers bytes 1 to 4, and the values
        // at 7, 11 and 15 are consecutive ints after byte 6.
        ByteBuffer packet = ByteBuffer.wrap(received.get(0));
        assertEquals(79, packet.get(0));
        assertEquals(PersonCommand.SENSOR_TYPE, packet.getInt(1));
        assertEquals(8, packet.get(5));
        assertEquals(72, packet.get(6));
        assertEquals(118, packet.getInt(7));
        assertEquals(76, packet.getInt(11));
        assertEquals(118, packet.getInt(15));
        // The first parameter, 11, sits six ints after byte 7 (7 + 6 × 4 = 31).
        assertEquals(11, packet.getInt(31));

        // Confirming the final dialog closes the fragment and saves one personal model for anna.
        press(latestDialog());
        assertFalse(fragment.isAdded());
        ArrayList<PersonModel> saved = PersonDBHelper.getAllPersonalModel();
        assertEquals(1, saved.size());
        PersonModel person = saved.get(0);
        assertEquals("anna", person.getUserID());
        assertEquals(PersonModel.MODE_PERSONAL, person.getMode());
        assertEquals(Integer.valueOf(2), person.getGender());
        // Each blood pressure array holds the reference reading twice, then a zero. The twelve
        // parameters are the three received values followed by zeros.
        assertArrayEquals(new int[]{118, 118, 0}, person.getSBP());
        assertArrayEquals(new int[]{76, 76, 0}, person.getDBP());
        assertArrayEquals(new int[]{11, 12, 13, 0, 0, 0, 0, 0, 0, 0, 0, 0}, person.getPara());
    }

    @Test
    public void calibrationKeepsTheArmLengthForThePersonAndTheNextEntry() {
        playDevice(0);
        calibrateUpToTheData();
        press(latestDialog());
        // The arm length typed as 60 is stored on the saved person.
        assertEquals(Integer.valueOf(60), PersonDBHelper.getAllPersonalModel().get(0).getArmLength());

        CalibrationFragment again = show(new CalibrationFragment());
        AlertDialog personal = latestDialog();
        // A new calibration starts with the last entry's arm length already filled in.
        assertEquals("60", ((EditText) personal.findViewById(R.id.edit_arm_length)).getText().toString());
        // Pressing without typing anything must still pick up anna as the profile, from the last
        // entry.
        press(personal);
        assertEquals("Profile: anna", text(again, R.id.txt_current_profile));
    }

    @Test
    public void calibrationRefusedByTheDeviceSavesNothing() {
        // Response code 1 makes the device refuse the calibration.
        playDevice(1);
        CalibrationFragment fragment = calibrateUpToTheData();

        // The refusal shows this message, closes the fragment and leaves no saved model.
        assertEquals("Create Personal Model fail : Sync data error", ShadowToast.getTextOfLatestToast());
        assertFalse(fragment.isAdded());
        assertTrue(PersonDBHelper.getAllPersonalModel().isEmpty());
    }

    @Test
    public void cancellingThePersonalInformationClosesCalibrationWithoutAMessage() {
        CalibrationFragment fragment = show(new CalibrationFragment());

        // Cancelling the first dialog, instead of pressing its button, must close the fragment.
        latestDialog().cancel();
        idle();
        assertFalse(fragment.isAdded());
        String message = ShadowToast.getTextOfLatestToast();
        // Another toast may still be the latest, so only a failure message counts against the
        // test.
        assertFalse(message != null && message.startsWith("Create Personal Model fail"));
        assertTrue(PersonDBHelper.getAllPersonalModel().isEmpty());
    }

    @Test
    public void userListShowsTheSavedPersonsButNotTheLastEntry() {
        // Initialised here because this test writes to the database before any fragment is shown.
        PersonDBHelper.init(RuntimeEnvironment.getApplication());
        PersonModel anna = new PersonModel();
        anna.setUserID("anna");
        PersonDBHelper.savePersonalModel(anna);
        PersonInfo lastEntered = new PersonInfo();
        lastEntered.setUserId("bert");
        // The last entered person info is saved apart from the personal models; the list must show
        // only anna, not bert.
        PersonDBHelper.savePersonInfo(lastEntered);

        UserListFragment fragment = show(new UserListFragment());
        ListView list = fragment.requireView().findViewById(R.id.list_users);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("anna", list.getAdapter().getItem(0));
    }
}
