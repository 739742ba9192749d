/*
 * Drives the settings screen through a WatchUser, which holds the activity, its controller and
 * looper helpers, and is started in setUp and stopped in tearDown. openSettings clicks the menu
 * item, idles, and fetches the fragment by its "Settings" tag, so every test reaches the screen
 * through the menu as a user does. The tests check three things. The auto-update switch keeps its
 * state across leaving and reopening the screen. The version screen compares the server's version
 * with the app's. The open-source page loads a bundled HTML asset and loads it again after the
 * activity is recreated.
 */
package app.ui

import android.webkit.WebView
import app.fragments.WatchUser
import com.dorravel.main.R
import com.dorravel.smart.activity.settings.VersionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

// The settings screen, opened from the main screen's menu as the user opens it.
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val user = WatchUser()

    @Before
    fun setUp() {
        user.start()
    }

    @After
    fun tearDown() = user.stop()

    private fun openSettings(): SettingsFragment {
        shadowOf(user.activity).clickMenuItem(R.id.menu_settings)
        user.idle()
        // The cast fails the test if the menu click did not put a SettingsFragment under that tag.
        return user.activity.supportFragmentManager.findFragmentByTag("Settings") as SettingsFragment
    }

    @Test
    fun theAutoUpdateRowSavesItsChoiceForTheNextVisit() {
        var settings = openSettings()
        val wasOn = settings.binding.autoUpdateSwitch.isChecked
        settings.binding.autoUpdateLayout.performClick()
        // Leaving through back and reopening builds a new fragment, so the switch's state must
        // come from what was saved, not from the old view.
        user.activity.onBackPressedDispatcher.onBackPressed()
        user.idle()
        settings = openSettings()
        assertEquals(!wasOn, settings.binding.autoUpdateSwitch.isChecked)
    }

    @Test
    fun theVersionScreenOffersAnUpdateOnlyForANewerServerVersion() {
        // Each version is set on StandInServer before the screen opens, and the text shown for it
        // is collected into a map keyed by that version.
        val shown = listOf("2.1.3", "2.1.4", "2.1.10", "3.0.0").associateWith { version ->
            StandInServer.setLatestVersion(version)
            openSettings().binding.appVersionLayout.performClick()
            // Robolectric does not launch started activities, so the version screen is built from
            // the intent the settings click recorded.
            val version = Robolectric.buildActivity(VersionActivity::class.java, shadowOf(user.app).nextStartedActivity).setup().get()
            // The latest-version text fills in only after the server answers, hence the wait
            // before reading it.
            user.waitFor { version.binding!!.latestAppVersionView.text.isNotEmpty() }
            version.binding!!.latestAppVersionView.text.toString()
        }
        val latest = user.app.getString(R.string.This_is_the_latest_version_word)
        val update = user.app.getString(R.string.Software_Update_Available_word)
        // 2.1.10 counts as newer while 2.1.4 does not, so versions compare number by number;
        // compared as plain text, "2.1.10" would sort below "2.1.4".
        assertEquals(mapOf("2.1.3" to latest, "2.1.4" to latest, "2.1.10" to update, "3.0.0" to update), shown)
    }

    @Test
    fun theOpenSourcePageListsTheLibrariesAndTheirLicences() {
        openSettings().binding.openSourceButton.performClick()
        user.idle()
        val page = user.activity.supportFragmentManager.findFragmentByTag("OpenSource")!!
        val url = shadowOf(page.requireView().findWebView()).lastLoadedUrl
        // The loaded URL is turned back into an asset path by dropping the asset-URL prefix, and
        // that asset's text is read.
        val html = user.app.assets.open(url.removePrefix("file:///android_asset/")).bufferedReader().readText()
        assertTrue(html.contains("Nordic Semiconductor") && html.contains("Apache License 2.0"))
    }

    @Test
    fun aLegalPageIsMadeAgainWhenTheScreenIsRecreated() {
        openSettings().binding.openSourceButton.performClick()
        user.idle()
        // Recreation replaces the activity and its views; the page is looked up in the new
        // activity, and its WebView must have loaded the document again.
        user.controller.recreate()
        user.idle()
        val page = user.controller.get().supportFragmentManager.findFragmentByTag("OpenSource")!!
        assertEquals("file:///android_asset/open_source_library_doc.html", shadowOf(page.requireView().findWebView()).lastLoadedUrl)
    }

    /**
     * Depth-first search for the first WebView. A branch without one throws, runCatching turns
     * that into null, and firstNotNullOf moves on to the next child; the search throws only when
     * no child has a WebView.
     */
    private fun android.view.View.findWebView(): WebView = when (this) {
        is WebView -> this
        is android.view.ViewGroup -> (0 until childCount).firstNotNullOf { runCatching { getChildAt(it).findWebView() }.getOrNull() }
        else -> throw NoSuchElementException()
    }
}
