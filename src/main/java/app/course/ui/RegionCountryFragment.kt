/*
 * Lists the countries of one continent and moves to a state list when a country is tapped. The
 * continent code comes from saved state or the arguments in onViewCreated, and onStart uses it for
 * the server request. onStop hides the list and empties the countries LiveData. A tap replaces
 * this fragment in the parent's container with RegionStateListFragment.
 */
package app.course.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.courses.list.CountryAdapter
import com.dorravel.main.R
import com.dorravel.main.databinding.SubFragmentCourseRegionBinding
import com.dorravel.smart.support.decoration.RecyclerItemDecoration
import com.dorravel.smart.support.fix.LinearLayoutManagerWrapper
import com.dorravel.smart.viewmodel.RegionCountryListViewModel

class RegionCountryFragment : HiltFragmentBase5() {
    /**
     * Scoped to this fragment, so the country list is not shared with other screens.
     */
    private val viewModel : RegionCountryListViewModel by viewModels()

    /**
     * onStart reads this field, so it relies on onViewCreated having run first in the lifecycle.
     */
    private lateinit var selectedContinentCode : String

    val binding : SubFragmentCourseRegionBinding
        get() = super.binding as SubFragmentCourseRegionBinding

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.binding = SubFragmentCourseRegionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStop() {
        super.onStop()
        // INVISIBLE keeps the list's layout space while it holds no data.
        binding.courseList.visibility = View.INVISIBLE
        // Clearing the list here means each onStart begins from an empty list until the new
        // request result arrives.
        viewModel.countries.value = emptyList()
    }

    override fun onStart() {
        super.onStart()
        viewModel.serverRepository.requestCcCountrySearch(selectedContinentCode)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The guard stops an uninitialized read if state is saved before onViewCreated has set the
        // code.
        if (::selectedContinentCode.isInitialized) {
            outState.putString("CONTINENT_CODE", selectedContinentCode)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 저장된 상태가 없으면 전달받은 인자에서 대륙 코드를 가져온다
        selectedContinentCode = if (savedInstanceState != null) {
            // Saved state takes priority over the arguments, and a missing key falls back to an
            // empty string.
            savedInstanceState.getString("CONTINENT_CODE") ?: ""
        } else {
            arguments?.getString("CONTINENT_CODE") ?: ""
        }
        getViewModel().ccidText.postValue(getString(R.string.Course_Manager_word))
        getViewModel().ccNameText.postValue("")
        getViewModel().serialText.postValue("")

        getViewModel().loading.postValue(false)

        // RecyclerView 에 적용할 데코레이션 종류 정의
        binding.courseList.addItemDecoration(RecyclerItemDecoration())
        binding.courseList.itemAnimator = null

        // RecyclerView 에 적용할 레이아웃 매니저 정의
        binding.courseList.layoutManager = LinearLayoutManagerWrapper(requireContext())

        // RecyclerView 에 적용할 어댑터 정의
        val adapter = CountryAdapter(requireContext()) {
            val subFragment = RegionStateListFragment().apply {
                arguments = Bundle().apply {
                    // The tapped country must carry a non-null code.
                    putString("COUNTRY_CODE", it.code!!)
                }
            }

            // No addToBackStack is called, so this transaction removes this fragment without a
            // back-stack entry to return to it.
            parentFragmentManager.beginTransaction()
                .replace(R.id.ccSearchContentLayout, subFragment, "RegionStateList")
                .commit()
        }
        // RecyclerView 에 적용할 ViewCache 갯수 설정(ViewCache 사용하지 않음)
        binding.courseList.setItemViewCacheSize(DEFAULT_VALUE)
        binding.courseList.adapter = adapter

        viewModel.countries.observe(viewLifecycleOwner, ListObserver(adapter, this))
    }
}
