/*
 * Checks which screen the splash opens next, against the server that PhoneAppStart brings up
 * before each test and takes down after it. Each test fills the "LogIn_Setting" preferences
 * through remember or leaves them empty. It may also cut the network or move the server address,
 * then builds IntroActivity through setup and reads the next screen through opened. Because stop
 * clears ServerAddress.base and start sets it again, a test's change to the address does not reach
 * the next test.
 */
package com.dorravel.main;

import static com.dorravel.main.PhoneAppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;

import com.dorravel.application.BTNotificationApplication;
import com.valtatix.serverlib.support.network.ServerAddress;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.core.util.ValueEncoder;

/** The older phone app's splash: to login after its delay, or the remembered login straight to the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BTNotificationApplication.class)
public class IntroActivityTest {
    /**
     * The application of the current Robolectric test; the preferences and the connectivity
     * service are read and changed through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        PhoneAppStart.start(app);
    }

    @After
    public void tearDown() {
        PhoneAppStart.stop();
    }

    /** What the login screen keeps after a sign-in with "remember login" checked. */
    private void remember(String id, String password) {
        // The password goes through encodePassword and the device fields through encode, which is
        // the form the splash reads back. commit rather than apply finishes the write before the
        // test builds the splash.
        ValueEncoder encoder = ValueEncoder.getInstance();
        app.getSharedPreferences("LogIn_Setting", Context.MODE_PRIVATE).edit()
                .putBoolean("Check_Status", true).putString("LogIn_ID", id)
                .putString("LogIn_PWD", encoder.encodePassword(password))
                .putString("LogIn_Device", encoder.encode(Build.MODEL)).putString("LogIn_AppVer", encoder.encode("2.1.4.214"))
                .putString("LogIn_OSVer", encoder.encode(Build.VERSION.RELEASE))
                .putString("LogIn_Atlogin", "Y").putBoolean("LogIn_Autologin", true).commit();
    }

    /**
     * Waits until the splash has started any activity, checks that the splash is finishing, and
     * returns the started class name. peek leaves the intent queued for the get that follows.
     */
    private String opened(IntroActivity intro) throws InterruptedException {
        waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null);
        assertTrue(intro.isFinishing());
        return shadowOf(intro).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashOpensLoginAfterItsDelay() throws Exception {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Moves the main looper clock on by 1900 ms. With no remembered login nothing may have
        // started by then, so the splash's delay is longer than that, and opened then waits out
        // the rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(intro).peekNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), opened(intro));
    }

    @Test
    public void rememberedLoginSignsInToTheMainScreen() throws Exception {
        // The server accepts golfer with green123, so the remembered login reaches the main screen
        // without the login form.
        remember("golfer", "green123");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(DorraVel.class.getName(), opened(intro));
    }

    @Test
    public void rememberedLoginTheServerRefusesOpensLogin() throws Exception {
        // Same ID with a password the server refuses; the splash drops back to the login screen.
        remember("golfer", "changed");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), opened(intro));
    }

    @Test
    public void rememberedLoginAnsweredWithNoKnownCodeOpensLogin() throws Exception {
        remember("golfer", "green123");
        // the sign-in page is not found: its answer carries none of the codes the splash knows
        ServerAddress.base = ServerAddress.base + "/moved";
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), opened(intro));
        // The unknown answer is reported as a Login_Error_Message toast, on top of opening login.
        assertEquals(intro.getString(R.string.Login_Error_Message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineSplashOpensLogin() throws Exception {
        remember("golfer", "green123");
        // With no active network the splash opens login even though a valid login is remembered;
        // Robolectric resets this shadow state before the next test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), opened(intro));
    }
}
