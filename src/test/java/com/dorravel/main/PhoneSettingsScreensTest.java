package com.dorravel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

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

import standin.StandInServer;

/** The older phone app's settings, legal and version screens, each started by its intent. */
@RunWith(RobolectricTestRunner.class)
public class PhoneSettingsScreensTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ServerAddress.base = StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
        ServerAddress.base = null;
    }

    @Test
    public void theVersionScreenShowsTheInstalledVersionAndOffersAnUpdateWhenTheServerHasAnother() {
        assertEquals(app.getString(R.string.This_is_the_latest_version_word), versionStatus(StandInServer.APP_VERSION));
        assertEquals(app.getString(R.string.Software_Update_Available_word), versionStatus("2.1.5"));
    }

    @Test
    public void theOpenSourcePageShowsTheBundledDocumentAndAGuideWhileOffline() throws Exception {
        LegalActivity legal = Robolectric.buildActivity(LegalActivity.class, new Intent(app, LegalActivity.class)).setup().get();
        WebView page = legal.findViewById(R.id.WebView1);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(new String(app.getAssets().open(url.replace("file:///android_asset/", "")).readAllBytes()).contains("Apache License 2.0"));
        assertEquals(View.VISIBLE, page.getVisibility());

        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        legal = Robolectric.buildActivity(LegalActivity.class, new Intent(app, LegalActivity.class)).setup().get();
        assertEquals(View.INVISIBLE, legal.findViewById(R.id.WebView1).getVisibility());
        assertEquals(View.VISIBLE, legal.findViewById(R.id.NotWebPageGuideLayout).getVisibility());
    }

    /** The version screen's status line with the server publishing this version. */
    private String versionStatus(String serverVersion) {
        StandInServer.setLatestVersion(serverVersion);
        VersionActivity version = Robolectric.buildActivity(VersionActivity.class, new Intent(app, VersionActivity.class)).setup().get();
        TextView current = version.findViewById(R.id.app_version_info);
        assertEquals(app.getString(R.string.Current_Version_word) + StandInServer.APP_VERSION, current.getText().toString());
        TextView status = version.findViewById(R.id.app_version_info_2);
        waitFor(() -> status.length() > 0);
        return status.getText().toString();
    }

    /** Runs the main looper, with server answers arriving meanwhile, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached");
    }
}
