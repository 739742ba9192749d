/*
 * Shows nearby courses in a list and opens a download confirmation dialog when a row is tapped.
 * Its data comes from a view model it shares with the parent fragment. onStart asks that view
 * model's repository for a nearby search. The results arrive through nearbyCcs and reach the
 * adapter through an observer registered in onViewCreated. The open dialog is kept in
 * confirmDialog so onDestroyView can dismiss it.
 */
package app.course.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.courses.list.CourseDistanceAdapter
import app.ui2.ObserverCallback
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.dorravel.main.R
import com.dorravel.main.databinding.SubFragmentCourseNearbyBinding
import com.dorravel.smart.support.fix.LinearLayoutManagerWrapper
import com.dorravel.smart.viewmodel.CCListViewModel
import com.dorravel.smart.support.decoration.RecyclerItemDecoration

class CourseNearbyFragment : HiltFragmentBase2() {
    /**
     * The owner producer scopes the view model to the parent fragment, so this fragment and its
     * parent share one instance and its data.
     */
    @JvmField val ccListViewModelLazy = viewModels<CCListViewModel>({ requireParentFragment() })
    private val ccListViewModel: CCListViewModel get() = ccListViewModelLazy.value
    var confirmDialog: MaterialDialog? = null

    /**
     * The cast only works once onCreateView has stored this binding type in the base class.
     */
    val binding: SubFragmentCourseNearbyBinding
        get() = super.binding as SubFragmentCourseNearbyBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.binding = SubFragmentCourseNearbyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so returning to the fragment triggers a fresh nearby search.
        ccListViewModel.serverRepository.requestNearbyCcSearch()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // postValue hands these values to observers later on the main thread, not at once.
        getViewModel().ccidText.postValue(getString(R.string.Course_Manager_word))
        getViewModel().ccNameText.postValue("")
        getViewModel().serialText.postValue("")
        getViewModel().loading.postValue(false)

        binding.courseListView.addItemDecoration(RecyclerItemDecoration())

        binding.courseListView.layoutManager = LinearLayoutManagerWrapper(requireContext())
        binding.courseListView.itemAnimator = null

        // Each tap builds a new dialog and overwrites confirmDialog, so only the latest dialog is
        // kept for dismissal.
        val adaptor = CourseDistanceAdapter { item ->
            confirmDialog = MaterialDialog(requireContext()).also { dialog ->
                dialog.customView(R.layout.dialog_confirm_update)
                dialog.getCustomView().run {
                    findViewById<TextView>(R.id.titleView)!!.text = item.name
                    findViewById<TextView>(R.id.updateNecessityView)!!.apply {
                        // A blank date wins over the flag. For example, updateDate "" with
                        // updateYN "Y" still shows Update_Avaliable_word. A non-blank date with
                        // updateYN "Y" shows Update_Not_Necessary_word.
                        text = getString(
                            if (
                                item.updateDate.isNullOrBlank() ||
                                item.updateYN == "N"
                            ) {
                                R.string.Update_Avaliable_word
                            } else {
                                R.string.Update_Not_Necessary_word
                            }
                        )
                        // The colour is set only when updateYN is "Y"; any other value keeps the
                        // layout's own colour.
                        if (item.updateYN == "Y") {
                            setTextColor(Color.parseColor("#FF00CC33"))
                        }
                    }

                    // A null or blank date shows the No_Data text inside the parentheses, so the
                    // line never ends with an empty value.
                    findViewById<TextView>(R.id.updateDateView)!!.text =
                        "(${getString(R.string.Last_update_date_word)} ${if (item.updateDate.isNullOrBlank()) getString(R.string.No_Data) else item.updateDate})"

                    findViewById<TextView>(R.id.updateWarningView)!!.text =
                        getString(R.string.Check_Wi_Fi_word)
                }
                // SelectElementAction receives this fragment and the tapped item, so the download
                // acts on the row that opened the dialog.
                dialog.positiveButton(R.string.Download_word, click = SelectElementAction(this@CourseNearbyFragment, item))
                dialog.negativeButton(R.string.Cancel_word)
                dialog.show()
            }
        }

        binding.courseListView.adapter = adaptor

        // Binding the observers to viewLifecycleOwner stops them when the view is destroyed and
        // avoids duplicates when the view is recreated.
        ccListViewModel.nearbyCcs.observe(viewLifecycleOwner, CaseDispatchObserver(0, adaptor))
        getViewModel().connectionState.observe(viewLifecycleOwner, ObserverCallback(1, this))
        getViewModel().writeCompleted.observe(viewLifecycleOwner, DispatchingObserver(1, this))
    }

    override fun onDestroyView() {
        // Dismissing here keeps a showing dialog from outliving the view, and clearing the field
        // drops the reference to it.
        confirmDialog?.dismiss()
        confirmDialog = null
        super.onDestroyView()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
