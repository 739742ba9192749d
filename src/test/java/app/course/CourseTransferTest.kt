/*
 * Sends course files to the watch from the course manager's tabs and checks which files the watch
 * then holds. Before each test WatchUser signs in, starts the server and connects the watch from
 * My devices; courseManagerTab opens the manager from the drawer and turns its pager, and
 * jejuClubs walks the region browse down to one state's club list. confirmDialog taps a row's
 * download button and returns the dialog it opens, whose buttons the tests press to send or
 * delete, or which is left open while the watch goes out of range.
 */
package app.course

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.course.ui.CourseManagerFragment
import app.course.ui.CourseSearchFragment
import app.course.ui.FavoriteCourseFragment
import app.course.ui.RegionContinentFragment
import app.course.ui.RegionCountryFragment
import app.course.ui.RegionSearchFragment
import app.course.ui.RegionStateListFragment
import app.fragments.WatchUser
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.dorravel.main.R
import com.dorravel.smart.data.room.AppDatabase
import favorite.data.FavoriteCcInfo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInWatch

// Course maps sent to the stand-in watch, connected from My devices, from the course manager's tabs,
// against the stand-in server's clubs and course files.
@RunWith(RobolectricTestRunner::class)
class CourseTransferTest {
    /**
     * Owns the activity, server and database for each test; stop() in tearDown releases them.
     */
    private val user = WatchUser()
    private lateinit var watch: StandInWatch

    // Pinx Golf Club (Jeju, Korea) has two courses: an aim W11 takes its gbc, slope bin and one dec file a course.
    private val pinxFiles = setOf("10002.gbc", "10002_cb_4M.bin", "10002_1.dec", "10002_2.dec")

    @Before
    fun setUp() {
        user.start()
        // connectWatch returns only once the watch has reported its serial, so every test starts
        // connected.
        watch = user.connectWatch()
    }

    @After
    fun tearDown() = user.stop()

    private fun courseManagerTab(tab: Int): Fragment {
        // The drawer's map menu item opens the manager under the tag CourseManager.
        user.activity.binding.naviItem.mapDetailMenu.performClick()
        user.idle()
        val manager = user.activity.supportFragmentManager.findFragmentByTag("CourseManager") as CourseManagerFragment
        manager.getBinding().courseListContentPager.setCurrentItem(tab, false)
        user.idle()
        // Pages are looked up by the f-plus-position tag ViewPager2 gives them.
        return manager.childFragmentManager.findFragmentByTag("f$tab")!!
    }

    // The region tab down to Jeju's clubs: Asia, Korea, Jeju.
    private fun jejuClubs(): RecyclerView {
        val search = courseManagerTab(2) as RegionSearchFragment
        // Waits until each level has a view, since a level is shown only after a tap on the one
        // above.
        val child = { tag: String -> user.waitFor { search.childFragmentManager.findFragmentByTag(tag)?.view != null }; search.childFragmentManager.findFragmentByTag(tag)!! }
        user.row((child("RegionContinentList") as RegionContinentFragment).getBinding().courseList, "Asia").performClick()
        user.row((child("RegionCountryList") as RegionCountryFragment).binding.courseList, "Korea").performClick()
        user.row((child("RegionStateList") as RegionStateListFragment).binding.courseList, "Jeju").performClick()
        return (child("RegionCCList") as CourseSearchFragment).getBinding().courseListView
    }

    /**
     * createdFromResId tells which drawable resource the download button shows, download or play.
     */
    private fun icon(row: View) = shadowOf(row.requireViewById<android.widget.ImageView>(R.id.downloadButton).drawable).createdFromResId

    private fun confirmDialog(row: View): MaterialDialog {
        row.requireViewById<View>(R.id.downloadButton).performClick()
        user.idle()
        // getLatestDialog returns the last dialog created, here the one the tap opened.
        return ShadowDialog.getLatestDialog() as MaterialDialog
    }

    @Test
    fun aFavouriteIsSentToTheWatchAndCanBeDeleted() = runBlocking {
        val dao = AppDatabase.getInstance(user.app).favoriteCcDao()
        // Seeds one favourite under this user and the watch's serial directly in Room, so the
        // favourites tab lists it.
        dao.insertFavorite(FavoriteCcInfo("10002", WatchUser.USER, StandInWatch.SERIAL, "Pinx Golf Club", "Seogwipo, Jeju", "", "1", "2", "2", "N", "2023-05-20", "2023-05-20", "N"))
        val favourites = (courseManagerTab(0) as FavoriteCourseFragment).binding.courseListView

        // The positive button sends; the wait ends when the watch's file names equal exactly the
        // four expected.
        confirmDialog(user.row(favourites, "Pinx Golf Club")).getActionButton(WhichButton.POSITIVE).performClick()
        user.waitFor { watch.files().keys == pinxFiles }
        // The gbc file starts with GBC, the club id and the club name.
        assertTrue(String(watch.files()["10002.gbc"]!!).startsWith("GBC 10002 Pinx Golf Club "))

        // The neutral button of the same dialog deletes the favourite; the wait ends when the
        // favourites query for this user and serial comes back empty.
        confirmDialog(user.row(favourites, "Pinx Golf Club")).getActionButton(WhichButton.NEUTRAL).performClick()
        user.waitFor { runBlocking { dao.observeFavorites(WatchUser.USER, StandInWatch.SERIAL).first().isEmpty() } }
    }

    @Test
    fun aClubSentFromTheRegionListShowsAsUpToDate() {
        val clubs = jejuClubs()
        // Before sending, the club row shows the download icon.
        assertEquals(R.drawable.ic_course_down, icon(user.row(clubs, "Pinx Golf Club")))
        confirmDialog(user.row(clubs, "Pinx Golf Club")).getActionButton(WhichButton.POSITIVE).performClick()
        // The icon may change later than the files land, so both are polled together.
        user.waitFor { watch.files().keys == pinxFiles && icon(user.row(clubs, "Pinx Golf Club")) == R.drawable.ic_course_play }
    }

    @Test
    fun theRegionListsConfirmDialogClosesWhenTheWatchLeaves() {
        val dialog = confirmDialog(user.row(jejuClubs(), "Pinx Golf Club"))
        // The dialog is left open; the wait ends once connectionState is no longer 1, then the
        // dialog must be dismissed.
        watch.outOfRange()
        user.waitFor { user.activity.viewModel.connectionState.value != 1 }
        assertFalse(dialog.isShowing)
    }
}
