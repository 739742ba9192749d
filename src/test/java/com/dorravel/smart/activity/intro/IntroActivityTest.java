/*
 * Robolectric tests of where the splash screen sends the user. Each test starts StandInServer,
 * points ServerAddress.base at it and marks the network online, then builds IntroActivity and
 * reads which activity it started. The await helper polls the main looper until a condition holds,
 * and nextScreen builds on it: once the view model reports the network as up, it moves the looper
 * clock past the splash delay and returns the class name of the started activity. One test first
 * clears the saved authentication; the other signs in through GBServerRepository with the flag
 * that keeps the sign-in, so the splash can log in by itself.
 */
package com.dorravel.smart.activity.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dorravel.smart.activity.login.LoginActivity;
import com.dorravel.smart.activity.main.MainActivity;
import com.valtatix.serverlib.GBServerRepository;
import com.valtatix.serverlib.GBServerRepository_Factory;
import com.valtatix.serverlib.support.network.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInKeyStore;
import standin.StandInNetwork;
import standin.StandInServer;

/** The splash: automatic login with a saved sign-in, the login screen without one. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInKeyStore.install();
        StandInNetwork.online(app);
        ServerAddress.base = StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
        // Cleared so that a later test never reaches the server stopped just above through a
        // leftover address.
        ServerAddress.base = null;
    }

    /** Runs the main looper, where Volley and LiveData deliver, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // This limit is 10 s of wall-clock time, not looper time, because the server's answers
        // arrive on other threads; each pass drains the main looper, then sleeps 20 ms so those
        // answers can be posted.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked again after the loop, so a timeout fails here with this message
        // rather than later somewhere else.
        assertTrue("condition not met within 10 s", condition.getAsBoolean());
    }

    /** Waits for the network state, lets the splash's 2 s pass and returns the screen it opened. */
    private static String nextScreen(IntroActivity intro) throws InterruptedException {
        await(() -> Boolean.TRUE.equals(intro.viewModel.getValue().getNetworkStatus().getValue()));
        // Moves the paused looper clock forward 2 s so the delayed start runs without real
        // waiting; getNextStartedActivity then returns the intent it sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertTrue(intro.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void withoutSavedSignInOpensLogin() throws Exception {
        // Removes any saved authentication so the splash has nothing to log in with.
        GBServerRepository_Factory.newInstance(app).clearAuthInfo();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextScreen(intro));
    }

    @Test
    public void withSavedSignInLogsInAndOpensMain() throws Exception {
        GBServerRepository repository = GBServerRepository_Factory.newInstance(app);
        repository.requestUserAuth("golfer", "green123", true, "2.1.4");
        // The saved sign-in exists only once the server has answered, so the splash is built after
        // this wait.
        await(repository::isExistAutoSignInInfo);

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Waits for the splash's own login answer before its delay is run, so the activity it
        // starts reflects that answer.
        await(() -> intro.viewModel.getValue().getLoginResult().getValue() != null);
        assertEquals(MainActivity.class.getName(), nextScreen(intro));
    }
}
