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
import dialog.AlertDialogBuilder
import decoration.RecyclerItemDecoration
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.Locale

class CourseSearchFragment : HiltFragmentBase3() {
    // The course list view model is shared with the parent fragment.
    private val viewModel: CCListViewModel by viewModels({ requireParentFragment() })

    lateinit var countryCode: String
    lateinit var stateCode: String

    private var confirmDialog: AlertDialogBuilder? = null

    private val searchBinding: SubFragmentCourseSearchBinding
        get() = binding as SubFragmentCourseSearchBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View =
        SubFragmentCourseSearchBinding
            .bind(inflater.inflate(R.layout.sub_fragment_course_search, container, false))
            .also { binding = it }.root

    /**
     * The list stays hidden and both lists are emptied while paused. The regionCcs observer shows
     * the list again once onResume's new search delivers results.
     */
    override fun onPause() {
        super.onPause()
        searchBinding.courseListView.visibility = View.INVISIBLE
        val vm = viewModel
        vm.regionCcs.value = emptyList()
        vm.countryCcs.value = emptyList()
    }

    override fun onResume() {
        super.onResume()
        val vm = viewModel
        vm.serverRepository.requestCcRegionSearch(
            countryCode,
            stateCode
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Both codes are lateinit and only assigned in onViewCreated, so they are checked before
        // being saved.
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

        // The shared search state is reset every time this view is created.
        vm.appBarTitle.postValue(getString(R.string.Course_Manager_word))
        vm.searchKeyword.postValue("")
        vm.filterWords.postValue("")
        vm.searchResetRequired.postValue(false)

        searchBinding.courseListView.addItemDecoration(RecyclerItemDecoration())
        searchBinding.courseListView.layoutManager = LinearLayoutManagerWrapper(requireContext())
        searchBinding.courseListView.itemAnimator = null

        val adapter = CourseSearchAdapter(requireContext()) {
            AlertDialogBuilder(requireContext()).apply {
                setContentLayout(R.layout.dialog_confirm_update)
                val view = contentView
                view.findViewById<TextView>(R.id.titleView).text = it.name
                view.findViewById<TextView>(R.id.updateNecessityView).also { necessityView ->
                    it.updateDate.let { date ->
                        necessityView.text = if (!date.isNullOrBlank() and (it.updateYN != "N")) {
                            getString(R.string.Update_Not_Necessary_word)
                        } else {
                            getString(R.string.Update_Avaliable_word)
                        }
                    }
                    // Only "Y" turns the text green. Other values keep the layout's default color.
                    if (it.updateYN == "Y") {
                        necessityView.setTextColor(Color.parseColor("#FF00CC33"))
                    }
                }
                // The text has the form "(<last update label> <date>)", with the No_Data string in
                // place of a missing or blank date.
                view.findViewById<TextView>(R.id.updateDateView).text =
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
                view.findViewById<TextView>(R.id.updateWarningView).text =
                    getString(R.string.Check_Wi_Fi_word)

                // runBlocking holds the main thread until the launched body finishes, so the view
                // model values are set and the dialog is dismissed before the click handler
                // returns.
                positiveButton(R.string.Download_word) { dialog, _ ->
                    runBlocking {
                        launch {
                            // Both URLs must be non-blank to start a download. Otherwise only a
                            // toast is shown.
                            if (it.chartEndURL.isBlank() or it.downloadURL.isBlank()) {
                                shortToast(it.name + "\n" + getString(R.string.Could_Not_Be_Found))
                            } else {
                                vm.mDownloadPack.value = DownloadPack(
                                    it.width, it.height, it.cCCode, vm.prefs.accessToken!!, it
                                )
                                vm.showDownloadIndicator.value = false
                            }
                            dialog.dismiss()
                            confirmDialog = null
                        }
                    }
                }

                negativeButton(R.string.Cancel_word) { dialog, _ ->
                    dialog.dismiss()
                }

                show()
                confirmDialog = this
            }
        }
        searchBinding.courseListView.adapter = adapter

        searchBinding.keywordEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val model = viewModel
                // The keyword and each course name go through the same normalize call, so matching
                // ignores case and any differences it removes.
                val keyword = editable.toString().lowercase(Locale.getDefault())
                // There is nothing to filter until the region list has loaded, so typing before
                // then changes nothing.
                val ccs: List<CCElement> = model.regionCcs.value ?: return
                // A blank keyword shows the whole list; otherwise filter by course name.
                if (keyword.isBlank()) {
                    model.countryCcs.value = ccs
                } else {
                    model.countryCcs.value = ccs.filter { element ->
                        model.normalize(element.name!!).contains(model.normalize(keyword))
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

        viewModel.regionCcs.observe(viewLifecycleOwner) {
            adapter.submitList(it)
            searchBinding.courseListView.visibility = View.VISIBLE
        }

        viewModel.countryCcs.observe(viewLifecycleOwner) {
            adapter.submitList(it)
            // After each new filter result, the list returns to the top.
            searchBinding.courseListView.scrollToPosition(0)
        }

        vm.keywordReset.observe(viewLifecycleOwner) {
            // Only true clears the field. Clearing it runs afterTextChanged, which puts the whole
            // region list back in countryCcs.
            if (it == true) searchBinding.keywordEdit.setText("")
        }

        vm.showDownloadIndicator.observe(viewLifecycleOwner) {
            when (it) {
                true -> {
                    activity?.showDownloadingCCPack()
                }

                else -> {
                    // Any value other than true, including null, stops the indicator.
                    activity?.stopDownloadingCCPack()
                }
            }
        }
    }
}
