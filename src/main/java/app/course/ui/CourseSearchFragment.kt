/*
 * Shows the courses found for one country and state, filters them as the user types, and opens a
 * confirmation dialog for a tapped course before download. The country and state codes come from
 * the arguments on first creation and from saved state after recreation, and each resume starts a
 * region search with them. Two lists in the shared view model feed one adapter: regionCcs holds
 * the full result and countryCcs holds the filtered view, so whichever changed last is on screen.
 * Pausing empties both lists and hides the list, so every resume starts from a fresh search.
 */
package app.course.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.courses.list.CourseSearchAdapter
import com.dorravel.main.R
import com.dorravel.main.databinding.SubFragmentCourseSearchBinding
import com.dorravel.smart.support.fix.LinearLayoutManagerWrapper
import com.dorravel.smart.viewmodel.CCListViewModel
import com.valtatix.serverlib.source.response.gbsmart.CCElement
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.dorravel.smart.support.decoration.RecyclerItemDecoration
import java.util.Locale

class CourseSearchFragment : HiltFragmentBase3() {
    // The course list view model is shared with the parent fragment.
    private val viewModel: CCListViewModel by viewModels({ requireParentFragment() })

    /**
     * Both codes are assigned in onViewCreated, which runs before onResume reads them, and they
     * become empty strings when neither saved state nor arguments hold them.
     */
    lateinit var countryCode: String
    lateinit var stateCode: String

    /**
     * Only the most recently shown dialog is kept, because each tap overwrites this reference
     * after show().
     */
    @JvmField var confirmDialog: MaterialDialog? = null

    private val searchBinding: SubFragmentCourseSearchBinding
        get() = binding as SubFragmentCourseSearchBinding

    fun getViewModel3(): CCListViewModel = viewModel

    fun getBinding(): SubFragmentCourseSearchBinding = searchBinding

    /**
     * The view is inflated without attaching it to the container, and the binding is stored in the
     * base class before the root is returned, so searchBinding can cast it later.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View =
        SubFragmentCourseSearchBinding
            .bind(inflater.inflate(R.layout.sub_fragment_course_search, container, false))
            .also { binding = it }.root

    override fun onPause() {
        super.onPause()
        // The list stays hidden until the regionCcs observer receives a new list and makes it
        // visible again.
        searchBinding.courseListView.visibility = View.INVISIBLE
        val vm = viewModel
        vm.regionCcs.value = emptyList()
        vm.countryCcs.value = emptyList()
    }

    override fun onResume() {
        super.onResume()
        val vm = viewModel
        // This runs on every resume, so the search repeats after each pause that emptied the
        // lists.
        vm.serverRepository.requestCcRegionSearch(
            countryCode,
            stateCode
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Reading a lateinit property before it is assigned throws, so each code is written only
        // if it was set; the keys match the ones read in onViewCreated.
        if (::countryCode.isInitialized)
            outState.putString("COUNTRY_CODE", countryCode)
        if (::stateCode.isInitialized)
            outState.putString("STATE_CODE", stateCode)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Saved state takes priority over the arguments, so a recreated fragment keeps the codes
        // it was showing.
        savedInstanceState?.let {
            countryCode = it.getString("COUNTRY_CODE") ?: ""
            stateCode = it.getString("STATE_CODE") ?: ""
        } ?: run {
            countryCode = arguments?.getString("COUNTRY_CODE") ?: ""
            stateCode = arguments?.getString("STATE_CODE") ?: ""
        }

        // postValue delivers these header resets on the main thread later rather than immediately.
        getViewModel().ccidText.postValue(getString(R.string.Course_Manager_word))
        getViewModel().ccNameText.postValue("")
        getViewModel().serialText.postValue("")
        getViewModel().loading.postValue(false)

        searchBinding.courseListView.addItemDecoration(RecyclerItemDecoration())
        searchBinding.courseListView.layoutManager = LinearLayoutManagerWrapper(requireContext())
        // Without an item animator, list changes from each keystroke appear without change
        // animations.
        searchBinding.courseListView.itemAnimator = null

        // The callback receives the tapped course as it and builds a new confirmation dialog for
        // it each time.
        val adapter = CourseSearchAdapter(requireContext()) {
            MaterialDialog(requireContext()).apply {
                customView(R.layout.dialog_confirm_update)
                val view = getCustomView()
                view.findViewById<TextView>(R.id.titleView)!!.text = it.name
                view.findViewById<TextView>(R.id.updateNecessityView)!!.also { necessityView ->
                    it.updateDate.let { date ->
                        necessityView.text = if (!date.isNullOrBlank() and (it.updateYN != "N")) {
                            getString(R.string.Update_Not_Necessary_word)
                        } else {
                            getString(R.string.Update_Avaliable_word)
                        }
                    }
                    if (it.updateYN == "Y") {
                        necessityView.setTextColor(Color.parseColor("#FF00CC33"))
                    }
                }
                // The text reads "(label date)", or "(label No Data)" when updateDate is null or
                // blank.
                view.findViewById<TextView>(R.id.updateDateView)!!.text =
                    StringBuilder().apply {
                        append('(')
                        if (it.updateDate.isNullOrBlank()) {
                            append(getString(R.string.Last_update_date_word))
                            append(' ')
                            append(getString(R.string.No_Data))
                        } else {
                            append(getString(R.string.Last_update_date_word))
                            append(' ')
                            append(it.updateDate)
                        }
                        append(')')
                    }.toString()
                view.findViewById<TextView>(R.id.updateWarningView)!!.text =
                    getString(R.string.Check_Wi_Fi_word)

                // Prepares the course for download, then closes this dialog.
                positiveButton(R.string.Download_word, click = ConfirmElementAction(this@CourseSearchFragment, it, this))

                negativeButton(R.string.Cancel_word) { dialog ->
                    dialog.dismiss()
                }

                show()
                // The dialog is stored after it is shown, so onDestroyView can dismiss it if the
                // view goes away while it is open.
                confirmDialog = this
            }
        }
        searchBinding.courseListView.adapter = adapter

        searchBinding.keywordEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val model = viewModel
                // The keyword and each course name go through the same initial-consonant mapping, so
                // matching ignores case and a keyword of initial consonants matches Hangul names.
                val keyword = editable.toString().lowercase(Locale.getDefault())
                // Before any search result arrives, regionCcs has no value, so typing changes
                // nothing.
                val ccs: List<CCElement> = model.regionCcs.value ?: return
                // A blank keyword shows the whole list; otherwise filter by course name.
                if (keyword.isBlank()) {
                    model.countryCcs.value = ccs
                } else {
                    // Filtering always starts from the full regionCcs list, so shortening the
                    // keyword widens the matches again.
                    model.countryCcs.value = ccs.filter { element ->
                        model.extractInitialConsonants(element.name!!).contains(model.extractInitialConsonants(keyword))
                    }
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
            }
        })

        // A new full result replaces whatever filtered list is shown and undoes the hiding done in
        // onPause.
        viewModel.regionCcs.observe(viewLifecycleOwner) {
            adapter.submitList(it)
            searchBinding.courseListView.visibility = View.VISIBLE
        }

        // Each filtered list is shown from the top, because its first match may be far below the
        // old scroll position.
        viewModel.countryCcs.observe(viewLifecycleOwner) {
            adapter.submitList(it)
            searchBinding.courseListView.scrollToPosition(0)
        }

        // The list is asked for again once a course is written to the device, and the confirm
        // dialog closes when the device is no longer connected.
        getViewModel().writeCompleted.observe(viewLifecycleOwner, CaseDispatchObserver(1, this))
        getViewModel().connectionState.observe(viewLifecycleOwner, DispatchingObserver(2, this))
    }

    /**
     * The dialog is dismissed before super.onDestroyView(), so it is not left open over a view
     * that no longer exists, and the reference is dropped.
     */
    override fun onDestroyView() {
        confirmDialog?.dismiss()
        confirmDialog = null
        super.onDestroyView()
    }

    companion object {
        const val INITIAL_FLAG = 0
    }
}
