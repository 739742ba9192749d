/*
 * Drives the login screen in Robolectric against the server set up by PhoneAppStart. setUp builds
 * one LoginActivity per test, and signIn fills the two fields, taps login and waits until the
 * progress dialog gives way to a toast or a new dialog. Tests then read the latest toast, the
 * latest dialog's message, the saved "LogIn_Setting" preferences or the next started activity. The
 * sign-up and find screens are built from the intents the login screen starts.
 */
package com.dorravel.main;

import static com.dorravel.main.PhoneAppStart.tap;
import static com.dorravel.main.PhoneAppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.dorravel.application.BTNotificationApplication;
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
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The older phone app's login against the stand-in server: each answer the screen handles, and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BTNotificationApplication.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built in setUp only after PhoneAppStart.start has set the server address.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        PhoneAppStart.start(app);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        PhoneAppStart.stop();
    }

    /** Types the ID and password, taps login and waits for the answer to show. */
    private void signIn(String id, String password) throws InterruptedException {
        // Clears the toast record so the toast count in the wait below counts only this sign-in;
        // otherwise an earlier toast would end the wait at once.
        ShadowToast.reset();
        ((TextView) login.findViewById(R.id.editText2)).setText(id);
        ((TextView) login.findViewById(R.id.editText3)).setText(password);
        tap(login.findViewById(R.id.button));
        // The latest dialog right after the tap is the one shown while the request runs. The wait
        // ends when it is hidden and either a toast has appeared or a different dialog has become
        // the latest.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        waitFor(() -> !progress.isShowing() && (ShadowToast.shownToastCount() > 0
                || ShadowAlertDialog.getLatestAlertDialog() != progress));
    }

    private static String dialogMessage() {
        // The message of the alert dialog shown last, which after signIn is the answer dialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void signInWithRememberLoginOpensMainAndKeepsTheLogin() throws Exception {
        // Ticks remember login first, so a successful sign-in writes the preferences checked
        // below.
        tap(login.findViewById(R.id.login_btn_auto));
        signIn("golfer", "green123");
        assertEquals(login.getString(R.string.Login_Success_word), ShadowToast.getTextOfLatestToast());
        assertEquals(DorraVel.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences kept = app.getSharedPreferences("LogIn_Setting", Context.MODE_PRIVATE);
        assertTrue(kept.getBoolean("Check_Status", false));
        assertEquals("golfer", kept.getString("LogIn_ID", null));
        assertEquals("Y", kept.getString("LogIn_Atlogin", null));
        assertTrue(kept.getBoolean("LogIn_Autologin", false));
    }

    @Test
    public void wrongPasswordShowsItsCountUntilTheLock() throws Exception {
        signIn("golfer", "wrong");
        // After one wrong password the dialog shows the incorrect-password text with 1 filled in
        // as the count.
        assertEquals(login.getString(R.string.login_fail_incorrect_pw, 1), dialogMessage());
        // Nine more wrong tries make ten in all; the tenth answer is the lock popup instead of a
        // count, and the screen stays open.
        for (int i = 2; i <= 10; i++) {
            signIn("golfer", "wrong");
        }
        assertEquals(login.getString(R.string.login_fail_popup_msg), dialogMessage());
        assertFalse(login.isFinishing());
    }

    @Test
    public void eachOtherRefusalShowsItsMessage() throws Exception {
        // These refusals come as toasts, not dialogs: an empty ID, an empty password and an ID
        // with no member on the server each have their own string.
        signIn("", "green123");
        assertEquals(login.getString(R.string.Please_check_your_ID), ShadowToast.getTextOfLatestToast());
        signIn("golfer", "");
        assertEquals(login.getString(R.string.Please_check_your_ID_or_Password), ShadowToast.getTextOfLatestToast());
        signIn("caddie", "fairway7");
        assertEquals(login.getString(R.string.No_member_information), ShadowToast.getTextOfLatestToast());
        // a phone that names no model: the request is incomplete
        ShadowBuild.setModel("");
        // loadDeviceInfo runs again after the change so the next request carries the empty model;
        // the answer to that request shows as System_Error_word.
        login.loadDeviceInfo();
        signIn("golfer", "green123");
        assertEquals(login.getString(R.string.System_Error_word), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signUpPageLoadsAndItsOkReturnsToLogin() throws Exception {
        // textView2 starts SignUpActivity, and that intent is used to build the screen so its
        // WebView load can be read.
        tap(login.findViewById(R.id.textView2));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, next).setup().get();
        ShadowWebView page = shadowOf((android.webkit.WebView) signUp.findViewById(R.id.WebView1));
        assertEquals(ServerAddress.base + "/app/signup_privacy.asp", page.getLastLoadedUrl());
        // The object the page reaches under the name "android". Calling its setMessage with "ok"
        // through reflection acts as the page's own call, after which the sign-up screen finishes
        // and starts login.
        Object bridge = page.getJavascriptInterface("android");
        ReflectionHelpers.callInstanceMethod(bridge, "setMessage", ReflectionHelpers.ClassParameter.from(String.class, "ok"));
        waitFor(signUp::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void findIdPasswordPageLoads() throws Exception {
        // textView3 starts FindMeberActivity, whose WebView loads findpw.asp from the same server
        // base.
        tap(login.findViewById(R.id.textView3));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(FindMeberActivity.class.getName(), next.getComponent().getClassName());
        FindMeberActivity find = Robolectric.buildActivity(FindMeberActivity.class, next).setup().get();
        assertEquals(ServerAddress.base + "/app/findpw.asp",
                shadowOf((android.webkit.WebView) find.findViewById(R.id.WebView1)).getLastLoadedUrl());
    }
}
