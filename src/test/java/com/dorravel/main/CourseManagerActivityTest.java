/*
 * Runs CourseManagerActivity against StandInServer, with a signed-in user, a W11 model and a watch
 * serial saved under SID1, so each test begins past the serial check. The helpers select tabs,
 * find a page's course_list by its fragment class, read the first line of each row, tap rows,
 * confirm dialogs and press back, and each one idles the main looper for 100 ms afterwards. Server
 * answers arrive later, so shownRows waits through PhoneAppStart.waitFor for an expected first row
 * before reading. The tests cover the near-clubs tab (1), the search tab (2), the favorites page
 * present on start, and the delete flow that closes and restarts the screen.
 */
package com.dorravel.main;

import static com.dorravel.main.PhoneAppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dorravel.application.BTNotificationApplication;
import com.google.android.material.tabs.TabLayout;
import com.valtatix.serverlib.support.network.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common.util.AppState;
import app.core.fragment.CourseBookMarkFragment;
import app.core.fragment.CourseLocationFragment;
import app.core.fragment.CourseSearchFragment;
import app.core.util.AppContext;
import app.core.util.ValueEncoder;
import standin.StandInServer;

/**
 * The older phone app's course manager, started by its intent, against the stand-in server's clubs.
 * The user is signed in with a watch the server authorized (the stand-in refuses every
 * authorization), so the tests begin behind that check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BTNotificationApplication.class)
public class CourseManagerActivityTest {
    /**
     * Saved as SID1 and sent, encoded, with every reportWritten call, so the favorites created
     * that way belong to this serial.
     */
    private static final String SERIAL = "WX9D0D-0100-0165";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedInWithAnAuthorizedWatch() throws Exception {
        PhoneAppStart.start(app);
        AppState.userId = "golfer";
        AppState.modeText = "1";
        AppState.deviceModel = "W11";
        // commit() writes synchronously, so the serial is stored before any screen reads it.
        app.getSharedPreferences("LogIn_Setting", Context.MODE_PRIVATE).edit().putString("SID1", SERIAL).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // GPS starts enabled; the cancel test turns it off to bring up the location dialog.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        PhoneAppStart.stop();
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The strings saved under COURSE_LOCATION are the position the near-clubs tab starts from; the
     * current-location test shows the screen writes LATITUDE there too.
     */
    private void saveLocation(String latitude, String longitude) {
        app.getSharedPreferences("COURSE_LOCATION", Context.MODE_PRIVATE).edit()
                .putString("LATITUDE", latitude).putString("LONGITUDE", longitude).commit();
    }

    private CourseManagerActivity start() {
        return Robolectric.buildActivity(CourseManagerActivity.class, new Intent(app, CourseManagerActivity.class)).setup().get();
    }

    private static void selectTab(CourseManagerActivity screen, int tab) {
        ((TabLayout) screen.findViewById(R.id.tabBar)).getTabAt(tab).select();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The page is found by fragment class among the attached fragments because the pages share the
     * course_list id; the test fails if that page is not attached.
     */
    private static ListView list(CourseManagerActivity screen, Class<? extends Fragment> page) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.requireView().findViewById(R.id.course_list);
            }
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only the first line of each item's text is kept, so rows compare by the club or
            // region name alone.
            rows.add(list.getAdapter().getItem(i).toString().split("\n")[0]);
        }
        return rows;
    }

    // Waits until the page lists what it asked the server for, then returns the rows' first lines.
    private static List<String> shownRows(CourseManagerActivity screen, Class<? extends Fragment> page, String first)
            throws InterruptedException {
        // Waiting for a known first entry, not just a non-empty list, keeps a list left over from
        // the previous step from being read as the new one.
        waitFor(() -> rows(list(screen, page)).contains(first));
        return rows(list(screen, page));
    }

    private static void tapRow(ListView list, int row) {
        // Both the position and the id passed are the row index.
        list.performItemClick(list.getChildAt(row), row, row);
        idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void back(CourseManagerActivity screen) {
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    // The watch reported a club's course map written (as the transfer does), which makes it a favorite.
    private void reportWritten(String ccid) throws Exception {
        ValueEncoder encoder = ValueEncoder.getInstance();
        // Calls the server's update endpoint with Type=updateok, the club's CCID, and the user id
        // and serial passed through ValueEncoder, then closes the stream without reading the
        // reply.
        new URL(ServerAddress.base + "/app/cc/update.asp?Type=updateok&CCID=" + ccid + "&UserID=" + encoder.encode("golfer")
                + "&SID=" + encoder.encode(SERIAL)).openStream().close();
    }

    @Test
    public void nearClubsListTheClubsNearestTheSavedLocation_andAPickedClubsCourseMapIsFetchedForTheWatch() throws Exception {
        // The location is saved before the screen opens, so the near-clubs tab can ask for clubs
        // at once.
        saveLocation("37.5665", "126.9780");
        CourseManagerActivity screen = start();
        selectTab(screen, 1);

        List<String> near = shownRows(screen, CourseLocationFragment.class, "Namseoul Country Club");
        // Only the first two rows are checked, as the two nearest clubs in order.
        assertEquals(List.of("Namseoul Country Club", "Pinx Golf Club"), near.subList(0, 2));

        // Row 1 is Pinx Golf Club; confirming the dialog starts the download of its course map.
        tapRow(list(screen, CourseLocationFragment.class), 1);
        confirm();
        waitFor(() -> AppState.mapDownloading);
        File folder = new File(AppContext.storagePath, "golfer/SerDownFile");
        // Both map parts of club 10002 land in the user's SerDownFile folder, matching the part
        // count of "2".
        assertTrue(new File(folder, "10002_1.dec").isFile() && new File(folder, "10002_2.dec").isFile());
        assertEquals("2", AppState.CCIDCatch_CSCount);
        assertTrue(AppState.mapMode);
        assertEquals("10002", AppState.lastCcid);
    }

    @Test
    public void nearClubsWithoutASavedLocationWaitForTheCurrentOne_whichIsSavedForTheNextVisit() throws Exception {
        CourseManagerActivity screen = start();
        selectTab(screen, 1);
        // With no saved location the list stays empty until a position fix arrives.
        assertEquals(0, list(screen, CourseLocationFragment.class).getAdapter().getCount());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(56.34);
        here.setLongitude(-2.80);
        here.setTime(System.currentTimeMillis());
        // Feeding in a GPS fix stamped with the current time is what fills the list.
        shadowOf(locationManager()).simulateLocation(here);

        assertEquals("The Old Course at St Andrews",
                shownRows(screen, CourseLocationFragment.class, "The Old Course at St Andrews").get(0));
        // The fix's latitude is saved as the string "56.34" for the next visit.
        assertEquals("56.34", app.getSharedPreferences("COURSE_LOCATION", Context.MODE_PRIVATE).getString("LATITUDE", ""));
    }

    @Test
    public void cancellingTheLocationDialogWithLocationOffClosesTheScreenWithoutStartingItAgain() {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        CourseManagerActivity screen = start();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.Permission_to_turn_on_Location_word), shadowOf(dialog).getMessage().toString());

        // Cancel finishes the screen and starts no other activity, not even this screen again.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void searchGoesDownByRegionAndBackDepthByDepth_andBackAtTheFirstDepthClosesTheScreen() throws Exception {
        CourseManagerActivity screen = start();
        selectTab(screen, 2);
        ListView list = list(screen, CourseSearchFragment.class);

        // Each tap goes one depth down (continent, country, region, clubs), so after three taps
        // searchDepth is 4.
        assertEquals(List.of("Asia", "Europe", "Oceania"), shownRows(screen, CourseSearchFragment.class, "Asia"));
        tapRow(list, 0);
        assertEquals(List.of("Korea", "Japan"), shownRows(screen, CourseSearchFragment.class, "Korea"));
        tapRow(list, 0);
        assertEquals(List.of("Gyeonggi", "Jeju"), shownRows(screen, CourseSearchFragment.class, "Gyeonggi"));
        // Row 1 at the region depth is Jeju, whose only club here is Pinx Golf Club.
        tapRow(list, 1);
        assertEquals(List.of("Pinx Golf Club"), shownRows(screen, CourseSearchFragment.class, "Pinx Golf Club"));
        assertEquals(4, AppState.searchDepth);

        // Each back goes up one depth and lists it again; at depth 1 the screen stays open, and
        // only the next back finishes it.
        back(screen);
        assertEquals(List.of("Gyeonggi", "Jeju"), shownRows(screen, CourseSearchFragment.class, "Gyeonggi"));
        back(screen);
        assertEquals(List.of("Korea", "Japan"), shownRows(screen, CourseSearchFragment.class, "Korea"));
        back(screen);
        shownRows(screen, CourseSearchFragment.class, "Asia");
        assertEquals(1, AppState.searchDepth);
        assertFalse(screen.isFinishing());
        back(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void searchByKeywordListsTheClubsWhoseNameOrPlaceHoldsIt() throws Exception {
        CourseManagerActivity screen = start();
        selectTab(screen, 2);
        shownRows(screen, CourseSearchFragment.class, "Asia");

        // The keyword box and its button are found through the list's parent view on the search
        // page.
        View page = (View) list(screen, CourseSearchFragment.class).getParent();
        ((EditText) page.findViewById(R.id.course_keyword)).setText("california");
        page.findViewById(R.id.course_keyword_search).performClick();
        // Neither club's name holds "california", so these matches come from their place.
        assertEquals(List.of("Pebble Beach Golf Links", "Torrey Pines Golf Course"),
                shownRows(screen, CourseSearchFragment.class, "Pebble Beach Golf Links"));
        // Back from keyword results returns to the first depth.
        back(screen);
        shownRows(screen, CourseSearchFragment.class, "Asia");
    }

    @Test
    public void aFavoriteIsDeletedAfterItsConfirmation_andTheScreenComesBackWithoutIt() throws Exception {
        // The two reported writes make clubs 10001 and 40002 favorites, shown as Namseoul and then
        // Carnoustie.
        reportWritten("10001");
        reportWritten("40002");
        CourseManagerActivity screen = start();
        ListView favorites = list(screen, CourseBookMarkFragment.class);
        assertEquals(List.of("Namseoul Country Club", "Carnoustie Golf Links"),
                shownRows(screen, CourseBookMarkFragment.class, "Carnoustie Golf Links"));

        // The long-click listener is called directly for row 0 with a null view, and the
        // confirmation then deletes that favorite.
        favorites.getOnItemLongClickListener().onItemLongClick(favorites, null, 0, 0);
        confirm();
        // After the delete the screen finishes, shows its toast and starts itself again; that
        // intent is built here to check the new list.
        waitFor(screen::isFinishing);
        assertEquals("Deleted.", ShadowToast.getTextOfLatestToast());
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(CourseManagerActivity.class.getName(), again.getComponent().getClassName());

        CourseManagerActivity relaunched = Robolectric.buildActivity(CourseManagerActivity.class, again).setup().get();
        assertEquals(List.of("Carnoustie Golf Links"), shownRows(relaunched, CourseBookMarkFragment.class, "Carnoustie Golf Links"));
    }

    @Test
    public void aDeleteTheServerCannotDoIsReported_andTheScreenComesBack() throws Exception {
        reportWritten("10001");
        CourseManagerActivity screen = start();
        ListView favorites = list(screen, CourseBookMarkFragment.class);
        shownRows(screen, CourseBookMarkFragment.class, "Namseoul Country Club");
        // Stopping the server before confirming makes the delete request fail; the screen still
        // finishes, this time with the failure toast.
        StandInServer.stop();

        favorites.getOnItemLongClickListener().onItemLongClick(favorites, null, 0, 0);
        confirm();
        waitFor(screen::isFinishing);
        assertEquals("Could not delete.", ShadowToast.getTextOfLatestToast());
    }
}
