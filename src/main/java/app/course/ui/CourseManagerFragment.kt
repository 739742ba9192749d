/*
 * Builds the course manager screen: it inflates the layout, binds a ViewPager2 to a TabLayout with
 * titled tabs, and resets the shared view model's header texts. onCreateView must run before
 * onViewCreated, because getBinding casts the binding stored there. After the view is set up, a
 * main-thread handler waits 800 ms and then lifts the fragment's lifecycle cap to RESUMED. The
 * handler is kept in a field so onDestroyView can clear it.
 */
package app.course.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import app.courses.list.CoursePagerAdapter
import com.dorravel.main.R
import com.dorravel.main.databinding.FragmentCourseManagerBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class CourseManagerFragment : HiltFragmentBase()
{

    companion object {}


    /* -----------------------------------------------------------
     Method information
      ----------------------------------------------------------
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        // The view is inflated with attachToParent false, because the fragment manager attaches
        // the returned root itself.
        val fragmentView = inflater.inflate(R.layout.fragment_course_manager, container, false)

        // missingId records which lookup failed, so the thrown message names the first absent
        // view: the pager is checked first, then the tab layout.
        var missingId = R.id.courseListContentPager
        val viewPage2 = ViewBindings.findChildViewById<ViewPager2>(fragmentView, R.id.courseListContentPager)
        if (viewPage2 != null) {
            missingId = R.id.courseTabLayout
            val tabLayout = ViewBindings.findChildViewById<TabLayout>(fragmentView, R.id.courseTabLayout)
            if (tabLayout != null) {
                // The root is cast to ConstraintLayout, so a layout with any other root type fails
                // here with ClassCastException.
                binding = FragmentCourseManagerBinding(fragmentView as ConstraintLayout, viewPage2, tabLayout)
                return getBinding().root
            }
        }
        // This point is reached only when a lookup returned null; getResourceName turns the
        // numeric ID into its full resource name for the error message.
        val resourceName = fragmentView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }


    /**
     * Holds the handler created in onViewCreated so onDestroyView can reach it; it is null before
     * the view exists and again after the view is destroyed.
     */
    var handler: Handler? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // Sets this screen's toolbar title, clears both status texts and hides the progress
        // spinner.
        getViewModel().ccidText.postValue(getString(R.string.Course_Manager_word))
        getViewModel().ccNameText.postValue("")
        getViewModel().serialText.postValue("")
        getViewModel().loading.postValue(false)

        // Selecting a tab jumps the strip to it without a scroll animation.
        getBinding().courseTabLayout.isSmoothScrollingEnabled = false
        getBinding().courseListContentPager.adapter = CoursePagerAdapter(this)

        // The mediator titles each tab by its position. Any position that matches none of the
        // three FavoriteCourseFragment tags falls back to the favorite title, so an extra page
        // would be labeled like the first. attach() must come after the adapter is set, because
        // the mediator reads the pager's adapter to create the tabs.
        TabLayoutMediator(getBinding().courseTabLayout, getBinding().courseListContentPager)
        { tab: TabLayout.Tab, position: Int ->
            when (position)
            {
                FavoriteCourseFragment.FAVORITE_TAG -> {
                    tab.text = getString(R.string.Favorite_word)
                }
                FavoriteCourseFragment.RECENT_TAG -> {
                    tab.text = getString(R.string.Recently_viewed_word)
                }
                FavoriteCourseFragment.HURDLE_TAG -> {
                    tab.text = getString(R.string.Course_Hurdle_word)
                }
                else -> {
                    tab.text = getString(R.string.Favorite_word)
                }
            }
        }.attach()

        val mainLooper = Looper.getMainLooper()
        // This local shadows the handler field until the last line stores it there.
        val handler = Handler(mainLooper)

        // Moves this fragment to RESUMED if it has not reached that state yet
        handler.postDelayed(
            {
                // isAdded guards the case where the fragment was removed during the delay, since
                // parentFragmentManager throws for a detached fragment. setMaxLifecycle only
                // raises the cap; it runs only while the view lifecycle is below RESUMED.
                if (isAdded && viewLifecycleOwner.lifecycle.currentState != Lifecycle.State.RESUMED)
                    parentFragmentManager.commit { setMaxLifecycle(this@CourseManagerFragment, Lifecycle.State.RESUMED) }
            },
            800
        )
        this.handler = handler
    }

    fun getBinding() : FragmentCourseManagerBinding
    {
        return binding as FragmentCourseManagerBinding
    }

    override fun onDestroy()
    {
        super.onDestroy()
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        // Removes pending messages with what code 0 from this handler before the reference is
        // dropped.
        handler?.removeMessages(0)
        handler = null
    }

}
