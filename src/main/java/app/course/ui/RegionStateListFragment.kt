/*
 * Lists the states of one country and, on a tap, replaces itself in the parent's container with a
 * course search for that country and state. The country code is read in onViewCreated. onStart
 * uses it to request the state list, and it is passed on with the state code in the next
 * fragment's arguments. onStop hides the list and clears the states, and each later onStart
 * requests them again.
 */
package app.course.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import app.courses.list.StateAdapter
import com.dorravel.main.R
import com.dorravel.main.databinding.SubFragmentCourseRegionBinding
import com.dorravel.smart.support.fix.LinearLayoutManagerWrapper
import com.dorravel.smart.viewmodel.RegionStateListViewModel
import com.dorravel.smart.support.decoration.RecyclerItemDecoration

class RegionStateListFragment : HiltFragmentBase7() {
    /**
     * It is assigned in onViewCreated, which runs before onStart reads it; reading it any earlier
     * throws.
     */
    lateinit var selectedCountryCode: String
    /**
     * This view model is scoped to this fragment itself, not to a parent.
     */
    private val stateListViewModel by viewModels<RegionStateListViewModel>()

    val binding: SubFragmentCourseRegionBinding
        get() = super.binding as SubFragmentCourseRegionBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.binding = SubFragmentCourseRegionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStop() {
        super.onStop()
        binding.courseList.visibility = View.INVISIBLE
        // Assigning value updates observers at once rather than posting later, which requires the
        // main thread that onStop runs on.
        stateListViewModel.states.value = emptyList()
    }

    override fun onStart() {
        super.onStart()
        stateListViewModel.serverRepository.requestCcStateSearch(selectedCountryCode)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A saved state wins over the arguments when it holds a country code
        selectedCountryCode = savedInstanceState
            ?.getString("COUNTRY_CODE")
            ?: arguments?.getString("COUNTRY_CODE").orEmpty()

        getViewModel().ccidText.postValue(getString(R.string.Course_Manager_word))
        getViewModel().ccNameText.postValue("")
        getViewModel().serialText.postValue("")
        getViewModel().loading.postValue(false)

        binding.courseList.addItemDecoration(RecyclerItemDecoration())
        binding.courseList.itemAnimator = null
        binding.courseList.layoutManager = LinearLayoutManagerWrapper(requireContext())


        val adaptor = StateAdapter(requireContext()) {
            val bundle = Bundle().apply {
                putString("COUNTRY_CODE", selectedCountryCode)
                // The !! throws if the tapped state has a null code.
                putString("STATE_CODE", it.code!!)
            }

            // The commit swaps out this fragment in ccSearchContentLayout, tagged "RegionCCList".
            parentFragmentManager.commit {
                replace(
                    R.id.ccSearchContentLayout,
                    CourseSearchFragment().apply {
                        arguments = bundle
                    },
                    "RegionCCList"
                )
            }
        }
        // DEFAULT_INDEX is 0, so no off-screen row views are cached and rows are rebound when
        // scrolled back into view.
        binding.courseList.setItemViewCacheSize(DEFAULT_INDEX)
        binding.courseList.adapter = adaptor

        // The observer is tied to the view lifecycle, so it stops with the view and is registered
        // afresh when the view is recreated.
        stateListViewModel.states.observe(viewLifecycleOwner, ListDispatchObserver(1, adaptor, this))
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
