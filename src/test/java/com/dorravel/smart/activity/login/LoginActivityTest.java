/*
 * Robolectric tests of the login screen against the server that StandInServer starts, and of the
 * two web screens it opens. setUp points ServerAddress.base at that server and builds a fresh
 * LoginActivity for each test. signIn fills the two fields through the view binding, clicks login
 * and uses await to drain the main looper until the view model's loginResult changes. Each test
 * then checks what the screen did: the activity it started, the latest dialog's message through
 * dialogMessage, or the latest toast.
 */
package com.dorravel.smart.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dorravel.main.R;
import com.dorravel.smart.activity.main.MainActivity;
import com.dorravel.smart.viewmodel.LoginViewModel;
import com.valtatix.serverlib.support.network.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.StandInKeyStore;
import standin.StandInNetwork;
import standin.StandInServer;

/** The login screen against the stand-in server, and the sign-up and forgot-password screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        StandInKeyStore.install();
        StandInNetwork.online(RuntimeEnvironment.getApplication());
        ServerAddress.base = StandInServer.start();
        // Built after the server is running and ServerAddress.base is set, so the activity's first
        // requests go to that server.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
        ServerAddress.base = null;
    }

    /** Runs the main looper, where Volley and LiveData deliver, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // This limit is 10 s of wall-clock time; each pass drains the main looper and sleeps 20 ms
        // so answers from other threads can be posted.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not met within 10 s", condition.getAsBoolean());
    }

    /** Types the id and password, presses login and waits for the server's answer. */
    private void signIn(String id, String password) throws InterruptedException {
        // Captured before the click because the wait compares by reference: it ends on any newly
        // set result object, even one equal to the previous result.
        LoginViewModel.LoginResult before = login.getViewModel().loginResult.getValue();
        login.binding.idInput.setText(id);
        login.binding.passwordInput.setText(password);
        login.binding.loginButton.performClick();
        await(() -> login.getViewModel().loginResult.getValue() != before);
    }

    private static String dialogMessage() {
        // Only the most recently shown alert dialog is read, so each check must come right after
        // the sign-in whose answer it expects.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void listedUserOpensMain() throws Exception {
        signIn("golfer", "green123");
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsItsCountUntilTheLock() throws Exception {
        signIn("golfer", "wrong");
        // After the first wrong password, the message is formatted with 1, the number of failures
        // so far.
        assertEquals(login.getString(R.string.login_fail_incorrect_pw, 1), dialogMessage());
        // Nine more failures make ten in all; after the tenth, the screen shows the lock message
        // instead of a count and stays open.
        for (int i = 2; i <= 10; i++) {
            signIn("golfer", "wrong");
        }
        assertEquals(login.getString(R.string.login_fail_popup_msg), dialogMessage());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyIdAsksToCheckTheId() throws Exception {
        signIn("", "green123");
        // With an empty id, the screen answers with a toast, not a dialog.
        assertEquals(login.getString(R.string.Please_check_your_ID), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpPageLoads() throws Exception {
        login.binding.signUpButton.performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());

        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, next).setup().get();
        // The sign-up page is loaded from the same base address as the server that setUp started.
        assertEquals(ServerAddress.base + "/app/signup_privacy.asp", shadowOf(signUp.binding.webView).getLastLoadedUrl());
        // Online, the page shows and the network notice hides.
        await(() -> signUp.binding.enabledView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, signUp.binding.disabledView.getVisibility());
    }

    @Test
    public void forgotPasswordOpens() throws Exception {
        login.binding.forgotPasswordButton.performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());

        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        assertEquals(login.getString(R.string.Find_ID_Password_word), forgot.binding.toolbarTitle.getText().toString());
        // Both the title string and the page address are checked, and the page address again
        // starts with ServerAddress.base.
        assertEquals(ServerAddress.base + "/app/findpw.asp", shadowOf(forgot.binding.webView).getLastLoadedUrl());
    }
}
