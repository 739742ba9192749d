/*
 * Runs the course screens inside a real MainActivity built by Robolectric, swapping each screen
 * into the content area and feeding server results by calling GBServerRepository's response
 * callbacks directly. Each test shows a fragment with show(), reaches nested fragments by tag with
 * child(), and after each injected answer runs idle() so observers and fragment transactions
 * settle before rows() forces a layout and reads the rows. The @Before and @After pair resets
 * ServerAddress.base and the shared wearable device, so one test's state does not carry into the
 * next.
 */
package app.course

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.course.ui.CourseManagerFragment
import app.course.ui.CourseNearbyFragment
import app.course.ui.CourseSearchFragment
import app.course.ui.FavoriteCourseFragment
import app.course.ui.RegionContinentFragment
import app.course.ui.RegionCountryFragment
import app.course.ui.RegionSearchFragment
import app.course.ui.RegionStateListFragment
import app.courses.list.CoursePagerAdapter
import com.dorravel.main.R
import com.dorravel.smart.activity.main.MainActivity
import com.dorravel.smart.app.GBSApp
import com.valtatix.serverlib.GBServerRepository
import com.valtatix.serverlib.source.response.gbsmart.CCElement
import com.valtatix.serverlib.source.response.gbsmart.ContinentElement
import com.valtatix.serverlib.source.response.gbsmart.CountryElement
import com.valtatix.serverlib.source.response.gbsmart.StateElement
import com.valtatix.serverlib.support.network.ServerAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInKeyStore
import java.time.Duration

// The course screens as MainActivity hosts them in its content area. Server answers enter where the
// GB server delivers them, at GBServerRepository's response callbacks.
@RunWith(RobolectricTestRunner::class)
class CourseScreensTest {
    /**
     * Rebuilt for each test in start(); every helper reaches the fragment managers through it.
     */
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        // A closed local port: requests the screens send on their own fail at once.
        ServerAddress.base = "http://127.0.0.1:1"
        // Installed before buildActivity, so it is in place while setup() takes the activity
        // through create, start and resume.
        StandInKeyStore.install()
        // setup() leaves the activity resumed and visible, so R.id.contentLayout exists when
        // show() replaces into it.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun stop() {
        // The device is held on GBSApp rather than on the activity, so it is cleared here to keep
        // it out of the next test.
        GBSApp.wearableDevice.value = null
        // Cleared so the next test does not inherit the closed port.
        ServerAddress.base = null
    }

    // Runs what is due on the main looper, frames included.
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * commitNow runs the replace at once, so the fragment has its view before idle() drains what
     * was posted meanwhile; the same instance is returned with its concrete type.
     */
    private fun <F : Fragment> show(fragment: F, tag: String): F {
        activity.supportFragmentManager.beginTransaction().replace(R.id.contentLayout, fragment, tag).commitNow()
        idle()
        return fragment
    }

    /**
     * The parent adds its children in its own transactions, which may still be pending, so the
     * looper is drained before the lookup; the !! fails the test at once if the child is missing.
     */
    private fun child(parent: Fragment, tag: String): Fragment {
        idle()
        return parent.childFragmentManager.findFragmentByTag(tag)!!
    }

    // Lays the list out and returns its rows' views.
    private fun rows(list: RecyclerView): List<View> {
        // A fixed 480 by 1600 measure and layout makes the list bind its view holders now; only
        // rows that fit in that height are found, and a missing one fails the !! below.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    // ListAdapter diffs a changed list on a background thread before it shows it.
    private fun awaitTitles(list: RecyclerView, titles: List<String>): List<String> {
        // Polls up to 100 times, 20 ms apart, about two seconds, re-laying the list after each
        // idle; it returns what is shown last, so a timeout shows up as an assertion mismatch
        // rather than an exception.
        var shown = rows(list).map(::title)
        for (i in 0 until 100) {
            if (shown == titles) break
            Thread.sleep(20)
            idle()
            shown = rows(list).map(::title)
        }
        return shown
    }

    /**
     * requireViewById throws if a row has no titleView, so every list read here must use that id.
     */
    private fun title(row: View) = row.requireViewById<TextView>(R.id.titleView).text.toString()

    /**
     * Country 82 and state 11 match the state picked in the region test; updateYN N keeps a plain
     * course on the download icon unless a test marks it up to date or favourite.
     */
    private fun course(ccid: String, name: String, distance: String = "1.0") = CCElement().apply {
        this.ccid = ccid; this.name = name; address = "addr $ccid"; this.distance = distance
        countryCode = "82"; stateCode = "11"; csCount = ""; updateDate = ""; updateYN = "N"
    }

    @Test
    fun courseManagerHoldsFavouriteNearbyAndRegionTabs() {
        val manager = show(CourseManagerFragment(), "CourseManager")
        val tabs = manager.getBinding().courseTabLayout
        // Tabs are read by index, so the order is asserted, not just the set of titles.
        assertEquals(listOf("Favorite", "Recently viewed", "Course hurdle"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // createFragment is called directly, giving new instances; only their classes are
        // compared, not the pages the pager shows.
        val pager = manager.getBinding().courseListContentPager.adapter as CoursePagerAdapter
        assertEquals(
            listOf(FavoriteCourseFragment::class.java, CourseNearbyFragment::class.java, RegionSearchFragment::class.java),
            (0 until pager.itemCount).map { pager.createFragment(it).javaClass }
        )
    }

    @Test
    fun regionBrowseLeadsFromContinentsToTheFilteredCoursesOfAState() {
        val search = show(RegionSearchFragment(), "RegionSearch")
        val continents = child(search, "RegionContinentList") as RegionContinentFragment
        // This one repository receives every later response in the test, so each level's fragment
        // must observe the same object.
        val repository: GBServerRepository = continents.regionViewModel.serverRepository

        repository.onResponseCcContinents(listOf(ContinentElement().apply { code = "1"; name = "Asia"; count = 2 }))
        idle()
        val continentRows = rows(continents.getBinding().courseList)
        // The view model puts the fixed America entry before the server's continents.
        assertEquals(listOf(activity.getString(R.string.america_text), "Asia"), continentRows.map(::title))
        // Index 1 is Asia, since the fixed America entry takes index 0.
        continentRows[1].performClick()

        val countries = child(search, "RegionCountryList") as RegionCountryFragment
        repository.onResponseCcCountries(listOf(CountryElement().apply { code = "82"; name = "Korea"; count = 1 }))
        idle()
        // single() also asserts that Korea is the only country row.
        rows(countries.binding.courseList).single().performClick()

        val states = child(search, "RegionStateList") as RegionStateListFragment
        // The code of the tapped country row is handed on to the state list.
        assertEquals("82", states.selectedCountryCode)
        repository.onResponseCcStates(listOf(StateElement().apply { code = "11"; name = "Seoul"; count = 2 }))
        idle()
        rows(states.binding.courseList).single().performClick()

        val courses = child(search, "RegionCCList") as CourseSearchFragment
        // The chosen country and state codes reach the course list as a pair.
        assertEquals("82" to "11", courses.countryCode to courses.stateCode)
        // Two Hangul names and one Latin name, so the keyword filter can be checked against both
        // scripts.
        repository.onResponseRegionCcs(listOf(course("1", "한강 CC"), course("2", "Lake GC"), course("3", "해운대 CC")))
        idle()
        val list = courses.getBinding().courseListView
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(3, rows(list).size)

        // Initial consonants match Hangul names; Latin keywords match case-insensitively.
        courses.getBinding().keywordEdit.setText("ㅎㄱ")
        // Only the first Hangul name has these initials; the other Hangul name's initials differ.
        assertEquals(listOf("한강 CC"), awaitTitles(list, listOf("한강 CC")))
        courses.getBinding().keywordEdit.setText("lAKE")
        // Mixed case still finds the Latin name.
        assertEquals(listOf("Lake GC"), awaitTitles(list, listOf("Lake GC")))
        courses.getBinding().keywordEdit.setText("")
        // Clearing the keyword brings back all three in the order they were sent.
        assertEquals(listOf("한강 CC", "Lake GC", "해운대 CC"), awaitTitles(list, listOf("한강 CC", "Lake GC", "해운대 CC")))
    }

    @Test
    fun nearbyCoursesKeepTheServerOrderAndShowPlayForFavouritesAndUpToDateOnes() {
        val manager = show(CourseManagerFragment(), "CourseManager")
        // Without smooth scrolling the pager creates page 1 at once.
        manager.getBinding().courseListContentPager.setCurrentItem(1, false)
        // f1 is the tag ViewPager2 gives the page at position 1.
        val nearby = child(manager, "f1") as CourseNearbyFragment
        // Reading the lazy value gives the view model the fragment uses, so its repository's
        // callbacks reach this list.
        val viewModel = nearby.ccListViewModelLazy.value
        val upToDate = course("2", "Hill GC", "2.5").apply { updateYN = "Y" }
        val favourite = course("3", "Sea CC", "7.1").apply { setFavoriteCC(true) }
        viewModel.serverRepository.onResponseNearbyCcs(listOf(course("1", "River CC", "0.8"), upToDate, favourite, course("4", "Bay CC", "9.0")))
        idle()
        val rows = rows(nearby.binding.courseListView)
        // Distances are read in row order and match the order the list was sent in.
        assertEquals(listOf("0.8", "2.5", "7.1", "9.0"), rows.map { it.requireViewById<TextView>(R.id.distanceView).text.toString() })
        val icons = rows.map { shadowOf(it.requireViewById<android.widget.ImageView>(R.id.downloadButton).drawable).createdFromResId }
        // Download for plain courses 1 and 4; play for course 2, marked up to date, and course 3,
        // a favourite that is not.
        assertEquals(listOf(R.drawable.ic_course_down, R.drawable.ic_course_play, R.drawable.ic_course_play, R.drawable.ic_course_down), icons)
    }
}
