/*
 * Robolectric tests of the home screen. Each test builds the screen with launch, which creates
 * MainActivity, runs it through setup and drains the main looper once. startServer starts the
 * server, points ServerAddress.base at it and stores today's date as the notice's viewed date, so
 * the notice dialog stays hidden unless a test sets an older date. Most tests set the activity's
 * or a fragment's LiveData values directly, or click views through the binding. They then call
 * idle and check fragments by tag, dialogs, toasts or the next started activity.
 */
package com.dorravel.smart.activity.main

import android.content.DialogInterface
import android.os.Looper
import android.widget.ImageButton
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.fragments.FindMyGbFragment
import app.fragments.NoticeDialogFragment
import app.status.AppStatusDataStore
import app.ui3.FindMeFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.dorravel.main.R
import com.dorravel.smart.activity.login.LoginActivity
import com.valtatix.serverlib.support.network.ServerAddress
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInKeyStore
import standin.StandInNetwork
import standin.StandInServer

/** The home screen's jobs, through MainActivity as the program starts it after sign-in. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Formatted from the current date as yyyyMMdd once per test instance; this is the same form
     * the tests compare with settings.noticeViewDate.
     */
    private val today = SimpleDateFormat("yyyyMMdd").format(Date())
    /**
     * A getter, so each use fetches the store again instead of holding one instance.
     */
    private val settings get() = AppStatusDataStore.getInstance(RuntimeEnvironment.getApplication())

    @Before
    fun startServer() {
        StandInKeyStore.install()
        StandInNetwork.online(RuntimeEnvironment.getApplication())
        ServerAddress.base = StandInServer.start()
        // Marks the notice as already seen today, so launches in the other tests do not open it.
        settings.noticeViewDate = today
    }

    @After
    fun reset() {
        StandInServer.stop()
        ServerAddress.base = null
    }

    /**
     * The also block runs idle after setup, so work posted while the activity starts has run
     * before the test looks at it.
     */
    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun opensWithTheDeviceListAndADrawerThatTheToolbarIconOpens() {
        val activity = launch()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("MyGb") is FindMyGbFragment)
        val drawer: DrawerLayout = activity.drawerLayout
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // The slide animation does not run under Robolectric; its start shows that it opens.
        val states = ArrayList<Int>()
        // Records every drawer state change, so the test can see how the drawer responds to the
        // toolbar's first ImageButton child being clicked.
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerStateChanged(newState: Int) { states.add(newState) }
        })
        (0 until activity.binding.toolbar.childCount).map { activity.binding.toolbar.getChildAt(it) }
            .first { it is ImageButton }.performClick()
        // Exactly one change, to the settling state, is expected; that shows the click started the
        // opening.
        assertEquals(listOf(DrawerLayout.STATE_SETTLING), states)
    }

    @Test
    fun theDeviceListShowsTheMessageOfARefusedRegistration() {
        val myGb = launch().supportFragmentManager.findFragmentByTag("MyGb") as FindMyGbFragment
        // Posting code 20 to the fragment's result event must produce the invalid serial number
        // toast.
        myGb.myGbViewModel.resultCodeEvent.value = 20
        assertEquals(myGb.getString(R.string.Invalid_Serial_Number_word), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun noticeShowsTheServersPageUntilClosedForToday() {
        // An older viewed date makes the notice due again on this launch.
        settings.noticeViewDate = "20000101"
        val activity = launch()
        val notice = activity.supportFragmentManager.findFragmentByTag("Notice") as NoticeDialogFragment
        assertTrue(notice.dialog!!.isShowing)
        assertTrue(shadowOf(notice.binding!!.noticeWebView).lastLoadedUrl.startsWith(ServerAddress.base + "/app/notice.asp"))

        // Closing for one day must dismiss and remove the fragment and store today's date; after
        // that, a fresh launch shows no notice.
        notice.binding!!.oneDayCloseButton.performClick()
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("Notice"))
        assertEquals(today, settings.noticeViewDate)
        assertNull(launch().supportFragmentManager.findFragmentByTag("Notice"))
    }

    @Test
    fun updateDialogShowsOnlyForANewerVersionThanTheApps() {
        // For each of the two versions the test treats as the same or older, no MaterialDialog may
        // be the latest dialog; the version is passed as the assertion message so that a failure
        // names the version.
        for (sameOrOlder in listOf("2.1.4", "2.0.9")) {
            launchWithServerVersion(sameOrOlder)
            assertFalse(sameOrOlder, ShadowDialog.getLatestDialog() is MaterialDialog)
        }
        // Parts compare as numbers, and the first differing part decides.
        launchWithServerVersion("3.0.0")
        assertTrue((ShadowDialog.getLatestDialog() as MaterialDialog).isShowing)
    }

    // The activity asks the server for the latest version when it starts; waits for the answer.
    private fun launchWithServerVersion(version: String) {
        // Set before launch because the activity asks for the version as it starts.
        StandInServer.setLatestVersion(version)
        val activity = launch()
        // This loop runs up to 500 rounds of 20 ms, about 10 s; the answer comes from another
        // thread, so each round sleeps before it drains the looper.
        for (i in 0 until 500) {
            if (activity.viewModel.latestAppVersion.value == version) break
            Thread.sleep(20)
            idle()
        }
        assertEquals(version, activity.viewModel.latestAppVersion.value)
        // One more drain lets observers of the version run before the caller looks for a dialog.
        idle()
    }

    @Test
    fun findMeOpensOnlyWhenConnectedAndItsButtonStartsAndStops() {
        val activity = launch()
        activity.binding.naviItem.findMeMenu.performClick()
        assertEquals(activity.getString(R.string.Device_Not_Connected_word), ShadowToast.getTextOfLatestToast())

        // Setting 1 makes the device count as connected, so the same menu click now opens the
        // FindMe fragment instead of showing the toast.
        activity.viewModel.connectionState.value = 1
        activity.binding.naviItem.findMeMenu.performClick()
        idle()
        val findMe = activity.supportFragmentManager.findFragmentByTag("FindMe") as FindMeFragment
        // Each click toggles the label, first to stop and then back to start.
        findMe.getBinding().actionButton.performClick()
        assertEquals(activity.getString(R.string.Find_Stop_word), findMe.getBinding().findLabel.text)
        findMe.getBinding().actionButton.performClick()
        assertEquals(activity.getString(R.string.Find_Start_word), findMe.getBinding().findLabel.text)
    }

    @Test
    fun aRestartedOrFailedCourseUpdateClosesTheProgressDialogItReplaces() {
        val activity = launch()
        // Each true value opens a new progress dialog, held in navigationAdapter. A second true
        // must close the first dialog as it replaces it, and false closes the current dialog and
        // shows the failure toast.
        activity.viewModel.mapDownloadState.value = true
        idle()
        val first = activity.navigationAdapter!!
        assertTrue(first.isShowing)

        activity.viewModel.mapDownloadState.value = true
        idle()
        val second = activity.navigationAdapter!!
        assertFalse(first.isShowing)
        assertTrue(second.isShowing)

        activity.viewModel.mapDownloadState.value = false
        idle()
        assertFalse(second.isShowing)
        assertEquals(activity.getString(R.string.Download_failed_word), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun confirmedLogoutReturnsToLogin() {
        val activity = launch()
        activity.binding.naviItem.menuDorravelSignOut.performClick()
        idle()
        // The positive button of the dialog opened by the sign-out menu item is what leads back to
        // login.
        activity.logoutDialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun secondBackPressWithinTwoSecondsExits() {
        val activity = launch()
        // The app has been open for a while, as on a device (the test clock starts near zero).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The first press only shows the guide toast and keeps the activity open.
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(activity.isFinishing)
        assertEquals(activity.getString(R.string.Back_key_Guide), ShadowToast.getTextOfLatestToast())

        // The second press follows at once, well within 2 s of the first, so the activity
        // finishes.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
