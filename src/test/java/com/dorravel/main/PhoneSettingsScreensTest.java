package com.dorravel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.common.util.AppState;
import app.core.util.AppUtils;
import common.core.app.AppSetup;

import com.dorravel.app.notification.BlockList;
import com.dorravel.services.MainService;
import com.mediatek.wearable.WearableManager;

import com.valtatix.serverlib.support.network.ServerAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
        AppState.castingActive = false;
        AppState.deviceModel = null;
        AppState.countryCode = "2";
        // what the phone app's application does at its start (it is not in the build yet), and the
        // service it starts, as Android creates it
        AppSetup.init(app);
        AppUtils.init();
        WearableManager.getInstance().init(true, app, "we had", R.xml.wearable_config);
        Robolectric.setupService(MainService.class);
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

    @Test
    public void theSettingsListOpensTheLegalPagesFromTheServerAndTheVersionScreen() throws Exception {
        SettingPreference settings = start(SettingPreference.class);
        assertEquals(base() + "/app/privacy.asp", pageOpenedBy(settings, R.string.Privacy_Policy_word));
        assertEquals(base() + "/app/eula.asp", pageOpenedBy(settings, R.string.EULA_word));
        AppState.countryCode = "1";
        assertEquals(base() + "/common/patent/index_kr.asp", pageOpenedBy(settings, R.string.Patent_word));
        row(settings, R.string.Open_Source_Libraries_word).performClick();
        assertEquals(LegalActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        row(settings, R.string.Version_word).performClick();
        assertEquals(VersionActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSettingsListStoresTheChosenDistanceUnit() {
        SettingPreference settings = start(SettingPreference.class);
        row(settings, R.string.Meter_word).performClick();
        AlertDialog units = (AlertDialog) ShadowDialog.getLatestDialog();
        units.getListView().performItemClick(null, 0, 0);
        units.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(false, app.getSharedPreferences("PEDO_YARD_METER", Context.MODE_PRIVATE).getBoolean("YARD_METER", true));
        // the list comes back at once showing the new unit
        Intent again = shadowOf(settings).getNextStartedActivity();
        settings = Robolectric.buildActivity(SettingPreference.class, again).setup().get();
        idle();
        row(settings, R.string.YARD_word);
    }

    @Test
    public void theNotificationListTicksTheAppsWhoseNotificationsGoToTheWatchAndBlocksAnUntickedOne() {
        ComponentName messenger = new ComponentName("org.example.messenger", "org.example.messenger.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(messenger);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(messenger,
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        SettingPreference settings = start(SettingPreference.class);
        row(settings, R.string.Notifications_word).performClick();
        NotificationAppListActivity apps = Robolectric.buildActivity(NotificationAppListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = apps.findViewById(R.id.notification_app_list);
        assertEquals(1, list.getCount());
        assertTrue(list.isItemChecked(0));
        shadowOf(list).performItemClick(0);
        assertTrue(BlockList.getInstance().getBlockList().contains("org.example.messenger"));
    }

    private <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
        idle();
        return activity;
    }

    /** The web page the settings row with this title opens. */
    private String pageOpenedBy(Activity settings, int title) throws Exception {
        row(settings, title).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class);
        Activity page = Robolectric.buildActivity(screen, opened).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.WebView1)).getLastLoadedUrl();
    }

    /** The tappable row that shows this text. */
    private View row(Activity screen, int text) {
        View row = find(screen.getWindow().getDecorView(), app.getString(text));
        assertNotNull(app.getString(text), row);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String base() {
        return ServerAddress.base;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
