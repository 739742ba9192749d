/*
 * Shows the continent list for region-based course search and opens a deeper region list when a
 * continent is tapped. Each start asks the view model's server repository for continents. Updates
 * to continents reach the adapter through a kind-2 DispatchObserver, which also makes the list
 * visible. Each stop hides the list and empties continents. A tap on code "0" opens
 * RegionStateListFragment, and any other code opens RegionCountryFragment; both replace the
 * content of ccSearchContentLayout in the parent fragment manager.
 */
package app.course.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.courses.list.ContinentAdapter
import com.dorravel.main.R
import com.dorravel.main.databinding.SubFragmentCourseRegionBinding
import com.dorravel.smart.support.fix.LinearLayoutManagerWrapper
import com.dorravel.smart.viewmodel.RegionContinentListViewModel
import com.dorravel.smart.support.decoration.RecyclerItemDecoration

class RegionContinentFragment : HiltFragmentBase4()
{

    /* -----------------------------------------------------------
     Variable information
      ----------------------------------------------------------
     */

    companion object

    /**
     * by viewModels() scopes this view model to this fragment, so it survives configuration
     * changes but is cleared when the fragment is destroyed.
     */
    val regionViewModel : RegionContinentListViewModel by viewModels()


    /* -----------------------------------------------------------
     Method information
      ----------------------------------------------------------
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        // The binding goes into the base-class field, and getBinding casts it back to this
        // layout's type.
        binding = SubFragmentCourseRegionBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onStop()
    {
        super.onStop()
        getBinding().courseList.visibility = View.INVISIBLE
        // Direct assignment rather than postValue sets the empty value at once, before any later
        // onStart request.
        regionViewModel.continents.value = emptyList()
    }

    override fun onStart()
    {
        super.onStart()
        // This runs on every start, so returning to the screen requests the continents again.
        regionViewModel.serverRepository.requestCcContinentSearch()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // This resets the shared header in the same way as CourseManagerFragment.
        getViewModel().ccidText.postValue(getString(R.string.Course_Manager_word))
        getViewModel().ccNameText.postValue("")
        getViewModel().serialText.postValue("")
        getViewModel().loading.postValue(false)

        getBinding().courseList.addItemDecoration(RecyclerItemDecoration())
        // With no item animator, submitted lists appear without change animations.
        getBinding().courseList.itemAnimator = null
        getBinding().courseList.layoutManager = LinearLayoutManagerWrapper(requireContext())
        val continentAdapter = ContinentAdapter(requireContext())
        { element  ->

            if (element.code == "0") {
                // Code "0" opens the state list with COUNTRY_CODE "2" instead of passing a
                // continent code.
                val stateFragment = RegionStateListFragment().apply {
                    arguments = Bundle().apply {
                        putString("COUNTRY_CODE", "2")
                    }
                }
                parentFragmentManager.beginTransaction()
                    .replace(R.id.ccSearchContentLayout, stateFragment, "RegionCountryList")
                    .commit()
            }
            else {
                // Every other element must carry a non-null code, because element.code!! throws
                // NullPointerException on null.
                val countryFragment = RegionCountryFragment().apply {
                    arguments = Bundle().apply {
                        putString("CONTINENT_CODE", element.code!!)
                    }
                }
                // Both branches use the tag "RegionCountryList", so a lookup by that tag finds
                // whichever list was opened last.
                parentFragmentManager.beginTransaction()
                    .replace(R.id.ccSearchContentLayout, countryFragment, "RegionCountryList")
                    .commit()
            }

        }
        // A cache size of 0 keeps no off-screen item views, so every row that scrolls back in is
        // bound again.
        getBinding().courseList.setItemViewCacheSize(0)
        getBinding().courseList.adapter = continentAdapter

        // The observer is bound to viewLifecycleOwner, so it stops with this view and is
        // registered again for each new view.
        regionViewModel.continents.observe(viewLifecycleOwner, DispatchObserver(2, continentAdapter, this))
    }

    fun getBinding() : SubFragmentCourseRegionBinding
    {
        return binding as SubFragmentCourseRegionBinding
    }

}
